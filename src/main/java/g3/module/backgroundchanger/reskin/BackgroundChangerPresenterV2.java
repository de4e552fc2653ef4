package g3.module.backgroundchanger.reskin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import contentserver.ContentHost;
import g3.dustscratchfilter.entities.DataUrl;
import g3.module.backgroundchanger.emoji.DataDetailEmoji;
import g3.module.backgroundchanger.filter.BgImage;
import g3.module.backgroundchanger.reskin.model.ColorItemModel;
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils;
import g3.module.backgroundchanger.ui.dialog.utils.BgBlurUtils;
import g3.module.backgroundchanger.ui.dialog.utils.BgColorUtils;
import g3.module.backgroundchanger.ui.dialog.utils.BgEmojiUtils;
import g3.module.backgroundchanger.ui.dialog.utils.BgOverlayUtils;
import g3.module.list.data.entities.BgImageHorizontal;

/**
 * Presenter of the background changer: one per app. It holds the photo being edited and the person cut out of it
 * (full size for the results, small for the list thumbnails), the view that shows them (mvpView, a BGChangeMagicView),
 * the liked items (viewModel, the app's preferences) and the lists the detail screens page through. Ad layouts stay
 * null while no ad fills.
 */
public class BackgroundChangerPresenterV2 {

    public static boolean unLockAds = false;
    public static List<BgImage> listBgBlur = new ArrayList<>();
    public static List<DataDetailEmoji> listBgEmoji = new ArrayList<>();

    // The emoji catalogue under the content base (the one content setting), and its cache (folder, hours kept).
    public static final String EMOJI_BASE_API =
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/";
    public static final String EMOJI_PARAMETER = "API%2Femoji.json?alt=media";
    public static final String EMOJI_FOLDER_CACHE_EMOJi = "bgchange_emoji";
    public static final String EMOJI_FOLDER_CACHE_TIME_EMOJi = "24";

    /** Longest side of the list thumbnails' bitmaps. */
    private static final int SIZE_SCALE = 200;

    private static BackgroundChangerPresenterV2 instance;

    public static synchronized BackgroundChangerPresenterV2 getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundChangerPresenterV2(context.getApplicationContext());
        }
        return instance;
    }

    private final SharedPreferences viewModel;
    private View mvpView;
    private View layoutAds;
    private View layoutLoadingAds;
    private Bitmap bitmapOrigin;
    private Bitmap bitmapObject;
    private Bitmap bitmapOriginScale;
    private Bitmap bitmapObjectScale;

    private BackgroundChangerPresenterV2(Context context) {
        viewModel = context.getSharedPreferences("BGChangeLiked", Context.MODE_PRIVATE);
    }

    public SharedPreferences getViewModel() {
        return viewModel;
    }

    public View getMvpView() {
        return mvpView;
    }

    public void setMvpView(View mvpView) {
        this.mvpView = mvpView;
    }

    public View getLayoutAds() {
        return layoutAds;
    }

    public View getLayoutLoadingAds() {
        return layoutLoadingAds;
    }

    /** The photo and the person cut out of it (the same size); the thumbnails' copies are made from them. */
    public void setBitmap(Bitmap origin, Bitmap object) {
        bitmapOrigin = origin;
        bitmapObject = object;
        bitmapOriginScale = scale(origin);
        bitmapObjectScale = scale(object);
    }

    public Bitmap getBitmapOrigin() {
        return bitmapOrigin;
    }

    public Bitmap getBitmapObject() {
        return bitmapObject;
    }

    public Bitmap getBitmapOriginScale() {
        return bitmapOriginScale;
    }

    public Bitmap getBitmapObjectScale() {
        return bitmapObjectScale;
    }

    /** Sets the item's liked state from the saved likes; the type names the list the item comes from. */
    public void checkItemIsLiked(int type, Object item) {
        if (item instanceof BgImage) {
            ((BgImage) item).setLiked(viewModel.getBoolean(BgBlurUtils.INSTANCE.key((BgImage) item), false));
        } else if (item instanceof DataDetailEmoji) {
            ((DataDetailEmoji) item).setLiked(viewModel.getBoolean(BgEmojiUtils.INSTANCE.key((DataDetailEmoji) item), false));
        } else if (item instanceof BgImageHorizontal) {
            ((BgImageHorizontal) item).setLiked(viewModel.getBoolean(BgBackgroundUtils.INSTANCE.key((BgImageHorizontal) item), false));
        } else if (item instanceof ColorItemModel) {
            ((ColorItemModel) item).setLiked(viewModel.getBoolean(BgColorUtils.INSTANCE.key((ColorItemModel) item), false));
        } else if (item instanceof DataUrl) {
            ((DataUrl) item).setLiked(viewModel.getBoolean(BgOverlayUtils.INSTANCE.key((DataUrl) item), false));
        }
    }

    private static Bitmap scale(Bitmap bitmap) {
        if (bitmap == null) return null;
        float ratio = Math.min(1f, (float) SIZE_SCALE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
