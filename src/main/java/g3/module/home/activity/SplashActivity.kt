/*
 * Shows a full-screen splash layout and animates its logo and title as soon as the activity is
 * created. onCreate drops the title bar and sets fullscreen before inflating the layout. initView
 * then measures the screen, sizes the logo and sets the slide distance. startAnimation relies on
 * that distance, so initView must run first.
 */
package g3.module.home.activity

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView

import g3.module.home.R
import g3.module.home.utils.SplashAppUtils

class SplashActivity : AppCompatActivity() {

    private var distance :Float = 0f

    private var mHeightScreen: Int = 0

    private var mWidthScreen: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise Android throws when
        // content already exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.layout_splash_activity)
        initView()
        startAnimation()
    }

    private fun startAnimation() {

        ViewAnimator
            .animate(findViewById<RoundedImageView>(R.id.mgImageLogoApp))
            .translationX(0f, -distance)
            .duration(700)
            .start()

        // dp() makes the following value density-independent, so the title moves 500 dp, while the
        // logo distance above is in raw pixels.
        ViewAnimator
            .animate(findViewById<TextView>(R.id.llViewTitle))
            .duration(2000)
            .dp()
            .translationX(0f, 500f)
            .start()
    }

    private fun initView() {
        mWidthScreen = SplashAppUtils().getScreenWidth(this)
        mHeightScreen = SplashAppUtils().getScreenHeight(this)

        // A quarter of screen width: on a 1080 px wide screen the logo slides 270 px left.
        distance = mWidthScreen / 4f
        // Logo becomes 27% of width by 15.7% of height; 1080x1920 gives 291x301 px after
        // truncation.
        SplashAppUtils().resizeViewByPixel(view = findViewById<RoundedImageView>(R.id.mgImageLogoApp),width =  (mWidthScreen * 0.27).toInt(), height =  (mHeightScreen * 0.157).toInt())
    }
}
