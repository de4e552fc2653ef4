package g3.module.backgroundchanger.ui.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import g3.module.backgroundchanger.R

/** A list item of the background changer: its picture, a like button and a lock mark. */
class BgChangeItemHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_bgchange_detail, parent, false)
) {
    val imgItem: ImageView = itemView.findViewById(R.id.imgBgChangeItem)
    val imgLike: ImageView = itemView.findViewById(R.id.imgBgChangeLike)
    val imgLock: View = itemView.findViewById(R.id.imgBgChangeLock)

    fun bindLike(isLiked: Boolean) {
        imgLike.isSelected = isLiked
        imgLike.alpha = if (isLiked) 1f else 0.4f
    }

    companion object {
        /** The person drawn over a background that [drawBackground] paints, at the size of [origin] (thumbnails and results). */
        fun compose(origin: Bitmap?, person: Bitmap?, drawBackground: (Canvas) -> Unit): Bitmap? {
            if (origin == null) return null
            val bitmap = Bitmap.createBitmap(origin.width, origin.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawBackground(canvas)
            person?.let { canvas.drawBitmap(it, null, android.graphics.Rect(0, 0, origin.width, origin.height), null) }
            return bitmap
        }

        /** Fills the canvas with one colour, or with a top-to-bottom gradient when [colorEnd] is set. */
        fun fillColor(canvas: Canvas, color: String, colorEnd: String?) {
            val start = Color.parseColor(color)
            if (colorEnd.isNullOrEmpty()) {
                canvas.drawColor(start)
            } else {
                val paint = Paint()
                paint.shader = LinearGradient(0f, 0f, 0f, canvas.height.toFloat(), start, Color.parseColor(colorEnd),
                    Shader.TileMode.CLAMP)
                canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint)
            }
        }
    }
}
