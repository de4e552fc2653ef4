/*
 * Remembers one slider value per supported blend mode, so switching modes can restore the last
 * value set for each. Values are stored and read through matching mode switches. Any mode outside
 * the seven listed reads back as 0.
 */
package g3.editor.cartoonmagic.mode

import android.graphics.PorterDuff
import android.util.Log

class CartoonConfigMode {

    private var mProgressOverlay = 0
    private var mProgressDarken = 0
    private var mProgressAdd = 0
    private var mProgressLighten = 0
    private var mProgressMultiple = 0
    private var mProgressScreen = 0
    /**
     * SRC_OVER starts at 100 while the other modes start at 0.
     */
    private var mProgressDefault = 100

    /**
     * Returns the starting value rather than the stored one: 100 for SRC_OVER and 0 for every
     * other mode, whatever has been set since.
     */
    fun getProgressValueDefault(mode: PorterDuff.Mode): Int {
        var progress = 0
        when (mode) {
            PorterDuff.Mode.SRC_OVER -> progress = 100
            else -> {}
        }

        Log.d("CartoonConfigMode", "Progress = $progress, mode = $mode")
        return progress
    }

    /**
     * No range check is made; the value is stored as given.
     */
    fun setProgressValue(progressValue: Int, mode: PorterDuff.Mode) {

        Log.d("CartoonConfigMode", "mode = $mode, progressValue = $progressValue")
        // Modes outside the list fall to else and drop the value without error.
        when (mode) {
            PorterDuff.Mode.OVERLAY -> mProgressOverlay = progressValue
            PorterDuff.Mode.DARKEN -> mProgressDarken = progressValue
            PorterDuff.Mode.ADD -> mProgressAdd = progressValue
            PorterDuff.Mode.LIGHTEN -> mProgressLighten = progressValue
            PorterDuff.Mode.MULTIPLY -> mProgressMultiple = progressValue
            PorterDuff.Mode.SCREEN -> mProgressScreen = progressValue
            PorterDuff.Mode.SRC_OVER -> mProgressDefault = progressValue
            else -> {}
        }
    }

    /**
     * After setProgressValue(40, SCREEN) this returns 40 for SCREEN, while OVERLAY still returns 0
     * until it is set.
     */
    fun getProgressByMode(mode: PorterDuff.Mode): Int {

        var progress = 0
        when (mode) {
            PorterDuff.Mode.OVERLAY -> progress = mProgressOverlay
            PorterDuff.Mode.DARKEN -> progress = mProgressDarken
            PorterDuff.Mode.ADD -> progress = mProgressAdd
            PorterDuff.Mode.LIGHTEN -> progress = mProgressLighten
            PorterDuff.Mode.MULTIPLY -> progress = mProgressMultiple
            PorterDuff.Mode.SCREEN -> progress = mProgressScreen
            PorterDuff.Mode.SRC_OVER -> progress = mProgressDefault
            else -> {}
        }
        Log.d("CartoonConfigMode", "Progress = $progress, mode = $mode")
        return progress
    }
}
