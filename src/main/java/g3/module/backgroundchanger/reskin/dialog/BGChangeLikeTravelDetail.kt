package g3.module.backgroundchanger.reskin.dialog

import android.graphics.Bitmap
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2

/**
 * The background picture screen: the picture given as KEY_IMAGE_SELECT behind the person cut out of the photo.
 * Add people puts the person on it once more.
 */
class BGChangeLikeTravelDetail : BGChangeLikeTravelDetailBase() {

    override fun addPeopleClick() {
        BackgroundChangerPresenterV2.getInstance(requireContext()).bitmapObject?.let { setBitmapPeople(it) }
    }

    override fun continueEditing(bitmap: Bitmap) {
        (BackgroundChangerPresenterV2.getInstance(requireContext()).mvpView as BGChangeMagicView).listener
            ?.onApplyBGChange(bitmap)
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun saveAndShare(bitmap: Bitmap) {
        continueEditing(bitmap)
    }
}
