/*
 * Defines public static string constants whose values each equal the exact text of their own field
 * name. Most are grouped by prefix (MENU_, PIP_ITEM_, SKY_TAB_, SKY_ITEM_, SPIRAL_,
 * SAVE_CONTINUE_, SAVE_SHARE_, EDIT_), and a few stand outside those groups. The class has no
 * methods and no instance state, so callers read the fields through the class name. Each field is
 * a static final String set from a literal, which makes it a compile-time constant that Java
 * copies into every class referencing it. A changed value therefore reaches callers only after
 * they are recompiled.
 */
package g3.editor;

/**
 * No two fields share a value, so each string maps back to exactly one field. A new constant whose
 * value repeats an existing one would make the two indistinguishable to any code that compares the
 * strings.
 */
public class FirebaseEvents {
    /**
     * These two values and OPEN_APP_ADS_DISMISSED below share no group prefix, so a prefix test
     * such as startsWith("MENU_") never matches them.
     */
    public static final String WATCH_VIDEO_COMPLETE = "WATCH_VIDEO_COMPLETE";
    public static final String OPEN_APP_ADS_DISMISSED = "OPEN_APP_ADS_DISMISSED";

    // MENU_
    public static final String MENU_TOP_ADS = "MENU_TOP_ADS";
    /**
     * The MENU_ group runs from MENU_TOP_ADS down to MENU_COLLAGE_CREATIVE. Its blank-line
     * sub-blocks and the order of declaration change no value.
     */
    public static final String MENU_SCROLL_BOTTOM = "MENU_SCROLL_BOTTOM";
    public static final String MENU_MORE_MY_PHOTO = "MENU_MORE_MY_PHOTO";

    public static final String MENU_FILTER = "MENU_FILTER";
    public static final String MENU_BORDER = "MENU_BORDER";
    /**
     * MENU_COLOR is a prefix of MENU_COLOR_SPLASH, so startsWith(MENU_COLOR) matches both strings,
     * while equals matches only this one.
     */
    public static final String MENU_COLOR = "MENU_COLOR";
    public static final String MENU_ROTATE = "MENU_ROTATE";
    public static final String MENU_BLUR = "MENU_BLUR";
    public static final String MENU_CROP = "MENU_CROP";
    public static final String MENU_STICKER = "MENU_STICKER";
    /**
     * The same prefix overlap holds here: startsWith(MENU_CAMERA) also matches MENU_CAMERA_GLITCH
     * on the next line.
     */
    public static final String MENU_CAMERA = "MENU_CAMERA";
    public static final String MENU_CAMERA_GLITCH = "MENU_CAMERA_GLITCH";
    public static final String MENU_BACKGROUND_BLUR = "MENU_BACKGROUND_BLUR";
    public static final String MENU_BACKGROUND_EFFECT = "MENU_BACKGROUND_EFFECT";
    public static final String MENU_BACKGROUND_COLOR = "MENU_BACKGROUND_COLOR";
    public static final String MENU_BACKGROUND_CHANGER = "MENU_BACKGROUND_CHANGER";
    public static final String MENU_AUTO_BACKGROUND_CHANGER = "MENU_AUTO_BACKGROUND_CHANGER";
    public static final String MENU_BACKGROUND_EMOJI = "MENU_BACKGROUND_EMOJI";
    /**
     * MENU_HAIR is a prefix of MENU_HAIR_COLOR, MENU_HAIR_STYLE and MENU_HAIR_STYLE_FRAMES, so
     * startsWith(MENU_HAIR) matches four values. startsWith(MENU_HAIR_STYLE) matches two of them.
     */
    public static final String MENU_HAIR = "MENU_HAIR";
    public static final String MENU_CARTOON = "MENU_CARTOON";
    public static final String MENU_PORTRAIT = "MENU_PORTRAIT";
    public static final String MENU_MIRROR = "MENU_MIRROR";
    public static final String MENU_GLITCH = "MENU_GLITCH";
    public static final String MENU_MOTION = "MENU_MOTION";
    public static final String MENU_COLOR_SPLASH = "MENU_COLOR_SPLASH";
    public static final String MENU_PIP = "MENU_PIP";
    public static final String MENU_STORY = "MENU_STORY";

