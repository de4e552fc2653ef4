/*
 * A yes/no dialog with a checkbox whose state is stored in shared preferences under
 * CHECK_SHOW_AGAIN. show(listener) reads that flag. When the flag is false, the dialog appears and
 * the listener runs only after Yes. When it is true, the dialog is skipped and the listener runs
 * at once. Yes and the checkbox both write the flag, while No only dismisses.
 */
package g3.editor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import g3.editor.R;

import lib.mylibutils.OnContinueListener;

import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;

public class DialogConfirmSure extends Dialog {
    private static final String TAG = "DialogConfirmSure";

    @BindView(R.id.dialog_sure_btn_no)
    TextView dialog_sure_btn_no;
    @BindView(R.id.dialog_sure_btn_yes)
    TextView dialog_sure_btn_yes;
    @BindView(R.id.dialog_sure_cb_show)
    CheckBox dialog_sure_cb_show;

    private OnContinueListener onContinueListener;

    public DialogConfirmSure(Activity activity) {
        super(activity);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.mylibsutil_bg_null);

        setContentView(R.layout.dialog_sure);
        setCancelable(true);
        // Binding must follow setContentView so the three view ids exist in the window; a missing
        // id makes the binding throw.
        ButterKnife.bind(this);

        UtilLib.getInstance().setOnCustomTouchViewAlphaNotOther(dialog_sure_btn_yes, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
                dismiss();
                // Saves the checkbox state on confirmation, so a ticked box makes later show calls
                // skip straight to the listener.
                SharePrefUtils.putBoolean("CHECK_SHOW_AGAIN", dialog_sure_cb_show.isChecked());
                if (onContinueListener != null)
                    onContinueListener.onContinueListener();
            }
        });

        UtilLib.getInstance().setOnCustomTouchViewAlphaNotOther(dialog_sure_btn_no, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
                dismiss();
            }
        });

        UtilLib.getInstance().setOnCustomTouchViewAlphaNotOther(dialog_sure_cb_show, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
                // Flips the box by hand and saves the new state immediately, so the choice is kept
                // even if the user then presses No.
                if (dialog_sure_cb_show.isChecked()) {
                    dialog_sure_cb_show.setChecked(false);
                    SharePrefUtils.putBoolean("CHECK_SHOW_AGAIN", false);
                } else {
                    dialog_sure_cb_show.setChecked(true);
                    SharePrefUtils.putBoolean("CHECK_SHOW_AGAIN", true);
                }
            }
        });
    }

    public void show(OnContinueListener onContinueListener) {
        this.onContinueListener = onContinueListener;
        boolean isCheckAgain = SharePrefUtils.getBoolean("CHECK_SHOW_AGAIN", false);
        if (!isCheckAgain) {
            show();
        } else {
            this.onContinueListener.onContinueListener();
        }
    }
}
