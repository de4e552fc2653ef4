/*
 * Camera screen that sends its results onward. The gallery button opens DirectGalleryActivity on
 * the app's saved-photo folder. A captured bitmap is either shared through a MediaStore copy and a
 * chooser, or saved to internal storage under a millisecond timestamp name and opened in
 * BeautyEditorActivity. Several overrides are left empty. The companion resets the sticker cache
 * list stored in Hawk.
 */
package g3.editor.magic.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

import com.orhanobut.hawk.Hawk

import g3.editor.AppConst
import g3.editor.magic.beauty.BeautyEditorActivity
import g3.module.module_camera.activity.CameraBeautyActivity

import lib.mylibutils.UtilLibKotlin

class CameraMagicActivity : CameraBeautyActivity() {

    override fun showLibGallery() {
        val intent = Intent(this, DirectGalleryActivity::class.java)
        intent.putExtra("INTENT_KEY_PATH_FOLDER", AppConst.PATH_FILE_SAVE_PHOTO)
        // -1 is the same value DirectGalleryActivity.getPathFolder uses when this extra is absent.
        intent.putExtra("INTENT_POSITION_GALLERY", -1)
        startActivity(intent)
    }

    override fun libPor(path: String) {

    }

    override fun nextPhotoEditor(pathFile: String, typeContinue: Int) {

    }

    override fun shareFileSave(bitmap: Bitmap?) {
        sharePalette(bitmap!!)
    }

    override fun editFileSave(bitmap: Bitmap?) {
        val name = System.currentTimeMillis().toString()
        // The not-null assertion on the returned path is applied when it is passed to
        // startBeautyActivity.
        val path = UtilLibKotlin.saveToInternalStorage(this, bitmap!!, name, true)
        startBeautyActivity(path!!)
    }

    override fun viewSaveShow() {

    }

    override fun goneViewSave() {

    }

    override fun onStopCamera() {

    }


    private fun sharePalette(bitmap: Bitmap){
        // If insertImage returns null, the share is abandoned before any intent is built.
        val bmpUri = Uri.parse(
            MediaStore.Images.Media.insertImage(contentResolver, bitmap, "palette",
                "share palette") ?: return
        )

        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/png"
        share.putExtra(Intent.EXTRA_STREAM, bmpUri)
        startActivity(Intent.createChooser(share, "Share"))
    }

    private fun startBeautyActivity(path: String) {
        val intent = Intent(this, BeautyEditorActivity::class.java)
        intent.putExtra("PATH_BEAUTY", path)
        startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun clearDataSticker(){
            // Stores an empty list, not a removal, under the sticker cache key.
            Hawk.put("PATH_CACHE_STICKER", ArrayList<String>())
        }
    }

    override fun onBack() {

    }
}
