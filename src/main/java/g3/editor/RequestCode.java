/*
 * Integer request codes used to tell apart results returned to activities, one for each screen or
 * action.
 */
package g3.editor;

public class RequestCode {
    public static final int SAVE_PHOTO = 101;
    public static final int CAMERA = 102;
    public static final int BLUR = 103;
    public static final int CHOOSE_PHOTO_VIA_CAMERA = 104;
    public static final int PHOTO_FRAMES_SCREEN = 106;
    public static final int CODE_NEXT_MY_PHOTO = 107;
    public static final int STICKER_SCREEN = 109;
    public static final int PICK_IMAGE = 110;
    public static final int CROP = 111;
    public static final int SAVE_EFFECT = 112;
    public static final int PIC_PIP = 113;
    /**
     * Four-digit codes, kept distinct from the three-digit ones above.
     */
    public static final int CROPCARTOON = 1110;
    public static final int PHOTO_CREATIVE_FRAMES_SCREEN = 1101;

}