    public static final String MENU_STYLE_TRANSFER = "MENU_STYLE_TRANSFER";
    public static final String MENU_DRIP = "MENU_DRIP";
    public static final String MENU_SPIRAL = "MENU_SPIRAL";
    public static final String MENU_SKY = "MENU_SKY";
    public static final String MENU_SKETCH = "MENU_SKETCH";
    public static final String MENU_PHOTO_COLLAGE = "MENU_PHOTO_COLLAGE";
    public static final String MENU_DOUBLE_EXPOSURE = "MENU_DOUBLE_EXPOSURE";
    public static final String MENU_TEXT_ON = "MENU_TEXT_ON";
    public static final String MENU_MAGIC = "MENU_MAGIC";

    public static final String MENU_AUTO_FILTER = "MENU_AUTO_FILTER";
    public static final String MENU_BRUSH = "MENU_BRUSH";
    public static final String MENU_TATTOO = "MENU_TATTOO";
    public static final String MENU_CROWN = "MENU_CROWN";

    public static final String MENU_VIDEO_EDITOR = "MENU_VIDEO_EDITOR";
    public static final String MENU_PHOTO_EDITOR = "MENU_PHOTO_EDITOR";

    /**
     * This uses the same words as MENU_BACKGROUND_EMOJI in swapped order, but it is a different
     * string. equals between the two is false, so code must use the exact constant its counterpart
     * expects.
     */
    public static final String MENU_EMOJI_BACKGROUND = "MENU_EMOJI_BACKGROUND";
    public static final String MENU_HAIR_COLOR = "MENU_HAIR_COLOR";
    public static final String MENU_HAIR_STYLE = "MENU_HAIR_STYLE";
    public static final String MENU_HAIR_STYLE_FRAMES = "MENU_HAIR_STYLE_FRAMES";

    public static final String MENU_CLASSIC_FRAME = "MENU_CLASSIC_FRAME";
    public static final String MENU_CLASSIC_PORTRAIT = "MENU_CLASSIC_PORTRAIT";
    public static final String MENU_CLASSIC_COLLAGE = "MENU_CLASSIC_COLLAGE";
    public static final String MENU_CREATIVE_FRAME = "MENU_CREATIVE_FRAME";
    public static final String MENU_PHOTO_FRAME = "MENU_PHOTO_FRAME";
    public static final String MENU_COLLAGE_CREATIVE = "MENU_COLLAGE_CREATIVE";


    /**
     * This is a lone tab value, not part of the PIP_ITEM_ block. A startsWith("PIP_") test
     * includes it, but a startsWith("PIP_ITEM_") test does not.
     */
    public static final String PIP_TAB = "PIP_TAB";

    // PIP_ITEM_
    public static final String PIP_ITEM_FILTER = "PIP_ITEM_FILTER";
    /**
     * With PIP_ITEM_FILTER above, these make four PIP_ITEM_ values. The suffixes FILTER and
     * STICKER also appear under SKY_TAB_, yet the full strings differ, so one cannot stand in for
     * the other.
     */
    public static final String PIP_ITEM_PIP = "PIP_ITEM_PIP";
    public static final String PIP_ITEM_STICKER = "PIP_ITEM_STICKER";
    public static final String PIP_ITEM_ADD_TEXT = "PIP_ITEM_ADD_TEXT";

    // SKY_TAB_
    public static final String SKY_TAB_SKY = "SKY_TAB_SKY";
    /**
     * Six SKY_TAB_ values exist. Only four of their suffixes (SKY, OVERLAY, ELEMENT, FILTER) have
     * a SKY_ITEM_ counterpart below, while STICKER and TEXT have none.
     */
    public static final String SKY_TAB_OVERLAY = "SKY_TAB_OVERLAY";
    public static final String SKY_TAB_ELEMENT = "SKY_TAB_ELEMENT";
    public static final String SKY_TAB_FILTER = "SKY_TAB_FILTER";
    public static final String SKY_TAB_STICKER = "SKY_TAB_STICKER";
    public static final String SKY_TAB_TEXT = "SKY_TAB_TEXT";


