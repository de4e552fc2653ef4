package g3.module.effect

/** Told when a locked effect tile asks to be unlocked. */
interface OnClickUnlockEffect {
    fun onUnlockClick(layoutEffects: LayoutEffects?)
}
