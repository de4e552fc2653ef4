/*
 * initFilterType builds the effect list as three parallel lists, where index i of names, filters
 * and defaultAdjusters describes one effect. createFilterForType turns a FilterType into a new
 * filter, and FilterAdjuster wraps that filter to turn a 0..100 slider value into the filter's own
 * parameter. The expected order is to create the filter, wrap it, check canAdjust, then call
 * adjust, for example with the effect's default value.
 */
package g3.module.effect

import android.content.Context

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * The effect catalogue: each effect is a GPUImage filter, with a name (also its thumbnail's name) and the slider
 * value it starts at (-1: the effect has no slider).
 */
object GPUImageFilterTools {

    enum class FilterType {
        SEPIA, GRAYSCALE, SKETCH, TOON, EMBOSS, POSTERIZE, INVERT, PIXELATION, CROSSHATCH, VIGNETTE, HAZE, SWIRL
    }

    /**
     * addFilter appends to all three lists together, which keeps them the same length and
     * index-aligned.
     */
    class FilterList {
        val names: MutableList<String> = ArrayList()
        val filters: MutableList<FilterType> = ArrayList()
        val defaultAdjusters: MutableList<Int> = ArrayList()

        fun addFilter(name: String, filter: FilterType, defaultAdjuster: Int) {
            names.add(name)
            filters.add(filter)
            defaultAdjusters.add(defaultAdjuster)
        }
    }

    /**
     * Only Grayscale, Sketch and Invert start at -1, and FilterAdjuster has no setter for exactly
     * those three.
     */
    fun initFilterType(): FilterList {
        val list = FilterList()
        list.addFilter("Sepia", FilterType.SEPIA, 100)
        list.addFilter("Grayscale", FilterType.GRAYSCALE, -1)
        list.addFilter("Sketch", FilterType.SKETCH, -1)
        list.addFilter("Toon", FilterType.TOON, 50)
        list.addFilter("Emboss", FilterType.EMBOSS, 50)
        list.addFilter("Posterize", FilterType.POSTERIZE, 20)
        list.addFilter("Invert", FilterType.INVERT, -1)
        list.addFilter("Pixel", FilterType.PIXELATION, 10)
        list.addFilter("Crosshatch", FilterType.CROSSHATCH, 30)
        list.addFilter("Vignette", FilterType.VIGNETTE, 50)
        list.addFilter("Haze", FilterType.HAZE, 50)
        list.addFilter("Swirl", FilterType.SWIRL, 50)
        return list
    }

    /**
     * Every call returns a new filter; a null type gives null.
     */
    fun createFilterForType(context: Context, type: FilterType?): GPUImageFilter? {
        return when (type) {
            FilterType.SEPIA -> GPUImageSepiaToneFilter()
            FilterType.GRAYSCALE -> GPUImageGrayscaleFilter()
            FilterType.SKETCH -> GPUImageSketchFilter()
            FilterType.TOON -> GPUImageToonFilter()
            FilterType.EMBOSS -> GPUImageEmbossFilter()
            FilterType.POSTERIZE -> GPUImagePosterizeFilter()
            FilterType.INVERT -> GPUImageColorInvertFilter()
            FilterType.PIXELATION -> GPUImagePixelationFilter()
            FilterType.CROSSHATCH -> GPUImageCrosshatchFilter()
            FilterType.VIGNETTE -> GPUImageVignetteFilter()
            FilterType.HAZE -> GPUImageHazeFilter()
            FilterType.SWIRL -> GPUImageSwirlFilter()
            null -> null
        }
    }

    /** Maps the slider (0..100) onto the filter's own parameter; filters without one can't be adjusted. */
    class FilterAdjuster(filter: GPUImageFilter?) {
        /**
         * The setter is chosen by the filter's runtime type. For example, Sepia at 100 gives
         * intensity 2.0, and Haze at 50 gives distance (0.6 × 50 / 100) − 0.3 = 0.
         */
        private val adjuster: ((Int) -> Unit)? = when (filter) {
            is GPUImageSepiaToneFilter -> { p -> filter.setIntensity(range(p, 0f, 2f)) }
            is GPUImageToonFilter -> { p -> filter.setThreshold(range(p, 0f, 1f)) }
            is GPUImageEmbossFilter -> { p -> filter.setIntensity(range(p, 0f, 4f)) }
            is GPUImagePosterizeFilter -> { p -> filter.setColorLevels(range(p, 1, 50)) }
            is GPUImagePixelationFilter -> { p -> filter.setPixel(range(p, 1f, 100f)) }
            is GPUImageCrosshatchFilter -> { p -> filter.setCrossHatchSpacing(range(p, 0f, 0.06f)) }
            is GPUImageVignetteFilter -> { p -> filter.setVignetteStart(range(p, 0f, 1f)) }
            is GPUImageHazeFilter -> { p -> filter.setDistance(range(p, -0.3f, 0.3f)) }
            is GPUImageSwirlFilter -> { p -> filter.setAngle(range(p, 0f, 2f)) }
            else -> null
        }

        /**
         * False for Grayscale, Sketch, Invert and a null filter; adjust then does nothing.
         */
        fun canAdjust(): Boolean = adjuster != null

        fun adjust(percentage: Int) {
            adjuster?.invoke(percentage)
        }

        /**
         * A linear map with no clamping, so values outside 0..100 extrapolate beyond start and
         * end.
         */
        private fun range(percentage: Int, start: Float, end: Float): Float = (end - start) * percentage / 100f + start

        /**
         * Integer division truncates: Posterize at 20 gives 49 × 20 / 100 = 9, plus 1, so 10
         * colour levels.
         */
        private fun range(percentage: Int, start: Int, end: Int): Int = (end - start) * percentage / 100 + start
    }
}
