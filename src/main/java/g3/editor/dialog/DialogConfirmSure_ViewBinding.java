/*
 * Connects DialogConfirmSure's three view fields to the views with matching ids in the dialog's
 * window, and clears them on unbind. The one-argument constructor searches the window's decor
 * view, so it must run after the layout is set.
 */
package g3.editor.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.editor.R;

public class DialogConfirmSure_ViewBinding implements Unbinder {
  private DialogConfirmSure target;

  public DialogConfirmSure_ViewBinding(DialogConfirmSure target) {
    this(target, target.getWindow().getDecorView());
  }

  public DialogConfirmSure_ViewBinding(DialogConfirmSure target, View source) {
    this.target = target;

    target.dialog_sure_btn_no = Utils.findRequiredViewAsType(source, R.id.dialog_sure_btn_no, "field 'dialog_sure_btn_no'", TextView.class);
    target.dialog_sure_btn_yes = Utils.findRequiredViewAsType(source, R.id.dialog_sure_btn_yes, "field 'dialog_sure_btn_yes'", TextView.class);
    target.dialog_sure_cb_show = Utils.findRequiredViewAsType(source, R.id.dialog_sure_cb_show, "field 'dialog_sure_cb_show'", CheckBox.class);
  }

  @Override
  public void unbind() {
    DialogConfirmSure target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialog_sure_btn_no = null;
    target.dialog_sure_btn_yes = null;
    target.dialog_sure_cb_show = null;
  }
}
