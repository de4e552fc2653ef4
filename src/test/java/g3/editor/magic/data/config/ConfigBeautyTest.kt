/*
 * Checks ConfigBeauty's dispatch: onItemClick takes forty listeners by position, and each lambda
 * here records its own position number, so the recorded list shows which slot each item of a tab
 * routes to. Comparing the lists tab by tab shows that every item runs exactly one listener and
 * that the five tabs together cover 1 to 40 with no number repeated.
 */
package g3.editor.magic.data.config

import g3.editor.magic.data.entities.ItemKey
import org.junit.Assert.assertEquals
import org.junit.Test

class ConfigBeautyTest {

    private val config = ConfigBeauty()

    /** Taps every item of every tab and returns the numbers of the listeners that ran. */
    private fun routed(tab: ItemKey): List<Int> {
        // Numbers are recorded in the tab's item order, so reordering a tab's list fails the
        // equality even if every route stays the same.
        val ran = ArrayList<Int>()
        for (item in config.getListItemBeauty(tab)) {
            config.onItemClick(item,
                { ran.add(1) }, { ran.add(2) }, { ran.add(3) }, { ran.add(4) }, { ran.add(5) },
                { ran.add(6) }, { ran.add(7) }, { ran.add(8) }, { ran.add(9) }, { ran.add(10) },
                { ran.add(11) }, { ran.add(12) }, { ran.add(13) }, { ran.add(14) }, { ran.add(15) },
                { ran.add(16) }, { ran.add(17) }, { ran.add(18) }, { ran.add(19) }, { ran.add(20) },
                { ran.add(21) }, { ran.add(22) }, { ran.add(23) }, { ran.add(24) }, { ran.add(25) },
                { ran.add(26) }, { ran.add(27) }, { ran.add(28) }, { ran.add(29) }, { ran.add(30) },
                { ran.add(31) }, { ran.add(32) }, { ran.add(33) }, { ran.add(34) }, { ran.add(35) },
                { ran.add(36) }, { ran.add(37) }, { ran.add(38) }, { ran.add(39) }, { ran.add(40) })
        }
        return ran
    }

    @Test
    fun eachToolItemRunsItsOwnListenerOnceAndTheFiveTabsHoldAllForty() {
        assertEquals(listOf(1, 2, 3, 4, 5, 6), routed(ItemKey.TAB_BEAUTY))
        // Retouch routes to 7..10 and then jumps to 35..40, so a tab's slots need not be
        // contiguous.
        assertEquals(listOf(7, 8, 9, 10, 35, 36, 37, 38, 39, 40), routed(ItemKey.TAB_RE_TOUCH))
        assertEquals(listOf(11, 12, 13, 14), routed(ItemKey.TAB_ADD))
        assertEquals((15..26).toList(), routed(ItemKey.TAB_CREATIVE))
        assertEquals((27..34).toList(), routed(ItemKey.TAB_EDIT))
        // the editor numbers crop 27, rotate 30, flip H 31, body tuner 39
        assertEquals(ItemKey.BEAUTY_CROP, config.getListItemBeauty(ItemKey.TAB_EDIT)[0].key)
        assertEquals(ItemKey.BEAUTY_ROTATE, config.getListItemBeauty(ItemKey.TAB_EDIT)[3].key)
        assertEquals(ItemKey.BEAUTY_BODY_TUNER, config.getListItemBeauty(ItemKey.TAB_RE_TOUCH)[8].key)
    }
}
