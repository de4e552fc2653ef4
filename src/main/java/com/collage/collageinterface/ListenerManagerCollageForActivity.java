package com.collage.collageinterface;

import com.collage.customview.CollageItemContainer;

/**
 * What the collage manager tells its activity.
 */
public interface ListenerManagerCollageForActivity {
    /** A cell was tapped; index is its place in the photo list. */
    void onItemImageSelect(CollageItemContainer collageItemContainer, int index);

    /** A cell was touched (true) or the touch ended (false). */
    void OnItemImageViewCollageTouch(boolean isTouch);

    void OnChangePhotoForImageViewCollage();

    /** The collage now measures width x height. */
    void updateSize(int width, int height);

    void OnRefreshToolsBottom();

    /** The frame over the collage should take this alpha (frame mode, while a cell is moved). */
    void OnChangeAlphaLayoutFrame(float alpha);
}
