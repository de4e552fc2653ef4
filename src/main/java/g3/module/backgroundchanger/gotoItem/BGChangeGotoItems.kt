package g3.module.backgroundchanger.gotoItem

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.callback.IBGChangeGotoItem
import g3.module.backgroundchanger.reskin.callback.IBgChangeCallback
import g3.module.backgroundchanger.reskin.dialog.BGChangeBlurDetailActivity
import g3.module.backgroundchanger.reskin.dialog.BGChangeEmojiDetailActivity
import g3.module.backgroundchanger.reskin.dialog.BGChangeLikeTravelDetail
import g3.module.backgroundchanger.reskin.model.ColorItemModel
import g3.module.backgroundchanger.ui.adapter.BgChangeItemHolder
import g3.module.list.data.entities.BgImageHorizontal

// What a tap on an item of the background changer's lists does: open the item's detail screen over the activity
// (a fragment on the back stack, which the screen pops when it closes), or, for colours and effects, hand the result
// to the background changer's listener at once.

/** Shows a detail screen over the whole activity, on the back stack. */
internal fun AppCompatActivity.showBgChangeDetail(fragment: Fragment, arguments: Bundle) {
    fragment.arguments = arguments
    supportFragmentManager.beginTransaction()
        .add(android.R.id.content, fragment)
        .addToBackStack(null)
        .commitAllowingStateLoss()
}

/** The background changer's listener (its view is the presenter's view). */
internal fun AppCompatActivity.bgChangeListener(): IBgChangeCallback? =
    (BackgroundChangerPresenterV2.getInstance(this).mvpView as? BGChangeMagicView)?.listener

/** The person over a background that [drawBackground] paints, at the photo's size; null before the person is cut out. */
internal fun AppCompatActivity.composeWithPerson(drawBackground: (Canvas) -> Unit): Bitmap? {
    val presenter = BackgroundChangerPresenterV2.getInstance(this)
    if (presenter.bitmapObject == null) return null
    return BgChangeItemHolder.compose(presenter.bitmapOrigin, presenter.bitmapObject, drawBackground)
}

/** A background picture: opens it behind the person, to place, blur and blend the person. */
class BGChangeBackgroundGotoItem(private val activity: AppCompatActivity) {
    fun gotoItem(position: Int, item: BgImageHorizontal) {
        activity.showBgChangeDetail(BGChangeLikeTravelDetail(), Bundle().apply {
            putString("KEY_IMAGE_SELECT", item.uri)
            putBoolean("KEY_HAVE_PERSON", true)
        })
    }
}

/** A blur level: opens the blur screen at that level. */
class BGChangeBlurGotoItem(private val activity: AppCompatActivity) : IBGChangeGotoItem {
    override fun gotoItem(position: Int) {
        activity.showBgChangeDetail(BGChangeBlurDetailActivity(), Bundle().apply {
            putInt(BGChangeBlurDetailActivity.POSITION, position)
        })
    }
}

/** An emoji pattern: opens the emoji screen at that pattern. */
class BGChangeEmojiGotoItem(private val activity: AppCompatActivity) : IBGChangeGotoItem {
    override fun gotoItem(position: Int) {
        activity.showBgChangeDetail(BGChangeEmojiDetailActivity(), Bundle().apply {
            putInt(BGChangeEmojiDetailActivity.POSITION, position)
            putInt(BGChangeEmojiDetailActivity.TYPE, BGChangeType.TYPE_EMOJI.ordinal)
        })
    }
}

/** An effect overlay: laid over the photo's background in screen mode, the person kept as it is. */
class BGChangeEffectGotoItem(private val activity: AppCompatActivity) {
    fun gotoItem(position: Int, item: DataUrl, dataSuccess: DataSuccess) {
        Glide.with(activity).asBitmap().load(item.link_image).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val origin = BackgroundChangerPresenterV2.getInstance(activity).bitmapOrigin ?: return
                val result = activity.composeWithPerson { canvas ->
                    canvas.drawBitmap(origin, 0f, 0f, null)
                    val paint = Paint(Paint.FILTER_BITMAP_FLAG)
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
                    canvas.drawBitmap(resource, null, Rect(0, 0, canvas.width, canvas.height), paint)
                } ?: return
                activity.bgChangeListener()?.onApplyEffect(result)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}

/** A colour: the person on that colour. */
class BGChangeSingleColorGotoItem(private val activity: AppCompatActivity) {
    fun gotoItem(position: Int, item: ColorItemModel, bitmapOrigin: Bitmap?) {
        val result = activity.composeWithPerson { BgChangeItemHolder.fillColor(it, item.hueColor, null) } ?: return
        activity.bgChangeListener()?.onApplySingleColor(result)
    }
}

/** A gradient: the person on that gradient. */
class BGChangeGradientColorGotoItem(private val activity: AppCompatActivity) {
    fun gotoItem(position: Int, item: ColorItemModel, bitmapOrigin: Bitmap?) {
        val result = activity.composeWithPerson { BgChangeItemHolder.fillColor(it, item.hueColor, item.hueColorEnd) }
            ?: return
        activity.bgChangeListener()?.onApplyGradientColor(result)
    }
}
