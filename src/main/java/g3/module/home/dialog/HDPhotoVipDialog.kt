/*
 * Shows a full-screen promotional dialog with an auto-advancing image slider, a price line and
 * buttons whose clicks go to the IntroVipDialogListener set by setCallback. The constructor
 * inflates the layout, builds the slider and wires the clicks, so views exist before any setter
 * runs. mHandler drives the slider: onStart and onPageSelected each post mRunnable one second out,
 * and onStop removes it. loadingDialog hides the close button behind a per-second countdown and
 * returns the dialog for chaining.
 */
package g3.module.home.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.viewpager.widget.ViewPager

import com.github.florent37.viewanimator.ViewAnimator

import g3.module.home.R
import g3.module.home.adapter.VipViewPagerAdapter
import g3.module.home.utils.HomeUtils
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.layout_dialog_vip.*

class HDPhotoVipDialog(var activity: Activity) : Dialog(activity) {
    // Drawable ids shown by the slider; its size sets the page where mRunnable wraps back to 0.
    private var listImageViewVip = ArrayList<Int>()
    private var introVipDialogListener: IntroVipDialogListener? = null
    private var timePaste: CountDownTimer? = null
    private var isBackPress = false
    private var timeCancel: Int? = null
    // Bound to the main looper so mRunnable changes the pager on the UI thread.
    private val mHandler = Handler(Looper.getMainLooper())

    // Moves the slider to the next page, wrapping around to the first one
    private val mRunnable: Runnable = Runnable {
        if (viewPagerVip.currentItem == listImageViewVip.size - 1) {
            viewPagerVip.currentItem = 0
        } else {
            viewPagerVip.currentItem += 1
        }
    }

    init {
        // The theme is set before setContentView so the inflated layout uses it.
        context.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        // A transparent window background replaces the default dialog frame, so only the layout's
        // own background shows.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.layout_dialog_vip)

        slideVip()

        // Applied after setContentView so the window fills the screen in both directions.
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setOnClickListener()
    }

