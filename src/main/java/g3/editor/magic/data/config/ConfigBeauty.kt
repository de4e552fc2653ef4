/*
 * Supplies the tool items shown under each tab of the beauty editor and routes a tapped item to
 * the caller's handler. getListItemBeauty builds a new list of DataBeauty entries, each an icon, a
 * title string and an ItemKey, for one tab key. onItemClick takes forty handlers and runs the one
 * whose number belongs to the item's key, or none. The two methods share nothing but the ItemKey
 * values, so a key added to a tab list also needs a branch in onItemClick before tapping it does
 * anything.
 */
package g3.editor.magic.data.config

import g3.editor.R
import g3.editor.magic.data.entities.DataBeauty
import g3.editor.magic.data.entities.ItemKey

/**
 * The editor's tool menu: the items of each tab, and which numbered listener a tapped item runs.
 * Item N is the N-th tool the editor numbers (1 filter ... 40 3D highlighting); a key with no
 * tool, such as a tab key, runs nothing.
 */
class ConfigBeauty {

    /**
     * Returns a new list on every call, so a caller can change it without affecting later calls.
     * Any key other than the five tab keys gives an empty list.
     */
    fun getListItemBeauty(tab: ItemKey): ArrayList<DataBeauty> {
        val list = ArrayList<DataBeauty>()
        // List order follows the add calls within each branch.
        when (tab) {
            // Six items, handled by listeners 1 to 6 in the same order.
            ItemKey.TAB_BEAUTY -> {
                list.add(DataBeauty(R.drawable.ic_filter_beauty, R.string.txt_beauty_filter, ItemKey.BEAUTY_FILTER))
                list.add(DataBeauty(R.drawable.ic_effect_beauty, R.string.txt_beauty_effect, ItemKey.BEAUTY_EFFECT))
                list.add(DataBeauty(R.drawable.ic_glitch_beauty, R.string.txt_beauty_glitch, ItemKey.BEAUTY_GLITCH))
                list.add(DataBeauty(R.drawable.ic_sketch_beauty, R.string.txt_beauty_sketch, ItemKey.BEAUTY_SKETCH))
                list.add(DataBeauty(R.drawable.ic_style_beauty, R.string.txt_beauty_style, ItemKey.BEAUTY_STYLE))
                list.add(DataBeauty(R.drawable.ic_cartoon_beauty, R.string.txt_beauty_cartoon, ItemKey.BEAUTY_CARTOON))
            }
            // Ten items whose handler numbers do not follow list order. Skin, hair, lips and eyes
            // take 7 to 10, while slim, tone, head size, eye resize, body tuner and 3D
            // highlighting take 35 to 40.
            ItemKey.TAB_RE_TOUCH -> {
                list.add(DataBeauty(R.drawable.ic_skin_beauty, R.string.txt_beauty_skin, ItemKey.BEAUTY_SKIN))
                list.add(DataBeauty(R.drawable.ic_hair_beauty, R.string.txt_beauty_hair, ItemKey.BEAUTY_HAIR))
                list.add(DataBeauty(R.drawable.ic_lips_beauty, R.string.txt_beauty_lips, ItemKey.BEAUTY_LIPS))
                list.add(DataBeauty(R.drawable.ic_eyes_beauty, R.string.txt_beauty_eyes, ItemKey.BEAUTY_EYES))
                list.add(DataBeauty(R.drawable.ic_slim_beauty, R.string.txt_beauty_slim, ItemKey.BEAUTY_SLIM))
                list.add(DataBeauty(R.drawable.ic_tone_beauty, R.string.txt_beauty_tone, ItemKey.BEAUTY_TONE))
                list.add(DataBeauty(R.drawable.ic_head_size_beauty, R.string.txt_beauty_head_size, ItemKey.BEAUTY_HEAD_SIZE))
                list.add(DataBeauty(R.drawable.ic_eye_resize_beauty, R.string.txt_beauty_eye_resize, ItemKey.BEAUTY_EYE_RESIZE))
                list.add(DataBeauty(R.drawable.ic_body_tuner_beauty, R.string.txt_beauty_body_tuner, ItemKey.BEAUTY_BODY_TUNER))
                list.add(DataBeauty(R.drawable.ic_3d_beauty, R.string.txt_beauty_3d, ItemKey.BEAUTY_3D_HIGHLIGHTING))
            }
            // Four items, handled by listeners 11 to 14 in list order.
            ItemKey.TAB_ADD -> {
                list.add(DataBeauty(R.drawable.ic_sticker_beauty, R.string.txt_beauty_sticker, ItemKey.BEAUTY_STICKER))
                list.add(DataBeauty(R.drawable.ic_text_beauty, R.string.txt_beauty_text, ItemKey.BEAUTY_TEXT))
                list.add(DataBeauty(R.drawable.ic_spiral_beauty, R.string.txt_beauty_spiral, ItemKey.BEAUTY_SPIRAL))
                list.add(DataBeauty(R.drawable.ic_frame_beauty, R.string.txt_beauty_frame, ItemKey.BEAUTY_FRAME))
            }
            // Twelve items, handled by listeners 15 to 26 in list order.
            ItemKey.TAB_CREATIVE -> {
                list.add(DataBeauty(R.drawable.ic_brush_beauty, R.string.txt_beauty_brush, ItemKey.BEAUTY_BRUSH))
                list.add(DataBeauty(R.drawable.ic_magic_beauty, R.string.txt_beauty_magic, ItemKey.BEAUTY_MAGIC))
                list.add(DataBeauty(R.drawable.ic_pip_beauty, R.string.txt_beauty_pip, ItemKey.BEAUTY_PIP))
                list.add(DataBeauty(R.drawable.ic_mirror_beauty, R.string.txt_beauty_mirror, ItemKey.BEAUTY_MIRROR))
                list.add(DataBeauty(R.drawable.ic_portrait_beauty, R.string.txt_beauty_portrait, ItemKey.BEAUTY_PORTRAIT))
                list.add(DataBeauty(R.drawable.ic_drip_beauty, R.string.txt_beauty_drip, ItemKey.BEAUTY_DRIP))
                list.add(DataBeauty(R.drawable.ic_double_beauty, R.string.txt_beauty_double, ItemKey.BEAUTY_DOUBLE))
                list.add(DataBeauty(R.drawable.ic_dispersion_beauty, R.string.txt_beauty_dispersion, ItemKey.BEAUTY_DISPERSION))
                list.add(DataBeauty(R.drawable.ic_change_bg_beauty, R.string.txt_beauty_changer_bg, ItemKey.BEAUTY_CHANGER_BG))
                list.add(DataBeauty(R.drawable.ic_sky_beauty, R.string.txt_beauty_sky, ItemKey.BEAUTY_SKY))
                list.add(DataBeauty(R.drawable.ic_focus_beauty, R.string.txt_beauty_focus, ItemKey.BEAUTY_FOCUS))
                list.add(DataBeauty(R.drawable.ic_color_splash_beauty, R.string.txt_beauty_color_splash, ItemKey.BEAUTY_COLOR_SPLASH))
            }
            // Eight items, handled by listeners 27 to 34 in list order.
            ItemKey.TAB_EDIT -> {
                list.add(DataBeauty(R.drawable.ic_crop_beauty, R.string.txt_beauty_crop, ItemKey.BEAUTY_CROP))
                list.add(DataBeauty(R.drawable.ic_border_beauty, R.string.txt_beauty_border, ItemKey.BEAUTY_BORDER))
                list.add(DataBeauty(R.drawable.ic_adj_beauty, R.string.txt_beauty_adjustment, ItemKey.BEAUTY_ADJUSTMENT))
                list.add(DataBeauty(R.drawable.ic_rotate_beauty, R.string.txt_beauty_rotate, ItemKey.BEAUTY_ROTATE))
                list.add(DataBeauty(R.drawable.ic_flipv_beauty, R.string.txt_beauty_flip_h, ItemKey.BEAUTY_FLIP_H))
                list.add(DataBeauty(R.drawable.ic_fliph_beauty, R.string.txt_beauty_flip_v, ItemKey.BEAUTY_FLIP_V))
                list.add(DataBeauty(R.drawable.ic_zoom_in_beauty, R.string.txt_beauty_zoom_in, ItemKey.BEAUTY_ZOOM_IN))
                list.add(DataBeauty(R.drawable.ic_zoom_out_beauty, R.string.txt_beauty_zoom_out, ItemKey.BEAUTY_ZOOM_OUT))
            }
            else -> {
            }
        }
        // Across the five tabs there are 6 + 10 + 4 + 12 + 8 = 40 items, one for each listener
        // parameter of onItemClick.
        return list
    }

