/*
 * Asks the user whether to save the edited photo, offering save, no and cancel buttons through
 * AppDialog. Building happens in the constructor, so creating an instance shows the dialog at
 * once. Save calls the activity's save handler, No sends the activity to the menu screen, and the
 * icon callback does nothing.
 */
package g3.editor.dialog;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import g3.editor.R;
import g3.editor.activity.PhotoEditorActivity;
import g3.editor.widget.AppDialog;

public class DialogConfirm {
    private AlertDialog mDialog;

    private PhotoEditorActivity editorActivity;
    private int styleDialog = -1;

    public DialogConfirm(PhotoEditorActivity editorActivity) {
        this.editorActivity = editorActivity;
        styleDialog = -1;
        setUpDialog();
    }

    public DialogConfirm(PhotoEditorActivity editorActivity, int style) {
        this.editorActivity = editorActivity;
        this.styleDialog = style;
        setUpDialog();
    }

    private void setUpDialog() {
        // Without an activity there is nothing to host the dialog or act on, so no dialog is
        // built.
        if (editorActivity != null) {
            AppDialog appDialog = new AppDialog();
            appDialog.setTitle(R.string.text_button_save);
            appDialog.setContent(R.string.message_confirm_save);
            appDialog.setPositiveButtonText(R.string.text_button_save);
            appDialog.setNegativeButtonText(R.string.text_button_no);
            appDialog.setCancelButtonText(R.string.text_button_cancel_dialog);
            appDialog.setCancel(true);
            appDialog.setShowDestroyButton(true);
            appDialog.setAction(new AppDialog.IAction2() {
                @Override
                public void onPositive() {
                    // The activity is checked again because this callback runs later, after the
                    // user taps, not during construction.
                    if (editorActivity != null) {
                        editorActivity.OnSaveClick();
                    }
                }

                @Override
                public void onNegative() {
                    if (editorActivity != null) {
                        editorActivity.gotoMenuScreen();
                    }
                }

                @Override
                public void onIconClick() {

                }
            });
            Dialog dialog = appDialog.build(editorActivity);
            // Prevents show from being called on a dialog that is already on screen.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void show() {
        if (mDialog != null)
            mDialog.show();
    }

    public AlertDialog getDialog() {
        return mDialog;
    }

}
