package g3.editor.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The frame picture laid over the collage in frame mode.
 */
public class FrameView extends AppCompatImageView {

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    /** The height the frame can take on screen; 0 before the first layout. */
    public int getHeightFrameView() {
        return getHeight();
    }
}
