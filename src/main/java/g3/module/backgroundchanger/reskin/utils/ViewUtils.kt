package g3.module.backgroundchanger.reskin.utils

/** Settings of the background changer: its data folder. */
object ViewUtils {
    var urlFrame = ""
}
