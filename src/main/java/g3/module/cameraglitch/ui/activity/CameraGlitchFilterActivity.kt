package g3.module.cameraglitch.ui.activity

import android.util.Size

import androidx.appcompat.app.AppCompatActivity

/** The glitch camera screen; only its preview size is used here, by ImageGlitchView's touch handling. */
class CameraGlitchFilterActivity : AppCompatActivity() {
    companion object {
        var mPreviewSize: Size? = null
    }
}
