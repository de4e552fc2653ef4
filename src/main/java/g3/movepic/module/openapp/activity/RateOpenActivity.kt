package g3.movepic.module.openapp.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import g3.editor.R
import g3.movepic.module.openapp.appinterface.OnOpenRateListener

/**
 * Rate screen shown at app open: rate the app, send a feedback message, or go on. What each button leads to is
 * the subclass's listener; without one the buttons do nothing. llAdsRate is left empty for the subclass's ad.
 */
open class RateOpenActivity : AppCompatActivity() {

    private var onOpenRateListener: OnOpenRateListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mp_open_app_rate_activity)

        findViewById<View>(R.id.mpRateBtnRate).setOnClickListener {
            onOpenRateListener?.onRate()
        }
        // An empty message is not sent.
        findViewById<View>(R.id.mpRateBtnSendFeedback).setOnClickListener {
            val message = findViewById<EditText>(R.id.mpRateEdtFeedback).text.toString().trim()
            if (message.isNotEmpty()) {
                onOpenRateListener?.onFeedback(message)
            }
        }
        findViewById<View>(R.id.mpRateBtnContinue).setOnClickListener {
            onOpenRateListener?.onFinish()
        }
    }

    fun setOnRateListener(listener: OnOpenRateListener) {
        onOpenRateListener = listener
    }
}
