package g3.module.libstickermagic.texton.style

import android.graphics.Typeface

/** One entry of the font list; a null typeface is the list's first item, the "more fonts" button. */
class MTTextFont(val typeface: Typeface?)