    /**
     * Each parameter is a lambda with no arguments. One call invokes at most one of them and
     * ignores the rest, so callers pass all forty even when only one tab's tools are on screen.
     * Handler numbers come from the when below, not from an item's place in its tab. For example,
     * BEAUTY_SKIN, the first retouch item, runs listenerItem7, and BEAUTY_SLIM, the fifth, runs
     * listenerItem35.
     */
    fun onItemClick(
        dataBeauty: DataBeauty,
        listenerItem1: () -> Unit,
        listenerItem2: () -> Unit,
        listenerItem3: () -> Unit,
        listenerItem4: () -> Unit,
        listenerItem5: () -> Unit,
        listenerItem6: () -> Unit,
        listenerItem7: () -> Unit,
        listenerItem8: () -> Unit,
        listenerItem9: () -> Unit,
        listenerItem10: () -> Unit,
        listenerItem11: () -> Unit,
        listenerItem12: () -> Unit,
        listenerItem13: () -> Unit,
        listenerItem14: () -> Unit,
        listenerItem15: () -> Unit,
        listenerItem16: () -> Unit,
        listenerItem17: () -> Unit,
        listenerItem18: () -> Unit,
        listenerItem19: () -> Unit,
        listenerItem20: () -> Unit,
        listenerItem21: () -> Unit,
        listenerItem22: () -> Unit,
        listenerItem23: () -> Unit,
        listenerItem24: () -> Unit,
        listenerItem25: () -> Unit,
        listenerItem26: () -> Unit,
        listenerItem27: () -> Unit,
        listenerItem28: () -> Unit,
        listenerItem29: () -> Unit,
        listenerItem30: () -> Unit,
        listenerItem31: () -> Unit,
        listenerItem32: () -> Unit,
        listenerItem33: () -> Unit,
        listenerItem34: () -> Unit,
        listenerItem35: () -> Unit,
        listenerItem36: () -> Unit,
        listenerItem37: () -> Unit,
        listenerItem38: () -> Unit,
        listenerItem39: () -> Unit,
        listenerItem40: () -> Unit
    ) {
        // Matching uses the key alone; the item's icon and title play no part. A tab key, or any
        // other key without a branch, falls to else and runs nothing.
        when (dataBeauty.key) {
            ItemKey.BEAUTY_FILTER -> listenerItem1()
            ItemKey.BEAUTY_EFFECT -> listenerItem2()
            ItemKey.BEAUTY_GLITCH -> listenerItem3()
            ItemKey.BEAUTY_SKETCH -> listenerItem4()
            ItemKey.BEAUTY_STYLE -> listenerItem5()
            ItemKey.BEAUTY_CARTOON -> listenerItem6()
            // The first four retouch tools; the other six continue at 35 below.
            ItemKey.BEAUTY_SKIN -> listenerItem7()
            ItemKey.BEAUTY_HAIR -> listenerItem8()
            ItemKey.BEAUTY_LIPS -> listenerItem9()
            ItemKey.BEAUTY_EYES -> listenerItem10()
            ItemKey.BEAUTY_STICKER -> listenerItem11()
            ItemKey.BEAUTY_TEXT -> listenerItem12()
            ItemKey.BEAUTY_SPIRAL -> listenerItem13()
            ItemKey.BEAUTY_FRAME -> listenerItem14()
            ItemKey.BEAUTY_BRUSH -> listenerItem15()
            ItemKey.BEAUTY_MAGIC -> listenerItem16()
            ItemKey.BEAUTY_PIP -> listenerItem17()
            ItemKey.BEAUTY_MIRROR -> listenerItem18()
            ItemKey.BEAUTY_PORTRAIT -> listenerItem19()
            ItemKey.BEAUTY_DRIP -> listenerItem20()
            ItemKey.BEAUTY_DOUBLE -> listenerItem21()
            ItemKey.BEAUTY_DISPERSION -> listenerItem22()
            ItemKey.BEAUTY_CHANGER_BG -> listenerItem23()
            ItemKey.BEAUTY_SKY -> listenerItem24()
            ItemKey.BEAUTY_FOCUS -> listenerItem25()
            ItemKey.BEAUTY_COLOR_SPLASH -> listenerItem26()
            // The edit tab's tools, 27 to 34, in the same order as its list.
            ItemKey.BEAUTY_CROP -> listenerItem27()
            ItemKey.BEAUTY_BORDER -> listenerItem28()
            ItemKey.BEAUTY_ADJUSTMENT -> listenerItem29()
            ItemKey.BEAUTY_ROTATE -> listenerItem30()
            ItemKey.BEAUTY_FLIP_H -> listenerItem31()
            ItemKey.BEAUTY_FLIP_V -> listenerItem32()
            ItemKey.BEAUTY_ZOOM_IN -> listenerItem33()
            ItemKey.BEAUTY_ZOOM_OUT -> listenerItem34()
            // The last six retouch tools, numbered after the edit tab's 34, in the same order as
            // the retouch list.
            ItemKey.BEAUTY_SLIM -> listenerItem35()
            ItemKey.BEAUTY_TONE -> listenerItem36()
            ItemKey.BEAUTY_HEAD_SIZE -> listenerItem37()
            ItemKey.BEAUTY_EYE_RESIZE -> listenerItem38()
            ItemKey.BEAUTY_BODY_TUNER -> listenerItem39()
            ItemKey.BEAUTY_3D_HIGHLIGHTING -> listenerItem40()
            else -> {
            }
        }
    }
}
