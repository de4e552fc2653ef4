package g3.modulestory.data

import android.graphics.Bitmap
import android.graphics.Point

/** A photo slot of a template: its shape (bmLayer, once loaded) and its corners in template pixels. */
class StoryLayerPhotoData(var bmLayer: Bitmap?, val startPoint: Point, val endPoint: Point)
