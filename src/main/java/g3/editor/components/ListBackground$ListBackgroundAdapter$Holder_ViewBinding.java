/*
 * Connects a background-list row holder to its views. The constructor looks up the thumbnail image
 * and the selection-frame layout in the row view by id and stores them on the holder, and unbind
 * later clears those holder fields.
 */
package g3.editor.components;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import g3.editor.R;

public class ListBackground$ListBackgroundAdapter$Holder_ViewBinding implements Unbinder {
  private ListBackground.ListBackgroundAdapter.Holder target;

  public ListBackground$ListBackgroundAdapter$Holder_ViewBinding(ListBackground.ListBackgroundAdapter.Holder target,
      View source) {
    this.target = target;

    target.imgBackground = Utils.findRequiredViewAsType(source, R.id.image_background, "field 'imgBackground'", RoundedImageView.class);
    target.rlFrameState = Utils.findRequiredViewAsType(source, R.id.rlFrameState, "field 'rlFrameState'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ListBackground.ListBackgroundAdapter.Holder target = this.target;
    // Clearing target first makes a second unbind call throw this exception instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBackground = null;
    target.rlFrameState = null;
  }
}
