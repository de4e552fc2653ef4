// Stand-in for the maker's remote ads setting of the text templates (g3.module.libstickermagic.retrofit.remote
// AdsTemplate, not in the first commit), which the app fetches from its ads backend. No such service here: it
// answers, on the main thread, the one entry the text panel reads, with the share of locked styles set to
// PERCENT_TEXT.
package g3.module.libstickermagic.retrofit.remote

import android.content.Context
import android.os.Handler
import android.os.Looper
import g3.module.libstickermagic.entities.AdsTextTemplate

class AdsTemplate(private val context: Context, private val onResult: (ArrayList<AdsTextTemplate>) -> Unit) {

    /** Hands the setting to the callback (from the cache or the backend in the app; fixed here). */
    fun checkCacheSky() {
        Handler(Looper.getMainLooper()).post { onResult(arrayListOf(AdsTextTemplate(PERCENT_TEXT))) }
    }

    companion object {
        const val PERCENT_TEXT = 30
    }
}
