/*
 * Extra keys shared by the alarm schedulers and BroadcastNotification.
 */
package g3.editor.notification

class NotiConstant {
    companion object {
        val TITLE = "title"
        val BODY = "body"
        val SMALL_ICON = "smallIcon"
        val LARGE_ICON = "largeIcon"
    }
}