    // SKY_ITEM_
    public static final String SKY_ITEM_SKY = "SKY_ITEM_SKY";
    public static final String SKY_ITEM_OVERLAY = "SKY_ITEM_OVERLAY";
    public static final String SKY_ITEM_ELEMENT = "SKY_ITEM_ELEMENT";
    public static final String SKY_ITEM_FILTER = "SKY_ITEM_FILTER";

    // SPIRAL_ (Spiral Screen)
    public static final String SPIRAL_SCROLL_BLUR = "SPIRAL_SCROLL_BLUR";
    /**
     * The SPIRAL_ block holds 19 values. Four end in _CHANGE (the border and three emoji progress
     * values), SPIRAL_SCROLL_BLUR ends in neither suffix, and the other 14 end in _CLICK. A suffix
     * test is therefore needed to split them.
     */
    public static final String SPIRAL_FOCUS_CLICK = "SPIRAL_FOCUS_CLICK";
    public static final String SPIRAL_BORDER_PROGRESS_CHANGE = "SPIRAL_BORDER_PROGRESS_CHANGE";
    public static final String SPIRAL_EMOJI_ITEM_CLICK = "SPIRAL_EMOJI_ITEM_CLICK";
    public static final String SPIRAL_EMOJI_PROGRESS_SIZE_CHANGE = "SPIRAL_EMOJI_PROGRESS_SIZE_CHANGE";
    public static final String SPIRAL_EMOJI_PROGRESS_ALPHA_CHANGE = "SPIRAL_EMOJI_PROGRESS_ALPHA_CHANGE";
    public static final String SPIRAL_EMOJI_PROGRESS_ROTATION_CHANGE = "SPIRAL_EMOJI_PROGRESS_ROTATION_CHANGE";
    public static final String SPIRAL_EMOJI_ITEM_MORE_CLICK = "SPIRAL_EMOJI_ITEM_MORE_CLICK";
    public static final String SPIRAL_BACK_CLICK = "SPIRAL_BACK_CLICK";
    public static final String SPIRAL_SAVE_CLICK = "SPIRAL_SAVE_CLICK";
    public static final String SPIRAL_BACKGROUND_ITEM_CLICK = "SPIRAL_BACKGROUND_ITEM_CLICK";
    public static final String SPIRAL_BACKGROUND_ITEM_FOLDER_CLICK = "SPIRAL_BACKGROUND_ITEM_FOLDER_CLICK";
    public static final String SPIRAL_BACKGROUND_NONE_CLICK = "SPIRAL_BACKGROUND_NONE_CLICK";
    public static final String SPIRAL_ITEM_CLICK = "SPIRAL_ITEM_CLICK";
    /**
     * SPIRAL_ITEM_CLICK is not a prefix of this value, because NONE_ sits before CLICK.
     * startsWith(SPIRAL_ITEM_) matches three values: the plain item click, this one and the folder
     * click below.
     */
    public static final String SPIRAL_ITEM_NONE_CLICK = "SPIRAL_ITEM_NONE_CLICK";
    public static final String SPIRAL_ITEM_FOLDER_CLICK = "SPIRAL_ITEM_FOLDER_CLICK";
    public static final String SPIRAL_COLOR_ITEM_CLICK = "SPIRAL_COLOR_ITEM_CLICK";
    public static final String SPIRAL_COLOR_ITEM_NONE_CLICK = "SPIRAL_COLOR_ITEM_NONE_CLICK";
    public static final String SPIRAL_FILTER_ITEM_CLICK = "SPIRAL_FILTER_ITEM_CLICK";

