// Stand-in for the maker's Firebase wrapper library (lib.myfirebase), not in the first commit, over Firebase
// Remote Config and Analytics, which are not served here. Remote config comes from the local defaults XML
// the caller names (a <defaultsMap> of <entry><key/><value/></entry>), answered as one JSON object of
// key -> value; analytics events are written to the log.
package lib.myfirebase

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

object MyFirebase {
    private const val TAG = "MyFirebase"

    @JvmStatic
    fun sendEvent(context: Context, event: String) {
        Log.i(TAG, "event: $event")
    }

    @JvmStatic
    fun initFirebaseRemote(activity: Activity, xmlDefaults: Int, isRelease: Boolean, onFetch: OnFetch) {
        val json = try {
            readDefaults(activity, xmlDefaults).toString()
        } catch (e: Exception) {
            Log.e(TAG, "remote config defaults unreadable", e)
            null
        }
        Handler(Looper.getMainLooper()).post {
            if (json != null) onFetch.OnSuccess(json) else onFetch.OnFail()
        }
    }

    private fun readDefaults(context: Context, xmlDefaults: Int): JSONObject {
        val result = JSONObject()
        val parser = context.resources.getXml(xmlDefaults)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> if (key != null) result.put(key, parser.text.trim())
                }
            }
        }
        parser.close()
        return result
    }
}
