// Stand-in for Huawei HMS ML Kit image segmentation (com.huawei.hms:ml-computer-vision-segmentation), which is not
// served here. The "analysis" is a plain on-device cut-out: pixels close to the mean colour of the image border are
// taken as background and made transparent.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final Bitmap foreground;

    MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    /** The input with its background pixels made transparent. */
    public Bitmap getForeground() {
        return foreground;
    }
}
