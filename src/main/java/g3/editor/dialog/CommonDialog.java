/*
 * Static helpers that build and immediately show AppCompat alert dialogs in the app's alert style:
 * a one-button notice, a two-button confirmation and a fixed no-network notice. Each call builds a
 * fresh dialog and keeps no reference to it, so callers cannot dismiss it later. Every dialog is
 * cancelable, so back or an outside tap closes it without firing any button listener.
 */
package g3.editor.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import g3.editor.R;

public class CommonDialog {


    /**
     * Show an information dialog with a single button
     */
    public static void showInfoDialog(Activity activity, int msg_info, String positiveButtonTitle, DialogInterface.OnClickListener ok) {
        // The activity hosts the dialog window, and the style resource gives every dialog built
        // here the same look.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setCancelable(true);
        // msg_info is a string resource id that the builder resolves, not literal text.
        alertDialogBuilder.setMessage(msg_info);
        alertDialogBuilder.setPositiveButton(positiveButtonTitle, ok);
        alertDialogBuilder.create().show();
    }

    /**
     * Show a confirmation dialog with positive and negative buttons
     */
    public static void showDialogConfirm(Activity activity, int msg_confirm, String positiveButtonTitle, String negativeButtonTitle,
                                         DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(msg_confirm);
        alertDialogBuilder.setPositiveButton(positiveButtonTitle, ok);
        alertDialogBuilder.setNegativeButton(negativeButtonTitle, cancel);
        alertDialogBuilder.create().show();
    }

    /**
     * Show a confirmation dialog with positive and negative buttons
     */
    public static void showDialogConfirm(Context context, String msg_confirm, String positiveButtonTitle, String negativeButtonTitle,
                                         DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // Same as the Activity overload, but it accepts any Context and takes the message as ready
        // text, for callers holding a formatted string rather than a resource id.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(msg_confirm);
        alertDialogBuilder.setPositiveButton(positiveButtonTitle, ok);
        alertDialogBuilder.setNegativeButton(negativeButtonTitle, cancel);
        alertDialogBuilder.create().show();
    }

    /**
     * Show a dialog telling the user there is no network connection
     */
    public static void netWorkNotConnect(Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(R.string.message_not_connect_network);
        // A null listener is allowed; pressing the button then only closes the dialog.
        alertDialogBuilder.setPositiveButton(R.string.text_button_yes, null);
        alertDialogBuilder.create().show();
    }

}
