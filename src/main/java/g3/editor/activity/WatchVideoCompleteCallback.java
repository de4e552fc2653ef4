/*
 * Kotlin callback that, when invoked, sends a WATCH_VIDEO_COMPLETE event through MyFirebase and
 * unlocks the stickers on the activity's stickerViewV2.
 */
package g3.editor.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lib.myfirebase.MyFirebase;

class WatchVideoCompleteCallback implements Function0<Unit> {
    final PhotoEditorActivity activity;

    WatchVideoCompleteCallback(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        MyFirebase.sendEvent(activity, "WATCH_VIDEO_COMPLETE");
        activity.stickerViewV2.unLockSticker();
        return null;
    }
}
