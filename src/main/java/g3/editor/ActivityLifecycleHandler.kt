/*
 * Relays two lifecycle events of every activity in the app to GlobalApplication: each resume calls
 * cancelPushNotification and each pause calls startPushNotification, logging the activity's class
 * name. The other callbacks do nothing.
 */
package g3.editor

import android.app.Activity
import android.app.Application
import android.os.Bundle

import lib.mylibutils.MyLog

class ActivityLifecycleHandler(private val application: GlobalApplication) :
    Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        application.cancelPushNotification()
        MyLog.e(
            TAG,
            "LocalNotification onActivityResumed at " + activity.localClassName
        )
    }

    /**
     * When switching screens, the old activity pauses before the new one resumes, so start is soon
     * followed by cancel. Start stays the last call only when no activity resumes next.
     */
    override fun onActivityPaused(activity: Activity) {
        application.startPushNotification()
        MyLog.e(
            TAG,
            "LocalNotification onActivityPaused at " + activity.localClassName
        )
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private const val TAG = "LifecycleCallbacks"
    }
}
