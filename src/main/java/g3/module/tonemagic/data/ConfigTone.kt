package g3.module.tonemagic.data

import g3.module.tonemagic.R

/**
 * The tones offered by ToneView. Entry 0 stands for "no tone": ToneAdapter never loads its value,
 * it shows its own default tile there.
 */
class ConfigTone {

    fun getListTone(): ArrayList<Int> {
        return arrayListOf(
            R.drawable.custom_radius_10_portrait_none__tone,
            R.drawable.tone_1,
            R.drawable.tone_2,
            R.drawable.tone_3,
            R.drawable.tone_4,
            R.drawable.tone_5,
            R.drawable.tone_6,
            R.drawable.tone_7,
            R.drawable.tone_8
        )
    }
}
