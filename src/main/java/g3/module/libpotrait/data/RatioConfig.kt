package g3.module.libpotrait.data

import android.content.Context
import g3.module.libpotrait.R
import g3.module.libpotrait.data.entities.RatioImage

/**
 * The ratios the portrait can be cropped to; the first keeps the whole area.
 */
class RatioConfig(context: Context) {
    val listImage = ArrayList<RatioImage>()

    init {
        listImage.add(RatioImage("Original", R.drawable.ic_reskin_ratio, R.drawable.ic_reskin_ratio_se, 0f, 0f))
        listImage.add(RatioImage("1:1", R.drawable.ic_reskin_ratio, R.drawable.ic_reskin_ratio_se, 1f, 1f))
        listImage.add(RatioImage("4:5", R.drawable.ic_reskin_ratio, R.drawable.ic_reskin_ratio_se, 4f / 5f, 5f))
        listImage.add(RatioImage("3:4", R.drawable.ic_reskin_ratio, R.drawable.ic_reskin_ratio_se, 3f / 4f, 4f))
        listImage.add(RatioImage("2:3", R.drawable.ic_reskin_ratio, R.drawable.ic_reskin_ratio_se, 2f / 3f, 3f))
        listImage.add(RatioImage("9:16", R.drawable.ic_reskin_ratio, R.drawable.ic_reskin_ratio_se, 9f / 16f, 16f))
        listImage.add(RatioImage("16:9", R.drawable.ic_reskin_ratio, R.drawable.ic_reskin_ratio_se, 16f / 9f, 9f))
    }
}