    // SAVE
    public static final String SAVE_CONTINUE_ADD_STICKER = "SAVE_CONTINUE_ADD_STICKER";
    /**
     * With SAVE_CONTINUE_ADD_STICKER above, the SAVE_CONTINUE_ group holds 23 values, ending at
     * SAVE_CONTINUE_COLOR_SPLASH. Their suffixes echo MENU_ names only loosely, for example
     * SAVE_CONTINUE_CHANGER_BACKGROUND against MENU_BACKGROUND_CHANGER. So one cannot be built
     * from the other by swapping the prefix.
     */
    public static final String SAVE_CONTINUE_BLENDER = "SAVE_CONTINUE_BLENDER";
    public static final String SAVE_CONTINUE_VIDEO = "SAVE_CONTINUE_VIDEO";
    public static final String SAVE_CONTINUE_AUTO_DOUBLE_EXPOSURE = "SAVE_CONTINUE_AUTO_DOUBLE_EXPOSURE";
    public static final String SAVE_CONTINUE_DOUBLE_EXPOSURE = "SAVE_CONTINUE_DOUBLE_EXPOSURE";
    public static final String SAVE_CONTINUE_PHOTO_EDITOR = "SAVE_CONTINUE_PHOTO_EDITOR";

    public static final String SAVE_CONTINUE_PIP = "SAVE_CONTINUE_PIP";
    public static final String SAVE_CONTINUE_CHANGER_BACKGROUND = "SAVE_CONTINUE_CHANGER_BACKGROUND";
    public static final String SAVE_CONTINUE_BLUR = "SAVE_CONTINUE_BLUR";
    public static final String SAVE_CONTINUE_MOTION = "SAVE_CONTINUE_MOTION";
    public static final String SAVE_CONTINUE_SPIRAL = "SAVE_CONTINUE_SPIRAL";

    public static final String SAVE_CONTINUE_MIRROR = "SAVE_CONTINUE_MIRROR";
    public static final String SAVE_CONTINUE_AUTO_FILTER = "SAVE_CONTINUE_AUTO_FILTER";
    public static final String SAVE_CONTINUE_SKY = "SAVE_CONTINUE_SKY";
    public static final String SAVE_CONTINUE_BRUSH = "SAVE_CONTINUE_BRUSH";
    public static final String SAVE_CONTINUE_CROWN = "SAVE_CONTINUE_CROWN";
    public static final String SAVE_CONTINUE_TATTOO = "SAVE_CONTINUE_TATTOO";
    public static final String SAVE_CONTINUE_PORTRAIT = "SAVE_CONTINUE_PORTRAIT";
    public static final String SAVE_CONTINUE_DRIP = "SAVE_CONTINUE_DRIP";

    public static final String SAVE_CONTINUE_PHOTO_FRAME = "SAVE_CONTINUE_PHOTO_FRAME";
    public static final String SAVE_CONTINUE_PHOTO_COLLAGE = "SAVE_CONTINUE_PHOTO_COLLAGE";
    public static final String SAVE_CONTINUE_TEXT_EDITOR = "SAVE_CONTINUE_TEXT_EDITOR";
    public static final String SAVE_CONTINUE_COLOR_SPLASH = "SAVE_CONTINUE_COLOR_SPLASH";

    // SAVE_SHARE_
    public static final String SAVE_SHARE_FACEBOOK = "SAVE_SHARE_FACEBOOK";
    public static final String SAVE_SHARE_MESSAGE_FACEBOOK = "SAVE_SHARE_MESSAGE_FACEBOOK";
    public static final String SAVE_SHARE_TWITTER = "SAVE_SHARE_TWITTER";
    public static final String SAVE_SHARE_INSTAGRAM = "SAVE_SHARE_INSTAGRAM";
    /**
     * Only this value breaks the all-caps pattern. String comparison is case-sensitive, so
     * "SAVE_SHARE_PINTEREST" does not equal it, and calling toUpperCase on it gives a string that
     * no constant holds.
     */
    public static final String SAVE_SHARE_Pinterest = "SAVE_SHARE_Pinterest";
    public static final String SAVE_SHARE_MORE = "SAVE_SHARE_MORE";
    /**
     * This and the next two values sit under the SAVE_SHARE_ heading but lack that prefix, so
     * startsWith("SAVE_SHARE_") yields only the six share values above.
     */
    public static final String SAVE_BUTTON_HOME = "SAVE_BUTTON_HOME";
    public static final String SAVE_SET_WALLPAPER = "SAVE_SET_WALLPAPER";
    /**
     * This value ends with the whole MENU_EMOJI_BACKGROUND string, so an endsWith or contains test
     * for that string matches both constants.
     */
    public static final String SAVE_MENU_EMOJI_BACKGROUND = "SAVE_MENU_EMOJI_BACKGROUND";