    private fun setOnClickListener() {
        imgClose.setOnClickListener {
            // The countdown stops before dismissal so its ticks no longer touch the views.
            timePaste?.cancel()
            introVipDialogListener?.onCloseClick()
            dismiss()
        }
        // Both handlers only forward to the callback and leave the dialog open; any dismissal
        // after a policy or buy click is left to the callback.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            txtPolicy,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent) {
                    introVipDialogListener?.onPolicy()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mgLayoutFree7Day,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent) {
                    introVipDialogListener?.onBuyClick()
                }
            })
    }


    private fun slideVip() {
        // For example, a 1080 px screen gives a 960 px wide banner that is 600 px tall (width /
        // 1.6).
        val width = HomeUtils().getDisplayMetrics().widthPixels * 0.8889
        HomeUtils().resizeViewByPixel(
            mgLayoutTopViewVip, width.toInt(),
            ((width / 1.6).toInt())
        )
        listImageViewVip = arrayListOf(
            R.drawable.ic_img_vip_1,
            R.drawable.ic_img_vip_2,
            R.drawable.ic_img_vip_3,
            R.drawable.ic_img_vip_4
        )

        val adapter = VipViewPagerAdapter(listImageViewVip)
        viewPagerVip.adapter = adapter
        // The indicator is bound after the adapter is set so it can read the page count.
        circleIndicatorView.setViewPager(viewPagerVip)
        viewPagerVip.pageMargin = dpToPx(20)

        // The first automatic advance is scheduled here and on each show. Later ones come from
        // onPageSelected.
        mHandler.postDelayed(mRunnable, 1000)
        viewPagerVip.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Removing before posting keeps one pending advance, so the slider moves one
                // second after any selection, whether by swipe or by mRunnable.
                mHandler.removeCallbacks(mRunnable)
                mHandler.postDelayed(mRunnable, 1000)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    fun dpToPx(dp: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        // Scales by the density bucket. 20 dp at density 2.0 gives 40 px.
        return (dp * displayMetrics.density).roundToInt()
    }


    fun setPriceInApp(price: String) {
       txtPriceVirtual.text = price
        Handler().postDelayed(
           {
               txtPriceVirtual.requestLayout()
           }, 50
        )

    }

    fun setPrice(price: String) {
        val priceFinal = "${activity.getString(R.string.string_terms_of_service)} $price ${
            activity.getString(R.string.string_after)
        }"
        txtPriceVirtual.text = priceFinal

    }

    fun setPrice(price: String, subscriptionPeriod: String) {
        // The format gets the price first and the period label second.
        val priceFinal = activity.getString(R.string.only_2_00_after_trial_for_year)
            .format(price, convertTextSubscriptionPeriod(subscriptionPeriod))
        txtPriceVirtual.text = priceFinal

    }

    private fun convertTextSubscriptionPeriod(period: String): String {
        // Maps ISO 8601 period codes to labels, e.g. "P3M" gives R.string.month3; any other code,
        // such as "P2W", gives an empty label.
        return when (period) {
            "P1W" -> activity.getString(R.string.week1)
            "P1M" -> activity.getString(R.string.month1)
            "P3M" -> activity.getString(R.string.month3)
            "P6M" -> activity.getString(R.string.month6)
            "P1Y" -> activity.getString(R.string.year1)
            else -> ""
        }
    }

    // time_countdown is in seconds; a running countdown is cancelled first, so repeated calls
    // restart it.
    fun loadingDialog(time_countdown: Int): HDPhotoVipDialog {
        timePaste?.cancel()
        txtTimeVip.visibility = View.VISIBLE
        imgClose.visibility = View.GONE
        timeCancel = time_countdown + 1000
        isBackPress = false
        // One extra second is added, so 5 runs the timer for 6000 ms, and a tick with 3500 ms left
        // shows 3.
        timePaste = object : CountDownTimer((time_countdown * 1000 + 1000).toLong(), 1000) {


            override fun onTick(millisUntilFinished: Long) {
                val progress = millisUntilFinished.div(1000)
                // Integer division reaches 0 in the last second; that tick replaces the number
                // with the close button and a 200 ms fade-in.
                if (progress != 0L) {
                    txtTimeVip.text = "$progress"
                } else {
                    txtTimeVip.visibility = View.GONE
                    imgClose.visibility = View.VISIBLE
                    ViewAnimator
                        .animate(imgClose)
                        .alpha(0f, 1f)
                        .duration(200)
                        .start()
                }
            }

            // Sets the final state in case no tick landed in the last second.
            override fun onFinish() {
                txtTimeVip.visibility = View.GONE
                imgClose.visibility = View.VISIBLE
                isBackPress = true
            }

        }
        timePaste!!.start()
        // Also shows the close button one second after the timer's span, e.g. at 7000 ms for 5.
        Handler().postDelayed(
            {
                imgClose.visibility = View.VISIBLE
            }, (time_countdown * 1000 + 2000).toLong()
        )
        return this
    }

    // Empty, so back presses do nothing while the dialog is shown.
    override fun onBackPressed() {

    }

    fun setCallback(_listener: IntroVipDialogListener) {
        introVipDialogListener = _listener
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
        // Runs when a listener is registered, even a null one, not when the dialog is dismissed.
        timePaste?.cancel()

    }

    override fun onStart() {
        super.onStart()
        // Clears any pending advance first, so showing again does not stack runnables.
        mHandler.removeCallbacks(mRunnable)
        mHandler.postDelayed(mRunnable, 1000)
    }

    override fun onStop() {
        super.onStop()
        // Stops advancing while the dialog is hidden.
        mHandler.removeCallbacks(mRunnable)
    }

    // Returns the same instance, ending a chain such as loadingDialog(5).createVip().
    fun createVip(): HDPhotoVipDialog {
        return this
    }


}
