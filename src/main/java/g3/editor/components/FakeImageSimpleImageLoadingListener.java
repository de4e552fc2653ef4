package g3.editor.components;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A loading listener of a download that has no view: it keeps the stand-in image target the
 * download loads into.
 */
public class FakeImageSimpleImageLoadingListener extends SimpleImageLoadingListener {
    private final ImageAware fakeImage;

    public FakeImageSimpleImageLoadingListener(ImageAware fakeImage) {
        this.fakeImage = fakeImage;
    }

    public ImageAware getFakeImage() {
        return fakeImage;
    }
}
