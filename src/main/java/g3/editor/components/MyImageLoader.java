/*
 * Loads an image from a URL through the shared Universal Image Loader instance into a target that
 * is not a view, sized to the screen. download sets the loader up on first use and turns on disk
 * caching for the request. It then hands displayImage the listener's own target, together with the
 * listener and the progress listener, so the result and its progress arrive through those
 * callbacks. getSingleFakeImage builds a target of that kind for a given URL.
 */
package g3.editor.components;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Downloads pictures (filters, frames, backgrounds) with Universal Image Loader into a target
 * that is no view, reporting progress and the loaded bitmap.
 */
public class MyImageLoader {

    /**
     * Synchronized so that two first calls cannot both run init. The singleton is configured once
     * with defaults from the application context, so the global loader keeps no Activity.
     */
    private static synchronized ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }

    /** A stand-in target for url, as large as the screen. */
    public static ImageAware getSingleFakeImage(Context context, String url) {
        // The box is the full screen in pixels, e.g. 1080 x 2340. With FIT_INSIDE the loader can
        // size the decoded image to fit within that box.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return new NonViewAware(url, new ImageSize(width, height),
                com.nostra13.universalimageloader.core.assist.ViewScaleType.FIT_INSIDE);
    }

    public static void download(Context context, String url, FakeImageSimpleImageLoadingListener listener,
                                ImageLoadingProgressListener progressListener) {
        // Only disk caching is set; every other option keeps the library default.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();
        // The listener supplies the target it will be told about, so it must already hold one when
        // download is called.
        getImageLoader(context).displayImage(url, listener.getFakeImage(), options, listener, progressListener);
    }
}
