package g3.module.ezfiltermagic.core.environment

class FitViewHelper {
    enum class ScaleType {
        /** The whole picture, centred, as large as fits the view. */
        FIT_CENTER
    }
}
