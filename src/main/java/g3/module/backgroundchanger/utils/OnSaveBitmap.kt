package g3.module.backgroundchanger.utils

/** Receiver of a saved result bitmap. */
interface OnSaveBitmap