    // EDIT_ (Edit Screen)
    public static final String EDIT_BRUSH = "EDIT_BRUSH";
    /**
     * With EDIT_BRUSH above, the block holds 36 EDIT_ values plus PHOTO_EDITOR_SAVE. Several
     * differ from their MENU_ twins, such as EDIT_DOUBLE against MENU_DOUBLE_EXPOSURE. Some, such
     * as EDIT_SKIN, EDIT_SLIM, EDIT_TONE and EDIT_DISPERSION, have no MENU_ twin at all.
     */
    public static final String EDIT_BACKGROUND_CHANGER = "EDIT_BACKGROUND_CHANGER";
    public static final String EDIT_HAIR = "EDIT_HAIR";
    public static final String EDIT_STORY = "EDIT_STORY";
    public static final String EDIT_PIP = "EDIT_PIP";
    public static final String EDIT_MIRROR = "EDIT_MIRROR";
    public static final String EDIT_GLITCH = "EDIT_GLITCH";
    public static final String EDIT_COLOR_SPLASH = "EDIT_COLOR_SPLASH";
    /**
     * This spelling differs from MENU_STYLE_TRANSFER, and the value matches the field name exactly
     * as written. Renaming the field together with its literal would change the string that
     * callers send and compare.
     */
    public static final String EDIT_STYLE_TRANFER = "EDIT_STYLE_TRANFER";
    public static final String EDIT_SPIRAL = "EDIT_SPIRAL";
    public static final String EDIT_DRIP = "EDIT_DRIP";
    public static final String EDIT_FOCUS = "EDIT_FOCUS";
    public static final String EDIT_CLASSIC_FRAME = "EDIT_CLASSIC_FRAME";
    public static final String EDIT_CLASSIC_PORTRAIT = "EDIT_CLASSIC_PORTRAIT";
    public static final String EDIT_CLASSIC_COLLAGE = "EDIT_CLASSIC_COLLAGE";
    public static final String EDIT_COLLAGE_CREATIVE = "EDIT_COLLAGE_CREATIVE";
    public static final String EDIT_TONE = "EDIT_TONE";
    public static final String EDIT_DISPERSION = "EDIT_DISPERSION";
    public static final String EDIT_DOUBLE = "EDIT_DOUBLE";
    public static final String EDIT_CARTOON = "EDIT_CARTOON";
    public static final String EDIT_SKIN = "EDIT_SKIN";
    public static final String EDIT_SLIM = "EDIT_SLIM";
    public static final String EDIT_SKY = "EDIT_SKY";
    public static final String EDIT_SKETCH = "EDIT_SKETCH";
    public static final String EDIT_MAGIC = "EDIT_MAGIC";
    public static final String EDIT_EFFECT = "EDIT_EFFECT";
    public static final String EDIT_TEXT_ON = "EDIT_TEXT_ON";
    public static final String EDIT_BACKGROUND_BLUR = "EDIT_BACKGROUND_BLUR";
    public static final String EDIT_BACKGROUND_COLOR = "EDIT_BACKGROUND_COLOR";
    public static final String EDIT_BACKGROUND_EFFECT = "EDIT_BACKGROUND_EFFECT";
    public static final String EDIT_BACKGROUND_EMOJI = "EDIT_BACKGROUND_EMOJI";
    public static final String EDIT_FILTER = "EDIT_FILTER";
    public static final String EDIT_ADJUSTMENT = "EDIT_ADJUSTMENT";
    /**
     * This sits among the EDIT_ values but starts with PHOTO_, so startsWith("EDIT_") misses it.
     * It is also a distinct string from SAVE_CONTINUE_PHOTO_EDITOR.
     */
    public static final String PHOTO_EDITOR_SAVE = "PHOTO_EDITOR_SAVE";
    public static final String EDIT_STICKER = "EDIT_STICKER";
    public static final String EDIT_CROP = "EDIT_CROP";
    public static final String EDIT_CAMERA = "EDIT_CAMERA";


}
