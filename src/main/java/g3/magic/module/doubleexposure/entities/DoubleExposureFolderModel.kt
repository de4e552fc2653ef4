package g3.magic.module.doubleexposure.entities

import com.google.gson.annotations.SerializedName

/**
 * One folder of the double-exposure catalogue: images 1..totalFile under nameFolder (thumbnails in
 * its thumbFolder); the first size_free + 1 of them are free.
 */
class DoubleExposureFolderModel(
        @SerializedName("name_folder")
        val nameFolder: String,
        @SerializedName("thumb_folder")
        val thumbFolder: String,
        @SerializedName("total_file")
        val totalFile: Int,
        @SerializedName("size_free")
        val size_free: Int)
