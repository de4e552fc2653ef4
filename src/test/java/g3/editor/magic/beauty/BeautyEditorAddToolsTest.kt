/*
 * Exercises BeautyEditorActivity's add and creative tools under native graphics, with the content
 * server running. Each test builds a plain or patterned bitmap, writes it to a file and opens the
 * editor on it through open(). It reaches a tool by ItemKey or by start extras, drives the tool's
 * controls with real touch events, and lets apply() wait until bitmapOrigin is replaced by a new
 * bitmap. The returned photo is then checked pixel by pixel at points derived from the source
 * pattern. The frame tests also cover locks: a locked frame raises a dialog, and a video does not
 * unlock it, while VIP or remove-video does. relock() then resets unlock flags that the tool views
 * share. waitFor, idle and idleFor pace the main looper against real background work throughout.
 */
package g3.editor.magic.beauty

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ConfigurationInfo
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.libhaircolor.view.HairColorMagicView
import contentserver.ContentServer
import g3.editor.AppConst
import g3.editor.R
import g3.editor.magic.activity.DirectPickImageActivity
import g3.editor.magic.beauty.navigation.SmoothBottomBar
import g3.editor.magic.data.entities.ItemKey
import g3.editor.userTap
import g3.editor.magic.utils.ConstantMagic
import g3.editor.magic.vip.InApp
import g3.magic.module.doubleexposure.view.DoubleExposureView
import g3.magic.sky.module.ui.customview.MagicSkyView
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.cameraglitch.ui.activity.ImageGlitchView
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame
import g3.module.creativeframemagic.ui.view.CreativeFrameMagicView
import g3.module.effect.view.EffectViewMagic
import g3.module.g3libfilter.ui.view.FilterBeautyView
import g3.module.libframemagic.ui.customview.FrameCustomView
import g3.module.libspiralmagic.ui.customview.SpiralCustomView
import g3.module.libstickermagic.ui.OnlyStickerMagicView
import g3.module.libstickermagic.ui.OnlyTextMagicView
import g3.module.libstickermagic.adapter.sticker.ViewPageAdapter
import g3.module.libstickermagic.ui.StickerViewLayout
import g3.module.pipframemagic.view.PipMagicView
import g3.moduleadsmanager.AdMobID
import g3.moduleadsmanager.AdsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The editor's add and creative tools, each opened from BeautyEditorActivity as the app opens it (a tab's
 * item, or the start extras of the screen that starts the editor), applied, and checked on the editor's photo.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BeautyEditorAddToolsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            // Started once for the class, because the sticker, frame and background catalogues the
            // tests tap through come from it.
            ContentServer.start()
        }

        // the bottom bar's tabs, as the editor numbers them
        const val TAB_ADD = 1
        /**
         * Tabs are counted from 0 across a bar split into five equal slots, which is how openItem
         * places its touch.
         */
        const val TAB_CREATIVE = 2
    }

    @Test
    fun stickerFromTheGalleryIsMergedIntoThePhoto() {
        // A 200x100 blue photo, so any red seen after apply can only come from the picked sticker.
        val editor = open(solid(200, 100, Color.BLUE))
        editor.openTool(ItemKey.BEAUTY_STICKER)
        // "add image", the folder list's second tile (the catalogue comes from the content server), asks for a gallery photo
        val tool = R.id.onlyStickerMagicViewRoot
        editor.tapInList(tool, R.id.toCustomStickerViewRvFolder, 1)
        // Supplies the 40x40 red picture as the gallery's answer to the request that the tile
        // started.
        pickPhoto(editor, solid(40, 40, Color.RED))
        val layer = editor.findViewById<StickerViewLayout>(R.id.onlyStickerViewLayout)
        // The sticker is added only after the picked file is read, so the layer is polled until it
        // holds one.
        waitFor { layer.stickers.isNotEmpty() }

        val photo = apply(editor) { editor.tap(tool, R.id.toCustomStickerViewBtnApply) }

        assertEquals(200, photo.width)
        // The photo keeps its 200 width; (100,50) is its centre, where the sticker sits, and (5,5)
        // is a corner the 40 px sticker does not reach.
        assertEquals(Color.RED, photo.getPixel(100, 50))
        assertEquals(Color.BLUE, photo.getPixel(5, 5))
        // Applying also closes the sticker panel.
        assertEquals(View.GONE, editor.findViewById<View>(R.id.onlyStickerMagicViewLayout).visibility)
    }

    @Test
    fun stickersFromTheFirstAndThenTheSecondCatalogueFolderAreBothAdded() {
        val editor = open(solid(200, 100, Color.BLUE))
        editor.openTool(ItemKey.BEAUTY_STICKER)
        val tool = R.id.onlyStickerMagicViewRoot
        val layer = editor.findViewById<StickerViewLayout>(R.id.onlyStickerViewLayout)
        // folder tiles 2 and 3 are the catalogue's first and second folders; each page's first sticker is free
        for ((count, folder) in listOf(2, 3).withIndex()) {
            // The index gives count 0 and then 1, so after each tap the layer must hold count + 1
            // stickers, that is 1 and then 2.
            editor.tapInList(tool, R.id.toCustomStickerViewRvFolder, folder)
            idleFor(600)
            val pager = editor.findViewById<ViewPager>(R.id.toCustomStickerViewViewPagerSticker)
            // The pager's current item is a fragment whose root view is that folder's sticker
            // grid.
            val page = (pager.adapter as ViewPageAdapter).getItem(pager.currentItem).view as RecyclerView
            waitFor { page.findViewHolderForAdapterPosition(0) != null }
            userTap(page.findViewHolderForAdapterPosition(0)!!.itemView)
            // Waiting for the exact count shows that the second folder adds to the first sticker
            // rather than replacing it.
            waitFor { layer.stickers.size == count + 1 }
        }

        val photo = apply(editor) { editor.tap(tool, R.id.toCustomStickerViewBtnApply) }
        assertEquals(200, photo.width)
    }

    @Test
    fun textTypedOnThePhotoIsDrawnIntoIt() {
        // the Menu's text tile: the tool's cate and the photo
        val editor = open(solid(200, 100, Color.BLUE), "BEAUTY_CATE" to "TYPE_BEAUTY_TEXT")
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.onlyTextMagicViewLayout).visibility)
        editor.tap(R.id.onlyTextMagicViewRoot, R.id.toCustomTextLayoutAddText)
        // Typed straight into the field and confirmed with the input's own apply, before the
        // tool's apply draws it.
        editor.findViewById<EditText>(R.id.toTextOnEdtInput).setText("HH")
        editor.tap(R.id.onlyTextMagicViewRoot, R.id.toTextOnBtnInputApply)

        val photo = apply(editor) { editor.tap(R.id.onlyTextMagicViewRoot, R.id.toCustomTextBtnApply) }

        assertEquals(Color.BLUE, photo.getPixel(5, 5))
        assertEquals(Color.BLUE, photo.getPixel(195, 95))
        var text = 0
        // Counts every non-blue pixel of the 200x100 photo; more than 10 shows that text was
        // drawn, while the two corner checks show it stayed off the edges.
        for (x in 0 until 200) for (y in 0 until 100) if (photo.getPixel(x, y) != Color.BLUE) text++
        assertTrue("text pixels: $text", text > 10)
    }

    @Test
    fun classicFrameGoesAroundThePhoto() {
        // A 100x100 green photo with the frame tool open, shared by the frame and lock tests.
        val editor = openFrameTool()
        pickFrame(editor, 0)
        val photo = apply(editor) { editor.tap(R.id.mFrameCustomView, R.id.frameIvTick) }
        // the first classic frame: a brown border, open in the middle
        assertEquals(Color.rgb(139, 69, 19), photo.getPixel(3, 50))
        // (3,50) lies on the left border of the 100x100 photo, and (50,50) is the green photo left
        // showing in the frame's opening.
        assertEquals(Color.GREEN, photo.getPixel(50, 50))
    }

    @Test
    fun creativeFrameFromTheFrameBrowserTakesTheGalleryPersonAndMakesThePhoto() {
        // as AllFrameMagicActivity opens it: frame 1 of "love", no photo
        ConstantMagic.setFolder(AppConst.FOLDER_API)
        // The creative frame module takes its URL and parameter from ConstantMagic, so setFolder
        // must run first.
        ConstantCreativeFrame.setUrlFrame(ConstantMagic.URL_API_FRAME, ConstantMagic.PRAM_FRAME)
        // With a null photo no PATH_BEAUTY is put, and open() skips its wait for bitmapOrigin; Int
        // extras stay Int, the rest go in as strings.
        val editor = open(null, "DATA_FRAME_INDEX" to 1, "DATA_FRAME_CATE" to "love", "BEAUTY_CATE" to "CATE_CREATIVE_FRAME")
        val frames = editor.findViewById<RecyclerView>(R.id.creativeRcvFrame)
        // Waits until the frame list holds more than three items and the preview image has been
        // set.
        waitFor { frames.childCount > 3 && editor.findViewById<ImageView>(R.id.creativeImgResult).drawable != null }
        // apply with no person yet asks for one from the gallery
        editor.tap(R.id.creativeFrameMagicView, R.id.creativeIvApply)
        // A 100x100 white picture with a 20x20 blue square at 40..59, used as the person the frame
        // takes.
        val person = solid(100, 100, Color.WHITE).apply { for (y in 40 until 60) for (x in 40 until 60) setPixel(x, y, Color.BLUE) }
        pickPhoto(editor, person)
        // The pick-photo prompt hides once the person has been taken in.
        waitFor { editor.findViewById<View>(R.id.creativeTxtPickPhoto).visibility == View.GONE }

        editor.tap(R.id.creativeFrameMagicView, R.id.creativeIvApply)
        // bitmapOrigin started null here, so any non-null value is the frame's output.
        waitFor { editor.bitmapOrigin != null }

        val photo = editor.bitmapOrigin!!
        // The output is 80x100, the frame's shape rather than the person's 100x100; (40,50) holds
        // the blue square and the corner (2,2) the frame's own colour.
        assertEquals(80, photo.width)
        assertEquals(100, photo.height)
        assertEquals(Color.BLUE, photo.getPixel(40, 50))
        assertEquals(Color.rgb(255, 182, 193), photo.getPixel(2, 2))
    }

    @Test
    fun pictureInPictureKeepsThePhotoSharpInTheFrameOverABlurredCopy() {
        // black and white stripes: sharp they stay pure, blurred they turn grey
        val stripes = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
            // Stripes 8 px wide: x / 8 even is black and odd is white, so x 0..7 is black, 8..15
            // white, and so on.
            for (y in 0 until 100) for (x in 0 until 100) setPixel(x, y, if ((x / 8) % 2 == 0) Color.BLACK else Color.WHITE)
        }
        val editor = open(stripes)
        editor.openTool(ItemKey.BEAUTY_PIP)
        val photo = apply(editor) { editor.tap(R.id.pipMagicView, R.id.txtApplyPip) }
        // Along row 5 at x 0..14 the values must sit between 40 and 215, a blur of black and
        // white; sharp stripes would read only 0 or 255.
        for (x in 0 until 15) assertTrue(Color.red(photo.getPixel(x, 5)) in 40..215)
        assertEquals(Color.WHITE, photo.getPixel(50, 19))
    }

    @Test
    fun mirrorCopiesTheLeftHalfOntoTheRight() {
        val halves = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply {
            // The left 20 columns are red and the right 20 blue.
            for (y in 0 until 20) for (x in 0 until 40) setPixel(x, y, if (x < 20) Color.RED else Color.BLUE)
        }
        val editor = open(halves)
        editor.openTool(ItemKey.BEAUTY_MIRROR)
        val photo = apply(editor) { editor.tap(R.id.viewMirrorMagic, R.id.txtApplyMirror) }
        assertEquals(40, photo.width)
        // (35,10) was blue in the source, so red there shows the left half copied over the right;
        // (5,10) stays red and the width stays 40.
        assertEquals(Color.RED, photo.getPixel(35, 10))
        assertEquals(Color.RED, photo.getPixel(5, 10))
    }

    @Test
    fun portraitPutsThePersonInAColouredFrameShape() {
        // A 100x100 white wall with a red person square at 33..65.
        val editor = open(person(Color.RED))
        editor.openTool(ItemKey.BEAUTY_PORTRAIT)
        val colors = editor.findViewById<RecyclerView>(R.id.rcImageColor)
        // The colour list must hold its four entries before one can be chosen.
        waitFor { colors.adapter?.itemCount == 4 }
        idleFor(300)
        // Switches to the colour tab, then takes its first entry.
        editor.tap(R.id.portraitMagicView, R.id.txtColorPortrait)
        editor.tapInList(R.id.portraitMagicView, R.id.rcImageColor, 0)
        val draw = editor.findViewById<View>(R.id.portraitDraw)
        // The draw view only has a size once laid out, and apply needs that size; 500 ms more lets
        // it draw.
        waitFor { draw.width > 0 }
        idleFor(500)

        val photo = apply(editor) { editor.tap(R.id.portraitMagicView, R.id.btnSavePortrait) }

        assertEquals(Color.RED, photo.getPixel(photo.width / 2, photo.height / 2))
        // around the person: the gradient, no longer the white wall
        assertFalse(photo.getPixel(1, 1) == Color.WHITE)
        // Not white and fully opaque at (1,1): the corner was painted over, not left transparent.
        assertEquals(255, Color.alpha(photo.getPixel(1, 1)))
    }

    @Test
    fun backgroundChangerFromTheColourTilePutsThePersonOnThePickedColour() {
        // the Menu's background-colour tile: the tool's cate and the photo
        val editor = open(person(Color.RED, 60), "BEAUTY_CATE" to "TYPE_BEAUTY_BG_COLOR")
        // Waits inside the list container until the colour list has more than one entry, because
        // entry 1 is tapped next.
        waitFor { (editor.findViewById<View>(R.id.flBgChangeList).findViewById<RecyclerView>(R.id.recycleStaticPhoto)?.adapter?.itemCount ?: 0) > 1 }

        // the second colour of the list is black
        val photo = apply(editor) { editor.tapInList(R.id.flBgChangeList, R.id.recycleStaticPhoto, 1) }

        // Tapping the colour applies it at once. (3,3) was wall, and (30,30) lies inside the red
        // square of the 60 px person, which spans 20..39.
        assertEquals(Color.BLACK, photo.getPixel(3, 3))
        assertEquals(Color.RED, photo.getPixel(30, 30))
    }

    @Test
    fun backgroundChangerPutsThePersonOnACataloguePictureAtAPhotoLikeSize() {
        // A 240x320 white photo with an 80x120 red block at x 80..159 and y 100..219.
        val editor = open(solid(240, 320, Color.WHITE).apply { for (y in 100 until 220) for (x in 80 until 160) setPixel(x, y, Color.RED) })
        editor.openTool(ItemKey.BEAUTY_CHANGER_BG)
        waitFor { editor.findViewById<View>(R.id.flBgChangeList).findViewById<View>(R.id.recycleStaticPhoto) != null }
        // background.json: the first picture of "beach", a blue 720x960
        editor.tapInList(R.id.flBgChangeList, R.id.recycleStaticPhoto, 0)
        // The picture loads behind a progress cover; the extra 200 ms lets the view settle before
        // saving.
        waitFor { editor.findViewById<View>(R.id.rlProgressLoadingBgChangeReskin)?.visibility == View.GONE }
        idleFor(200)

        // This tool's result goes through the editor's own Save button, not a button in the tool.
        val photo = apply(editor) { userTap(editor.findViewById(R.id.uiEditSave)) }

        // The output takes the picture's 720x960 size, three times the photo's. The red block's
        // centre (120,160) scaled by 3 lands at (360,480), and (10,10) shows the picture.
        assertEquals(720, photo.width)
        assertEquals(960, photo.height)
        assertEquals(Color.rgb(40, 140, 220), photo.getPixel(10, 10))
        assertEquals(Color.RED, photo.getPixel(360, 480))
    }

    @Test
    fun dripBackgroundReplacesTheWallAroundThePerson() {
        // A 40x40 blue wall with a red square at 13..25.
        val editor = open(person(Color.RED, 40, Color.BLUE))
        editor.openTool(ItemKey.BEAUTY_DRIP)
        val loading = editor.findViewById<View>(R.id.llLoadingDrip)
        waitFor { loading.visibility != View.VISIBLE }
        editor.tap(R.id.dripMagicView, R.id.txtTabBackground)
        // After the loading cover clears, switches to the background tab and picks its second
        // entry, then waits for that to load in turn.
        editor.tapInList(R.id.dripMagicView, R.id.rcBackgroundDrip, 1)
        idle()
        waitFor { loading.visibility != View.VISIBLE }

        val photo = apply(editor) { editor.tap(R.id.dripMagicView, R.id.txtApplyDrip) }

        assertTrue(photo.getPixel(2, 2) != Color.BLUE)
        // (2,2) was the blue wall, so any other colour there shows the background replaced it;
        // (20,20) lies inside the red square.
        assertEquals(Color.RED, photo.getPixel(20, 20))
    }

    @Test
    fun doubleExposureBlendsTheCataloguePictureIntoThePhoto() {
        val grey = Color.rgb(100, 100, 100)
        val editor = open(solid(40, 40, grey))
        editor.openTool(ItemKey.BEAUTY_DOUBLE)
        val items = editor.findViewById<RecyclerView>(R.id.deRvItem)
        waitFor { items.findViewHolderForAdapterPosition(0) != null }
        idleFor(300)
        // The tap goes to the row's deLayoutItem child rather than to the row view itself.
        userTap(items.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.deLayoutItem))
        waitFor { editor.findViewById<View>(R.id.deLayoutLoading).visibility != View.VISIBLE }
        idleFor(500)

        val photo = apply(editor) { editor.tap(R.id.deDoubleExposureView, R.id.deLayoutApply) }

        assertEquals(40, photo.width)
        // A flat grey photo can only change at its centre if the picture was blended in; the 40 px
        // size is kept.
        assertTrue(photo.getPixel(20, 20) != grey)
    }

    @Test
    fun dispersionBreaksTheBrushedPartOfThePersonIntoParticles() {
        val editor = open(person(Color.RED))
        editor.openTool(ItemKey.BEAUTY_DISPERSION)
        val loading = editor.findViewById<View>(R.id.llLoadingDispersion)
        // The brush layer can be used only after the tool's loading cover is gone.
        waitFor { loading.visibility == View.GONE }
        val brush = editor.findViewById<ImageView>(R.id.imgBrushDispersion)
        // the brush layer takes the shown photo's size once the tool has laid it out
        waitFor { brush.drawable != null && brush.width > 0 }
        // a zigzag over the upper left of the person (33..66)
        val t = SystemClock.uptimeMillis()
        // The zigzag starts at 0.36 of width and height, swings x between 0.5 and 0.36 while y
        // steps by 0.02 to 0.48, and lifts at the centre. In a 100 px photo that covers about
        // 36..50.
        brush.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, brush.width * 0.36f, brush.height * 0.36f, 0))
        for (i in 1..6) brush.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
            brush.width * (if (i % 2 == 0) 0.36f else 0.5f), brush.height * (0.36f + i * 0.02f), 0))
        brush.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, brush.width * 0.5f, brush.height * 0.5f, 0))
        // Two seconds let the tool finish working the stroke before apply.
        idleFor(2000)

        val photo = apply(editor) { editor.tap(R.id.mDispersionCustomView, R.id.imgApplyDispersion) }

        // the brushed part of the person is gone to the wall behind, bar its particles; the rest of the person stays
        var gone = 0
        // Counts pixels in the 38..47 square whose green is above 120. The red person has green 0
        // and the white wall 255, so green there means the wall is showing through.
        for (x in 38 until 48) for (y in 38 until 48) if (Color.green(photo.getPixel(x, y)) > 120) gone++
        assertTrue("$gone of 100 brushed pixels show the wall", gone > 30)
        // (60,60) lies inside the person (33..65) but below the brushed zigzag, so it must still
        // be pure red.
        assertEquals(Color.RED, photo.getPixel(60, 60))
        // red particles have flown out over the wall
        var particles = 0
        // The top 30 rows held only white wall in the source, so a pixel much redder than green
        // there is a particle.
        for (x in 0 until 100) for (y in 0 until 30) { val c = photo.getPixel(x, y); if (Color.red(c) > Color.green(c) + 30) particles++ }
        assertTrue(particles > 0)
    }

    @Test
    fun colourSplashLeavesTheUnbrushedPhotoGrey() {
        val editor = open(solid(100, 100, Color.RED))
        editor.openTool(ItemKey.BEAUTY_COLOR_SPLASH)
        // Applied with no brushing, so the whole photo should come out grey.
        val photo = apply(editor) { editor.tap(R.id.colorSplashView, R.id.txtApplySplash) }
        val p = photo.getPixel(50, 50)
        assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p))
        // Equal R, G and B means grey, and the 40..120 bounds leave room for how the tool weights
        // pure red when greying.
        assertTrue(Color.red(p) in 40..120)
    }

    @Test
    fun aLockedFrameAsksAndAVideoNeverGrantsIt() {
        val editor = openFrameTool()
        // Kept so that the end of the test can prove by identity that the photo was never
        // replaced.
        val before = editor.bitmapOrigin
        // the third classic frame is past the two free ones
        editor.tapInList(R.id.mFrameCustomView, R.id.frameRcvItem, 2)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // While the dialog asks, the frame view shows no frame bitmap.
        assertNull(frameShown(editor))

        // Found by its text, searching depth-first from the dialog's decor view.
        userTap(findButton(dialog.window!!.decorView, editor.getString(R.string.unlock_watch_video))!!)
        idleFor(500)
        // the dialog's video answers nothing: the frame stays locked and the photo as it was
        editor.tapInList(R.id.mFrameCustomView, R.id.frameRcvItem, 2)
        assertNull(frameShown(editor))
        // The same instance: the editor's photo object was not replaced.
        assertTrue(editor.bitmapOrigin === before)
    }

    @Test
    fun vipSetInTheTestUnlocksTheLockedFrame() {
        val editor = openFrameTool()
        editor.tapInList(R.id.mFrameCustomView, R.id.frameRcvItem, 2)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The finally block resets the global flags and the tool views even when an assert fails,
        // so later tests start locked.
        try {
            // paid, set here only; the editor hears of it and refreshes its tools
            InApp.setVip(true)
            // Invoked directly once VIP is set; the test then expects the lock dialog closed and
            // frame 2 selectable.
            DialogLockVip(editor).invoke()
            idle()
            assertFalse(dialog.isShowing)
            pickFrame(editor, 2)
            val photo = apply(editor) { editor.tap(R.id.mFrameCustomView, R.id.frameIvTick) }
            // (3,50) lies on the third frame's border, whose colour differs from the first
            // frame's.
            assertEquals(Color.rgb(0, 0, 128), photo.getPixel(3, 50))
        } finally {
            InApp.setVip(false)
            relock(editor)
        }
    }

    @Test
    fun removeVideoBoughtInTheTestUnlocksTheLockedFrame() {
        val editor = openFrameTool()
        try {
            // No dialog is shown first here: the flag is set, the unlock path is invoked, and
            // frame 2 must then be pickable.
            InApp.setRemoveVideo(true)
            DialogLockUnlockVideo(editor).invoke()
            idle()
            pickFrame(editor, 2)
            val photo = apply(editor) { editor.tap(R.id.mFrameCustomView, R.id.frameIvTick) }
            assertEquals(Color.rgb(0, 0, 128), photo.getPixel(3, 50))
        } finally {
            InApp.setRemoveVideo(false)
            relock(editor)
        }
    }

    /** The tools' unlock flags are shared: back to unpaid for the tests that follow. */
    private fun relock(editor: Activity) {
        // Each tool view is reset through its own setters: the text, sticker and background views
        // use updateBuyVip and updateIsVideo, while the rest use unlockVip and unlockVideo.
        editor.findViewById<FilterBeautyView>(R.id.filterBeautyView).apply { unlockVip(false); unlockVideo(false) }
        editor.findViewById<EffectViewMagic>(R.id.effectViewMagic).apply { unlockVip(false); unlockVideo(false) }
        editor.findViewById<OnlyTextMagicView>(R.id.onlyTextMagicViewRoot).apply { updateBuyVip(false); updateIsVideo(false) }
        editor.findViewById<OnlyStickerMagicView>(R.id.onlyStickerMagicViewRoot).apply { updateBuyVip(false); updateIsVideo(false) }
        editor.findViewById<BGChangeMagicView>(R.id.viewBgChange).apply { updateBuyVip(false); updateIsVideo(false) }
        editor.findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView).apply { unlockVip(false); unlockVideo(false) }
        editor.findViewById<PipMagicView>(R.id.pipMagicView).apply { unlockVip(false); unlockVideo(false) }
        editor.findViewById<DoubleExposureView>(R.id.deDoubleExposureView).apply { unlockVip(false); unlockVideo(false) }
        editor.findViewById<MagicSkyView>(R.id.mSkyCustomView).apply { unlockVip(false); unlockVideo(false) }
        editor.findViewById<SpiralCustomView>(R.id.mSpiralCustomView).apply { unlockVip(false); unlockVideo(false) }
        editor.findViewById<FrameCustomView>(R.id.mFrameCustomView).apply { unlockVip(false); unlockVideo(false) }
        editor.findViewById<ImageGlitchView>(R.id.glitchViewMagic).apply { unlockVip(false); unlockVideo(false) }
        editor.findViewById<HairColorMagicView>(R.id.hairColorView).apply { unlockVip(false); unlockVideo(false) }
    }

    private fun findButton(view: View, text: String): Button? {
        // Depth-first; the text is compared exactly, so the label must match the string resource.
        if (view is Button && view.text == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findButton(view.getChildAt(i), text)?.let { return it }
        return null
    }

    // --- the editor as the app opens it ---

    /** Starts the editor as the app's starters do: PATH_BEAUTY (a photo file) and the extras given. */
    internal fun open(photo: Bitmap?, vararg extras: Pair<String, Any>): BeautyEditorActivity {
        // as LoadingActivity and MenuActivity do before the editor opens
        val app = RuntimeEnvironment.getApplication()
        // Gives AdsManager a video ad id from resources before the editor starts, as the app's
        // earlier screens would.
        AdsManager.getInstance().adMobID = AdMobID().apply { setIdVideo(app.getString(R.string.admob_id_video)) }
        ConstantMagic.setFolder(AppConst.FOLDER_API)
        val intent = Intent(app, BeautyEditorActivity::class.java)
        // The bitmap is written as a PNG and its path passed; with a null photo the extra is left
        // out.
        photo?.let { intent.putExtra("PATH_BEAUTY", file(it, "photo")) }
        // Int values stay Int, so getIntExtra reads them; any other value goes in as its string.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        // Built without setup, so the ActivityManager can be configured before onCreate runs.
        val controller = Robolectric.buildActivity(BeautyEditorActivity::class.java, intent)
        // a device with OpenGL ES 2, as the effect tool's GPU view asks
        val am = controller.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        val editor = controller.setup().get()
        // Waits for the photo file to be decoded into bitmapOrigin; with no photo this wait is
        // skipped.
        if (photo != null) waitFor { editor.bitmapOrigin != null }
        idle()
        return editor
    }

    /** Taps the bottom bar's tab, then the tool's tile in the item strip. */
    internal fun openItem(editor: BeautyEditorActivity, tab: Int, position: Int) {
        // The rest of this file's tests reach tools through openTool or start extras rather than
        // through this helper.
        val bar = editor.findViewById<SmoothBottomBar>(R.id.bottomBar)
        val t = SystemClock.uptimeMillis()
        // A lift at the centre of the tab's slot: with five equal slots tab 1 sits at 1.5/5 of the
        // width, for example x 216 on a 720 px bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.width * (tab + 0.5f) / 5, bar.height / 2f, 0))
        idle()
        val items = editor.findViewById<RecyclerView>(R.id.rcViewItem)
        // Scrolled first, because an off-screen row has no view holder to tap.
        items.scrollToPosition(position)
        waitFor { items.findViewHolderForAdapterPosition(position) != null }
        tap(items.findViewHolderForAdapterPosition(position)!!.itemView)
        // Lets the opened tool's delayed work run before the caller touches it.
        idleFor(600)
    }

    /**
     * A 100x100 green photo, so the frames' border colours stand out against it.
     */
    internal fun openFrameTool(): BeautyEditorActivity {
        val editor = open(solid(100, 100, Color.GREEN))
        editor.openTool(ItemKey.BEAUTY_FRAME)
        return editor
    }

    internal fun pickFrame(editor: BeautyEditorActivity, position: Int) {
        editor.tapInList(R.id.mFrameCustomView, R.id.frameRcvItem, position)
        // Waits until the frame view actually shows a bitmap, not just for the tap.
        waitFor { frameShown(editor) != null }
    }

    /**
     * Returns null while no frame bitmap is shown.
     */
    private fun frameShown(editor: Activity) =
        (editor.findViewById<ImageView>(R.id.frameImgFrame).drawable as? BitmapDrawable)?.bitmap

    /** Runs the tool's apply and waits for the editor to take its result as the photo. */
    internal fun apply(editor: BeautyEditorActivity, press: () -> Unit): Bitmap {
        // Compared by identity: a tool's result is a new bitmap object, and waitFor fails after
        // ten seconds if none comes.
        val before = editor.bitmapOrigin
        press()
        waitFor { editor.bitmapOrigin !== before }
        // A further 300 ms so the editor finishes taking the result before it is read and
        // returned.
        idleFor(300)
        assertTrue(editor.bitmapOrigin !== before)
        return editor.bitmapOrigin!!
    }

    /** The gallery's answer to the editor's pick: the picked photo's path under KEY_GET_IMAGE. */
    private fun pickPhoto(editor: Activity, picked: Bitmap) {
        idle()
        // Pops the picker request the tool started; null would mean no picker was asked for.
        val asked = shadowOf(editor).nextStartedActivityForResult
        assertNotNull(asked)
        assertEquals(DirectPickImageActivity::class.java.name, asked.intent.component!!.className)
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(file(picked, "picked"))))
        idle()
    }

    private fun file(bitmap: Bitmap, name: String): String {
        // nanoTime keeps file names apart when one test writes several bitmaps.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "$name${System.nanoTime()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /**
     * One colour over the whole ARGB_8888 bitmap, the base for the patterns the tests draw.
     */
    internal fun solid(w: Int, h: Int, color: Int): Bitmap =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    // a square person of the given colour in the middle third of a plain wall
    private fun person(color: Int, size: Int = 100, wall: Int = Color.WHITE): Bitmap =
        solid(size, size, wall).apply { for (y in size / 3 until size * 2 / 3) for (x in size / 3 until size * 2 / 3) setPixel(x, y, color) }

    /** A finger's tap at the view's centre: touch listeners see it, and a clickable view clicks on the lift. */
    internal fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        // Both events at the view's centre, with the lift 50 ms after the down, so a clickable
        // view sees a complete tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.width / 2f, view.height / 2f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.width / 2f, view.height / 2f, 0))
        idle()
    }

    /**
     * Runs only the tasks already due on the main looper, without moving its clock.
     */
    internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Moves the main looper's clock by ms so delayed tasks run.
     */
    internal fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Real 20 ms sleeps let background threads progress, and 50 ms looper steps deliver their
     * callbacks. The loop stops once done() holds or ms elapse, then asserts done(), failing with
     * the time waited.
     */
    internal fun waitFor(ms: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue("waited $ms ms", done())
    }
}
