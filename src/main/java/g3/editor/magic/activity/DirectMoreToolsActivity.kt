/*
 * Routes each tool chosen on the more-tools screen through an image pick and then into an editor.
 * Each listener callback records the tool in typeTab and opens DirectPickImageActivity in single
 * or multiple pick mode. onActivityResult reads the returned paths and, based on typeTab, opens
 * BeautyEditorActivity with the first path or PhotoEditorActivity in collage mode with every path.
 * Both launches run inside AdsUtils.showInterstitialIntentActivity. typeTab is the only state
 * linking a pick request to its result, so it must be set before pickImages is called.
 */
package g3.editor.magic.activity

import android.content.Intent
import android.os.Bundle
import g3.editor.R
import g3.editor.RequestCode
import g3.editor.activity.PhotoEditorActivity
import g3.editor.enums.TypePhotoEditor
import g3.editor.magic.beauty.BeautyEditorActivity
import g3.editor.magic.utils.AdsUtils
import g3.module.home.activity.MoreToolsActivity
import g3.module.home.appinterface.OnMoreToolsListener
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import mylibsutil.util.UtilLib

class DirectMoreToolsActivity : MoreToolsActivity() {

    /**
     * Holds the tool chosen before the picker opens, and onActivityResult reads it to pick the
     * editor; it stays empty until a tool is clicked.
     */
    private var typeTab = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Installs this activity's routing as mOnMoreToolsListener, the listener field inherited
        // from MoreToolsActivity.
        onListener()
        InstanceConnectLibWithAds.loadAdsNative(findViewById(R.id.llAdsTool), InstanceConnectLibWithAds.nativeLager)
    }

    private fun onListener() {
        mOnMoreToolsListener = object : OnMoreToolsListener {

            override fun onClickFilter() {
                startEdit("TYPE_BEAUTY_FILTER")
            }

            // Magic and Story open their own screens without the picker, so they leave typeTab
            // unchanged.
            override fun onClickMagic() {
                startActivity(Intent(this@DirectMoreToolsActivity, AllFrameMagicActivity::class.java))
            }

            override fun onClickStory() {
                val intent = Intent(this@DirectMoreToolsActivity, StoryMagicActivity::class.java)
                intent.putExtra("BEAUTY_CATE", "STORY_TAB_STORY")
                startActivity(intent)
            }

            override fun onClickChangeBg() {
                startEdit("TYPE_BEAUTY_CHANGE_BG")
            }

            override fun onClickPip() {
                startEdit("TYPE_BEAUTY_PIP")
            }

            override fun onClickSky() {
                startEdit("TYPE_BEAUTY_SKY")
            }

            override fun onClickGlitch() {
                startEdit("TYPE_BEAUTY_GLITCH")
            }

            override fun onClickSpiral() {
                startEdit("TYPE_BEAUTY_SPIRAL")
            }

            override fun onClickBrush() {
                startEdit("TYPE_BEAUTY_BRUSH")
            }

            override fun onClickHairColor() {
                startEdit("TYPE_BEAUTY_HAIR")
            }

            override fun onClickFrame() {
                startEdit("TYPE_BEAUTY_FRAME")
            }

            override fun onClickSticker() {
                startEdit("TYPE_BEAUTY_STICKER")
            }

            // Collage is the only tool that requests several photos, and onActivityResult checks
            // this exact typeTab value to choose the collage path.
            override fun onClickCollage() {
                typeTab = "TYPE_BEAUTY_COLLAGE"
                pickImages("PICK_MULTIPLE_PHOTO")
            }

            override fun onClickText() {
                startEdit("TYPE_BEAUTY_TEXT")
            }

            override fun onClickPortrait() {
                startEdit("TYPE_BEAUTY_PORTRAIT")
            }
        }
    }

    /**
     * All single-photo tools share this path: store the category, then request one photo.
     */
    private fun startEdit(type: String) {
        typeTab = type
        pickImages("PICK_A_PHOTO")
    }
    private fun pickImages(type: String) {
        val i = Intent(this, DirectPickImageActivity::class.java)
        i.putExtra("KEY_PICK_IMAGE", type)
        // PICK_IMAGE is the request code that onActivityResult checks.
        startActivityForResult(i, RequestCode.PICK_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to the PICK_IMAGE request is handled, and a null or empty path
        // list leaves the screen as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.PICK_IMAGE) {
                val list = data!!.extras!!.getStringArrayList("KEY_GET_IMAGE")
                if (list != null) {
                    if (list.isNotEmpty()) {
                        // For example, typeTab "TYPE_BEAUTY_SKY" with paths [a, b] opens the
                        // beauty editor with only a, while "TYPE_BEAUTY_COLLAGE" passes both a and
                        // b on.
                        if (typeTab != "TYPE_BEAUTY_COLLAGE") {
                            UtilLib.getInstance().handlerDoWork{startBeautyCateActivity(typeTab, list[0])}
                        }else{
                            UtilLib.getInstance().handlerDoWork{nextPhotoEditorActivity(TypePhotoEditor.PHOTO_COLLAGE,list)}
                        }
                    }
                }
            }
        }
    }

    /**
     * The category travels as BEAUTY_CATE, the same extra key the Story tab sends to
     * StoryMagicActivity.
     */
    private fun startBeautyCateActivity(cate : String, path : String){
        AdsUtils.showInterstitialIntentActivity {
            startActivity(Intent(this,BeautyEditorActivity::class.java).apply {
                putExtra("BEAUTY_CATE", cate)
                putExtra("PATH_BEAUTY", path)
            })
        }
    }

    private fun nextPhotoEditorActivity(typePhoto: TypePhotoEditor, pathList: ArrayList<String>){
        AdsUtils.showInterstitialIntentActivity {
            val intent = Intent(this,PhotoEditorActivity::class.java).apply {
                if (typePhoto == TypePhotoEditor.PHOTO_COLLAGE) {
                    // The grid style is the photo count, so picking three photos sends 3 here,
                    // with the image index starting at 0.
                    putExtra("BUNDLE_KEY_GRID_STYLE", pathList.size)
                    putExtra("BUNDLE_KEY_IMAGE_INDEX", 0)
                    putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", pathList)
                }
                putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", typePhoto)
                putExtra("IS_SORT_TAB", false)
            }
            startActivity(intent)
        }
    }
}
