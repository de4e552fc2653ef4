/*
 * Runs one editing screen in one of four modes taken from the launch extras: single-photo editor,
 * collage, photo frame or creative frame. The mode chosen in onCreate steers almost every later
 * branch. onCreate binds the views and loads the mode's data in a background step, and its
 * completion builds the tool bars and the sticker library. Tool bars, panels and ManagerCollage
 * then call back into the listener methods here, which toggle panels and send edits either to
 * ManagerCollage (collage and frame) or to the photo bitmap (editor). Bitmaps returned by crop,
 * filter and adjustment pass through FileUtilsEditor into nextSavePhoto, which reloads them for
 * the current mode, and saving captures views to a bitmap, writes a JPEG and opens the save
 * screen.
 */
package g3.editor.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.collage.ManagerCollage;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.collage.customview.CollageItemContainer;
import com.collage.enums.TYPE_PHOTO_EDITOR;
import com.collage.enums.TYPE_ROTATE;
import com.collage.enums.TYPE_ZOOM;
import com.github.florent37.viewanimator.ViewAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.xiaopo.flying.photo.OnZoomLayoutListener;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.photo.ZoomLayout;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.Type;

import contentserver.ContentHost;
import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.crophoto.libsticker.ui.view.StickerViewV2;
import g3.editor.AppConst;
import g3.editor.AppUtils;
import g3.editor.R;
import g3.editor.RequestCode;
import g3.editor.components.BorderLayout;
import g3.editor.components.FakeImageSimpleImageLoadingListener;
import g3.editor.components.ListBackground;
import g3.editor.components.ListFilter;
import g3.editor.components.ListFrame;
import g3.editor.components.ListLayout;
import g3.editor.components.MyImageLoader;
import g3.editor.components.ToolsBottom;
import g3.editor.components.ToolsMasterBottom;
import g3.editor.components.ToolsSticker;
import g3.editor.components.ToolsTop;
import g3.editor.components.blur.BlurBitmap;
import g3.editor.custom.FrameView;
import g3.editor.custom.TutPinchZoomOverlay;
import g3.editor.dialog.CommonDialog;
import g3.editor.dialog.DialogInputText;
import g3.editor.enums.BitmapTransform;
import g3.editor.enums.Download;
import g3.editor.enums.SaveFirst;
import g3.editor.enums.SortTabIcon;
import g3.editor.enums.TypePhotoEditor;
import g3.editor.enums.TypeTool;
import g3.editor.fragment.RemoveBackgroundSheetFragment;
import g3.editor.interfaces.IBitmap;
import g3.editor.interfaces.OnBorder;
import g3.editor.interfaces.OnLayoutTools;
import g3.editor.interfaces.OnListFilter;
import g3.editor.interfaces.OnListFrame;
import g3.editor.interfaces.OnListLayout;
import g3.editor.interfaces.OnLoadImageFromURL;
import g3.editor.interfaces.OnToolsMasterBottom;
import g3.editor.interfaces.OnToolsSticker;
import g3.editor.interfaces.OnToolsTop;
import g3.editor.magic.activity.SaveBeautyActivity;
import g3.editor.magic.vip.InApp;
import g3.editor.magic.vip.VipUtils;
import g3.editor.utils.photoeditor.CollageBeauty;
import g3.editor.utils.photoeditor.FileUtilsEditor;
import g3.editor.utils.photoeditor.LoadDataBitmap;
import g3.editor.utils.photoeditor.PhotoEditorUpdate;
import g3.module.dialogmagic.DiaLogBackApp;
import g3.module.libspiralmagic.ui.customview.FocusBodyAndSkyView;
import g3.module.libstickermagic.sticker.StickerLayoutCustomView;
import g3.module.libstickermagic.texton.CustomTextLayoutTextOn;
import g3.module.libstickermagic.ui.StickerViewLayout;
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity;
import g3.moduleadsmanager.AdsManager;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;
import g3.moduletextonphoto.event.TouchIntro;
import g3.moduletextonphoto.utils.UtilsViewText;
import g3.moduletextonphoto.view.MTInputText;
import g3.moduletextonphoto.view.MTManagerTextEditor2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import lib.admob.MyAdMob;
import lib.myfirebase.MyFirebase;
import lib.mylibutils.MyLog;
import lib.mylibutils.OnCustomClickListener;
import lib.mylibutils.UtilLibAnimKotlin;
import lib.mylibutils.UtilLibKotlin;
import lib.mylibutils.model.Define;
import lib.mylibutils.model.PhotoFrames;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.myinterface.IHandler;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SCREEN;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoEditorActivity extends BaseActivity
        implements OnToolsMasterBottom, OnLayoutTools, OnToolsSticker, OnToolsTop, OnListFilter,
        OnListLayout, OnBorder, ListenerManagerCollageForActivity, OnListFrame,
        ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {

  private static final int REQUEST_CODE_INTRO_EMOJI_BACKGROUND = 1998;
  private static final String TAG = "PhotoEditorActivity";
  /**
   * Prefix for collage cache files, taken once per activity from the creation time; nextSavePhoto
   * appends a cycling counter and .png, so each session writes its own set of names.
   */
  String fileNameCacheForCollage = "" + System.currentTimeMillis();
  ImageView imgViewCloseDetailCollage;
  /**
   * Path of the photo being edited: the main photo in the editor, the selected slot's file in a
   * collage. Crop, blur, pick and save results update it.
   */
  private String pathFilePhoto = "";
  private Boolean isCrop = false;
  /**
   * Size of stickerView after its first layout, recorded by setSizeDefault; both stay 0 until
   * then.
   */
  private int widthDefault = 0;
  private int heightDefault = 0;
  /**
   * Index into pathList of the collage slot being edited; picked and re-saved photos are written
   * back at this index.
   */
  private int positionCollage = 0;
  private boolean isTextSticker = false;
  /**
   * Layout variant and cell count handed to ManagerCollage; both are -1 until a mode's initialiser
   * sets them, and the editor sets one cell with variant 0.
   */
  private int indexDefineCollage = -1;
  private int totalCollageItemContainer = -1;
  private SortTabIcon firstTabIcon = SortTabIcon.TATTOO;
  /**
   * Read from the IS_SORT_TAB extra; when true, initViews switches the sticker button's icon and
   * text to firstTabIcon.
   */
  private boolean isSortTab;
  private boolean isBitmapPhotoMainChanged = false;
  private int ACTION_PICK_PHOTO = 0;
  private String urlItemFrameClick = "";
  private String urlItemBackgroundClick = "";
  /**
   * Gate for remote downloads. It is cleared when a filter, frame or background download starts
   * and set again on success or failure, so taps that arrive in between are ignored.
   */
  private boolean isDownloadResourceDone = true;
  /**
   * Frame-mode target size for the filter overlay, stored by changePhotoFrame and read by
   * resizeFilter.
   */
  private int withFilterTarget = 0;
  private int heightFilterTarget = 0;
  private String pathFileEditor;
  private String pathFileFrame;
  private String pathFileCreativeFrame;
  private ArrayList<String> pathList;
  private TypePhotoEditor typePhotoNeedEdit;
  /**
   * Marks whether the current state counts as saved. Edits clear it; initPhotoEditor and
   * goSaveScreen set it.
   */
  private boolean isSave = true;
  private boolean isSaveBitmap = false;
  private boolean isBitmapFrame = false;
  private boolean isAdjustment = false;
  private boolean isCollageClick = false;
  /**
   * Scale of the collage border view, recorded before the view is collapsed for the root snapshot
   * and reused to scale its separate capture.
   */
  private float saveScaleX;
  private float saveScaleY;
  /**
   * Photo of the selected collage slot, or the creative-frame photo; filter, adjustment and crop
   * start from it.
   */
  private Bitmap bitmapCollage;
  /**
   * Layers captured for a collage save (root snapshot, border view, filter overlay), combined in
   * saveForPhotoCollageAndPhotoFrames.
   */
  private Bitmap bitmapRootCollage;
  private Bitmap bitmapViewBorder;
  private Bitmap bitmapFilter;

  /**
   * Location and query of the sticker catalogue, passed together with the three cache folder names
   * below to StickerViewV2.createLibSticker.
   */
  final String baseUrlStickerV2 = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/";
  final String parameterStickerV2 = "o/API%2FAllApp%2Fsticker_v2.json?alt=media&token=YOUR_TOKEN";
  final String folderCacheNameStickerV2 = "folderSticker";
  final String cacheTimeFolderStickerV2 = "folderStickerTime";
  final String cacheFolderLockedStickerV2 = "cacheFolderLocked";
  private final Boolean isColor = false;
  /**
   * Step size of each hold-to-zoom tick; mRunnableZoom sets it to +0.05 for zooming in and -0.05
   * for zooming out.
   */
  float scaleFactor = 0.05f;
  StickerViewV2 stickerViewV2 = null;
  /**
   * Blurred background for a single-photo collage, built during loading and released once
   * ILoadingComplete has used it.
   */
  private Bitmap bitmapBlurForBackground = null;
  /**
   * Each flag is set just before a programmatic onBackPressed so that call ends quietly instead of
   * opening the exit dialog; see onBackPressed.
   */
  private boolean isTouchDow = false;
  private boolean isBack = false;
  /**
   * Background tasks started on this screen; onDestroy cancels each one and clears the list.
   */
  private ArrayList<AsyncTaskLoader> taskLoaderArrayList;
  /**
   * Reacts to sticker gestures by switching the bottom UI between photo tools and sticker tools,
   * and by tracking the active sticker in mSticker and currentSticker.
   */
  private final StickerView.OnStickerOperationListener onStickerListener =
          new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerTouchDown(Sticker sticker) {
              Log.d("SSSSSSAAA", "1");
              collageBeauty.hideViewCustomTextAndSticker();
              // Acts only while at least one sticker exists, so a touch on an empty sticker layer
              // changes nothing.
              if (!stickerView.isNoneSticker()) {
                showStickerBar(true);
                if (listFrame != null) {
                  listFrame.setVisibleLayout(View.GONE);
                }
                if (listLayout != null) {
                  listLayout.setVisibleLayout(View.GONE);
                }
                if (sticker != null) {
                  mSticker = sticker;
                  currentSticker = sticker;
                  // Text stickers hide the bottom bar and swap the top bar for the text-on bar.
                  // The editor tools appear in a post 50 ms later and read currentSticker at that
                  // moment.
                  if (sticker.getType() != null && sticker.getType() == Type.TEXT) {
                    isTextSticker = true;
                    text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_text));
                    toolsSticker.setStickerType(ToolsSticker.StickerType.TEXT);
                    photoEditorUpdate.notifyItem("TEXT");
                    mTManagerTextEditor2.hideEditorTools();
                    showAlphaForSticker(false);
                    layoutBottom.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                        if (currentSticker instanceof TextSticker) {
                          mTManagerTextEditor2.showEditorTools((TextSticker) currentSticker);
                        }
                        findViewById(R.id.topBar).setVisibility(View.GONE);
                        showAlpha(rlTopTextOnReskin);
                      }
                    }, 50L);
                  } else {
                    // The same membership test runs once per element of arrStickerMedia. With
                    // three media stickers notifyItem gets the same tab three times; with none,
                    // this loop never calls it.
                    for (int i = 0; i < arrStickerMedia.size(); i++) {
                      if (arrStickerMedia.contains(sticker)) {
                        photoEditorUpdate.notifyItem(sticker.getTypeTab());
                      } else {
                        photoEditorUpdate.notifyItem("STICKER");
                      }
                    }
                    // Coming back from a text sticker, this restores the normal top bar and bottom
                    // bar that the text branch hid.
                    if (findViewById(R.id.topBar).getVisibility() == View.GONE) {
                      rlTopTextOnReskin.setVisibility(View.GONE);
                      findViewById(R.id.topBar).setVisibility(View.VISIBLE);
                      layoutBottom.setVisibility(View.VISIBLE);
                    }
                    hideToolStickerText();
                    isTextSticker = false;
                    if (sticker.getType() == Type.CUSTOM) {
                      photoEditorUpdate.notifyItem("STICKER");
                    }
                    text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_sticker));
                    toolsSticker.setStickerType(ToolsSticker.StickerType.STICKER);
                  }
                }
                hideAllTabPhotoEditor();
                showAlphaForSticker(true);
                toolsMasterBottom.setColorSelectForButtonSticker(toolsSticker.getStickerType());
                showMainPhotoTools(false);
                if (toolsTop != null && toolsTop.isShow()) {
                  showToolOnTop(false);
                }
              }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
              if (!stickerView.isNoneSticker()) {
                showStickerBar(true);
                if (listFrame != null) {
                  listFrame.setVisibleLayout(View.GONE);
                }
                if (listLayout != null) {
                  listLayout.setVisibleLayout(View.GONE);
                }
                currentSticker = sticker;
                showAlphaForSticker(true);
                showMainPhotoTools(false);
                if (toolsTop != null && toolsTop.isShow()) {
                  showToolOnTop(false);
                }
              }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
              currentSticker = sticker;
              showAlphaForSticker(true);
              showMainPhotoTools(false);
              if (toolsTop != null && toolsTop.isShow()) {
                showToolOnTop(false);
              }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
              // isBack is set before the posted onBackPressed, so that call stops at the isBack
              // check instead of reaching the exit dialog, unless an earlier step in the chain
              // returns first.
              hideToolStickerText();
              photoEditorUpdate.updateColorItem();
              isBack = true;
              currentSticker = null;
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  onBackPressed();
                }
              }, 50L);
              if (stickerView.isNoneSticker()) {
                showStickerBar(false);
                if (toolsTop != null && toolsTop.isShow()) {
                  showToolOnTop(false);
                }
                hideToolStickerText();
              } else {
                showAlphaForSticker(false);
                hideToolStickerText();
              }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
              // Reads the sticker from the view rather than the argument, so currentSticker
              // follows whatever StickerView treats as current after the drag.
              currentSticker = stickerView.getCurrentSticker();
              showAlphaForSticker(true);
              showMainPhotoTools(false);
              if (toolsTop != null && toolsTop.isShow()) {
                showToolOnTop(false);
              }
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
              Log.d("LOC_VP_STICKER", "flip" + sticker);
            }

            @Override
            public void onStickerDoubleTapped(final Sticker sticker) {
              // Double tap and the edit-text icon both open text input, but only for TextSticker
              // instances; other sticker types ignore them.
              if (sticker instanceof TextSticker) {
                mTManagerTextEditor2.showEditText();
              }
            }

            @Override
            public void onStickerEditTextClick(final Sticker sticker) {
              Log.d("LOC_VP", "onStickerEditTextClick");
              if (sticker instanceof TextSticker) {
                mTManagerTextEditor2.showEditText();
              }
            }
          };
  /**
   * Direction of the hold-to-zoom loop: 1 zooms in and any other value zooms out. OnZoomIn and
   * OnZoomOut set it.
   */
  private int zoom = 1;
  private final Handler mHandler = new Handler();
  /**
   * One tick of hold-to-zoom in the editor. It changes the zoom layout child's scale by 0.05 on
   * both axes and reschedules itself every 10 ms until OnZoomIn or OnZoomOut removes it on
   * ACTION_UP. Zooming in stops at an X scale of 8; going from 1.0 to 8 takes 140 ticks, about 1.4
   * s.
   */
  private final Runnable mRunnableZoom = new Runnable() {
    @Override
    public void run() {
      scaleFactor = zoom == 1 ? 0.05f : -0.05f;
      final View child = child();
      float scaleX = child.getScaleX();
      float scaleY = child.getScaleY();
      L.i(TAG, "ZOOM X:" + scaleX);
      L.i(TAG, "ZOOM TYPE:" + zoom);
      if (zoom == 1) {
        // Above 8 the X scale is pulled back to 8 and Y is left alone; at exactly 8 neither branch
        // changes anything, but the loop keeps rescheduling.
        if (scaleX > 8f) {
          scaleView(child, 8f, scaleY);
        } else if (scaleX < 8f) {
          scaleView(child, scaleX + scaleFactor, scaleY + scaleFactor);
        }
      } else {
        // At or below 1 the X scale is reset to 1. A step from 1.02 lands at 0.97 for one tick
        // before this reset applies.
        if (scaleX <= 1f) {
          scaleView(child, 1f, scaleY);
        } else if (scaleX > 1.f) {
          scaleView(child, scaleX + scaleFactor, scaleY + scaleFactor);
        }
      }
      zoom();
    }
  };
  private Boolean isEdit = false;
  /**
   * Pan offsets and scale of the zoom layout, captured when a pinch ends; scaleView also writes
   * scale, and setBitmapTransform tests it.
   */
  private float dx = 0;
  private float dy = 0;
  private float scale = 0;
  public FocusBodyAndSkyView mCollageFocusBodyAndSkyView;
  @BindView(
          R.id.mainView)
  FrameLayout mainView;
  @BindView(R.id.rlViewZoom)
  RelativeLayout rlViewZoom;
  @BindView(R.id.btnApplyTexOnReskin)
  ImageView btnApplyTexOnReskin;
  @BindView(R.id.btnCloseTexOnReskin)
  ImageView btnCloseTexOnReskin;
  @BindView(R.id.rlTopTextOnReskin)
  RelativeLayout rlTopTextOnReskin;
  private int callFrom = ContinueWith.NONE.getValue();
  private VipUtils vipUtils;
  private FontsReload broadcast;
  private PhotoFrames mPhotoCategorySelected;
  /**
   * ContinueWith value from the extras. It decides the first sticker page, whether the zoom
   * tutorial shows, and the early return in hideAllTabPhotoEditor.
   */
  private int continueWith;
  /**
   * Stickers added from the media and remove-background states. Membership decides which tab a
   * touched sticker reports and whether the sticker button opens the image picker.
   */
  private final ArrayList<Sticker> arrStickerMedia = new ArrayList<>();
  @BindView(R.id.ViewBGIntroText)
  RelativeLayout ViewBGIntroText;
  @BindView(R.id.layoutAllTabPhotoEditor)
  RelativeLayout layoutAllTabPhotoEditor;

  /**
   * Counter for collage cache file names. It wraps to 0 at maxItemCollage, so 10 names are reused
   * in turn.
   */
  int count = 0;
  int maxItemCollage = 10;

  final private int CODE_REQUEST_EMOJI_EDITOR = 1010;
  @BindView(
          R.id.imgArrowModeFrame)
  ImageView imgArrow;
  @BindView(
          R.id.photo_zoom_tutorial)
  TutPinchZoomOverlay photoTutZoom;
  @BindView(
          R.id.photo_filter_overlay)
  ScaleImageView photoFilter;
  @BindView(
          R.id.photo_main)
  ScaleImageView photoMain;
  @BindView(
          R.id.photoOverlayCreateFrame)
  ImageView photoOverlayCreateFrame;
  @BindView(
          R.id.txtSizeOverlay)
  TextView txtSizeOverlay;
  @BindView(
          R.id.seekBarAlphaStickerView)
  SeekBar seekBarAlphaForStickerView;
  @BindView(
          R.id.seekBarOverlayFrame)
  SeekBar seekBarOverlayFrame;
  @BindView(
          R.id.sticker_view)
  StickerView stickerView;
  @BindView(
          R.id.root_layout_sticker_view)
  RelativeLayout layoutRootSticker;
  @BindView(
          R.id.root_collage)
  FrameLayout rootCollage;
  @BindView(
          R.id.frameView)
  FrameView frameView;
  @BindView(
          R.id.text_title_main_editor)
  TextView text_title_main_editor;
  @BindView(
          R.id.text_title_sticker_tools_sticker)
  TextView text_title_sticker_tools_sticker;
  private View layoutBottom;
  @BindView(
          R.id.layout_zoom_photo)
  ZoomLayout layoutZoom;
  private LinearLayout viewBottomCollage;
  @BindView(
          R.id.managerCollage)
  ManagerCollage managerCollage;
  @BindView(
          R.id.viewBackgroundCollage)
  RelativeLayout viewBackgroundCollage;
  @BindView(
          R.id.viewSelectImage)
  View viewSelectImage;
  @BindView(
          R.id.viewCreateFrame)
  FrameLayout viewCreateFrame;
  @BindView(
          R.id.loadingFrame)
  LinearLayout loadingFrame;
  @BindView(
          R.id.llViewTabOverlayFrame)
  LinearLayout llViewTabOverlayFrame;
  @BindView(
          R.id.layoutAds)
  LinearLayout layoutAds;
  private ToolsSticker toolsSticker;
  RemoveBackgroundSheetFragment removeBackgroundSheetFragment;
  private CollageBeauty collageBeauty;
  private ToolsMasterBottom toolsMasterBottom;
  private ToolsTop toolsTop;
  private ToolsBottom toolsBottom;
  private ListLayout listLayout;
  private ListFrame listFrame;

  private View icListFrameReskin;
  private RelativeLayout layoutListFrame;
  private ListFilter listOverlay;
  private ListBackground listBackground;
  private BorderLayout borderLayout;
  private FileUtilsEditor fileUtilsEditor;
  private DialogInputText dialogInputText;
  private View icSticker;
  private Sticker mSticker;
  private Sticker currentSticker;
  /**
   * The editor's photo bitmap. Transforms replace it, and saving writes it directly when no filter
   * is shown.
   */
  private Bitmap currentPhotoBitmap;
  private RelativeLayout rlSizeViewImage;
  private RelativeLayout rlViewWatermark;
  private ImageView imgCloseWaterMark;
  private boolean isShowTutorial = false;

  private Bitmap bitmapCurrentPhotoFrame = null;
  private RelativeLayout rlCloseWaterMarkS;

  private RelativeLayout rlWaterShow;
  private RelativeLayout rlViewPhotoMain;
  private MTInputText mInputText;
  private MTManagerTextEditor2 mTManagerTextEditor2;
  LinearLayout llViewEditCollage;
  private LinearLayout layout_tool_sticker;
  public StickerLayoutCustomView mStickerLayoutCustomView;
  public CustomTextLayoutTextOn toCustomLayoutTextOn;
  public StickerViewLayout stickerViewMagic;

  private PhotoEditorUpdate photoEditorUpdate;
  private boolean isLoadCreative = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    setContentView(R.layout.activity_photo_editor);

    imgCloseWaterMark = findViewById(R.id.imgCloseWaterMark);
    rlSizeViewImage = findViewById(R.id.rlSizeViewImage);
    mStickerLayoutCustomView = findViewById(R.id.mStickerLayoutCustomView);
    toCustomLayoutTextOn = findViewById(R.id.toCustomLayoutTextOn);
    stickerViewMagic = findViewById(R.id.stickerViewMagic);
    rlWaterShow = findViewById(R.id.rlWaterShow);
    rlViewWatermark = findViewById(R.id.rlViewWatermark);
    llViewEditCollage = findViewById(R.id.llViewEditCollage);
    imgViewCloseDetailCollage = findViewById(R.id.imgViewCloseDetailCollage);
    layout_tool_sticker = findViewById(R.id.layout_tool_sticker);
    layoutBottom = findViewById(R.id.layoutBottom);
    viewBottomCollage = findViewById(R.id.viewBottomCollage);
    icListFrameReskin = findViewById(R.id.icListFrameReskin);
    layoutListFrame = findViewById(R.id.layoutListFrame);
    removeBackgroundSheetFragment = new RemoveBackgroundSheetFragment();
    mCollageFocusBodyAndSkyView = findViewById(R.id.collageFocusBodyAndSkyView);
    initVip();
    // The first callback shows or hides the top bar; the others refresh tab colours, close the
    // collage detail panel and mark tab item 4.
    collageBeauty = new CollageBeauty(this,
            isShow -> {
              if (!isShow) {
                findViewById(R.id.topBar).setVisibility(View.GONE);
              } else {
                findViewById(R.id.topBar).setVisibility(View.VISIBLE);
              }
              return null;
            }, new Function0<Unit>() {
      @Override
      public Unit invoke() {
        photoEditorUpdate.updateColorItem();
        return null;
      }
    }, new Function0<Unit>() {
      @Override
      public Unit invoke() {
        hideDetailCollage();
        return null;
      }
    }, new Function0<Unit>() {
      @Override
      public Unit invoke() {
        photoEditorUpdate.notifyItemPosition(4);
        return null;
      }
    });
    collageBeauty.listenerSticker();
    saveFiletoCache();
    ButterKnife.bind(this);
    photoMain.setCallback(this);
    registerReloadEvents();
    // Starts unsaved; initPhotoEditor sets it back to true.
    isSave = false;
    // Must follow bind because it observes stickerView's first layout.
    setSizeDefault();
    taskLoaderArrayList = new ArrayList<>();
    SharePrefUtils.putBoolean("isShowFullWhenActivityResult", true);
    typePhotoNeedEdit = TypePhotoEditor.PHOTO_EDITOR;
    listenerCollage();
    Bundle bundle = getIntent().getExtras();
    // Without extras the screen finishes, although the view setup after this block still runs.
    if (bundle != null) {
      continueWith = ContinueWith.NONE.getValue();
      typePhotoNeedEdit =
              (TypePhotoEditor) bundle.getSerializable("BUNDLE_KEY_TYPE_PHOTO_EDITOR");
      continueWith = bundle.getInt("BUNDLE_KEY_TYPE_CONTINUE_WITH");

      if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
        text_title_main_editor.setText(getString(R.string.photo_editor));
      } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
        text_title_main_editor.setText(getString(R.string.photo_collage));
      } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
        text_title_main_editor.setText(getString(R.string.photo_frame));
      } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
        text_title_main_editor.setText(getString(R.string.photo_Creative_frame));
      }

      // The loading dialog stays up until onCompleted hides it.
      UtilLib.getInstance().showLoading(this);
      UtilLib.getInstance().doBackGround(new IDoBackGround() {
        // Runs off the UI thread, which is why the mode initialisers wrap view work in
        // runOnUiThread or handlerDoWork.
        @Override public void onDoBackGround(boolean isCanceled) {
          //check which tab is selected
          firstTabIcon = (SortTabIcon) bundle.getSerializable("BUNDLE_KEY_FIRST_TAB_NAME");
          isSortTab = bundle.getBoolean("IS_SORT_TAB", false);

          if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            initPhotoEditor(bundle);
          } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            initPhotoCollage(bundle);
            showTutorial(false);
          } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            initPhotoFrames(bundle);
            showTutorial(false);
          } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                viewCreateFrame.setVisibility(View.VISIBLE);
              }
            });
            showTutorial(false);
          }
        }

        // Everything here needs the state the background step prepared. The text editor is
        // attached to stickerView before initViews installs the sticker listener.
        @Override public void onCompleted() {
          mTManagerTextEditor2 = new MTManagerTextEditor2(PhotoEditorActivity.this);
          mInputText = new MTInputText(PhotoEditorActivity.this, mTManagerTextEditor2);
          mTManagerTextEditor2.setStickerView(stickerView);

          initViews();
          createSticker();

          if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_FILTER);
          }
          // Only initPhotoCollage sets ILoadingComplete, so this square-sizing step runs for
          // collages alone.
          if (ILoadingComplete != null) {
            ILoadingComplete.OnLoadingClose();
          }

          UtilLib.getInstance().hideLoading();
        }
      }, new IGetAsyncTaskLoader() {
        @Override public void OnAsyncCallBackReady(AsyncTaskLoader asyncTask) {
          taskLoaderArrayList.add(asyncTask);
        }
      });
    } else {
      finish();
    }

    // findView creates photoEditorUpdate, which the completion step above and most listeners use.
    findView();
    listeners();
    InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall);
    resizeText();
  }

  /**
   * Registers the three CollageBeauty result callbacks. Each hands its bitmap to
   * fileUtilsEditor.saveFileMain after the interstitial step, so the results come back through the
   * saveFiletoCache callback.
   */
  private void listenerCollage() {
    listenerFilter();

    listenerAdjustment();

    listenerCrop();
  }

  private void listenerCrop() {
    // For a cropped bitmap, isBitmapFrame is set and the bitmap is saved through saveFileMain once
    // the 90 s interstitial step calls back.
    collageBeauty.listenerCrop(new Function1<Bitmap, Unit>() {
      @Override public Unit invoke(Bitmap bitmap) {
        InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
          @Override public Unit invoke() {
            isBitmapFrame = true;
            fileUtilsEditor.saveFileMain(bitmap);
            return null;
          }
        }, InstanceConnectLibWithAds.time90s);
        return null;
      }
    });
  }

  private void listenerFilter() {
    // Same flow as listenerCrop, applied to the beauty filter result.
    collageBeauty.listenerBeautyFilter(new Function1<Bitmap, Unit>() {
      @Override public Unit invoke(Bitmap bitmap) {
        InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
          @Override public Unit invoke() {
            isBitmapFrame = true;
            fileUtilsEditor.saveFileMain(bitmap);
            return null;
          }
        }, InstanceConnectLibWithAds.time90s);
        return null;
      }
    });
  }

  private void listenerAdjustment() {
    // Same flow as listenerCrop, applied to the adjustment result.
    collageBeauty.listenerAdjustMagic(new Function1<Bitmap, Unit>() {
      @Override public Unit invoke(Bitmap bitmap) {
        InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
          @Override public Unit invoke() {
            isBitmapFrame = true;
            fileUtilsEditor.saveFileMain(bitmap);
            return null;
          }
        }, InstanceConnectLibWithAds.time90s);
        return null;
      }
    });
  }

  /**
   * Only logs the display's pixel width (under the label height); no view is resized.
   */
  private void resizeText() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int height = displayMetrics.widthPixels;
    Log.d("resizeText", "height=" + height);
  }

  private void listeners() {
    LinearLayout llAdsPhoto = findViewById(R.id.llAdsPhoto);
    // The null check guards against llAdsPhoto missing from the layout. Tapping it leads to
    // onBackPressed after the 30 s interstitial step.
    if (llAdsPhoto != null) {
      llAdsPhoto.setOnClickListener(view -> {
        InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
          @Override public Unit invoke() {
            onBackPressed();
            return null;
          }
        }, InstanceConnectLibWithAds.time30s);
      });
    }

    // A tap on the empty editor area closes the collage panels, but only once listLayout exists,
    // which happens in collage mode alone.
    mainView.setOnClickListener(view -> {
      if (listLayout != null) {
        isCollageClick = false;
        photoEditorUpdate.notifyItemPosition(-1);
        listLayout.setVisibleLayout(View.GONE);
        hideAllTabPhotoEditor();
        if (managerCollage != null) {
          managerCollage.showHideLayoutMaskBlack(false);
        }

        if (toolsBottom != null) {
          toolsBottom.hideLayoutToolsUnNotification();
        }
      }
    });

    OnCustomClickListener onCustomClickListener = new OnCustomClickListener() {
      @Override public void OnCustomClick(View view, final MotionEvent motionEvent) {

      }
    };

    UtilLibAnimKotlin.setOnCustomTouchViewScale(viewSelectImage, onCustomClickListener);

    UtilLibAnimKotlin.setOnCustomTouchViewScale(imgViewCloseDetailCollage, new OnCustomClickListener() {
      @Override public void OnCustomClick(View view, MotionEvent motionEvent) {
        hideDetailCollage();
      }
    });

    ViewBGIntroText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Dismissing the text intro records it through UtilsViewText.pushStatus before hiding the
        // overlay.
        UtilsViewText.pushStatus();
        ViewBGIntroText.setVisibility(View.GONE);
      }
    });

    btnCloseTexOnReskin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        closeViewTextOn();
      }
    });

    btnApplyTexOnReskin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        closeViewTextOn();
      }
    });
  }

  private void hideDetailCollage() {
    llViewEditCollage.setVisibility(View.GONE);
  }

  @Override protected void onStart() {
    super.onStart();
    // Registration is paired with onStop, so TouchIntro events reach this screen only while it is
    // started.
    EventBus.getDefault().register(this);
  }

  @Override protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Delivered on the main thread, so the overlay can be hidden directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(TouchIntro touchIntro) {
    ViewBGIntroText.setVisibility(View.GONE);
  }

  /**
   * Leaves text-on mode: restores the normal top and bottom bars, closes the tabs and sticker
   * handles, and shows the photo tools again.
   */
  private void closeViewTextOn() {
    rlTopTextOnReskin.setVisibility(View.GONE);
    showAlpha(findViewById(R.id.topBar));
    layoutBottom.setVisibility(View.VISIBLE);
    hideAllTabPhotoEditor();
    toolsMasterBottom.clearColorSelect();
    showStickerTools(false);
    showMainPhotoTools(true);
    photoEditorUpdate.updateColorItem();

  }

  /**
   * Visibility is set first so the 300 ms fade from 0 to 1 is actually visible.
   */
  private void showAlpha(View view) {
    view.setVisibility(View.VISIBLE);
    ViewAnimator.animate(view).alpha(0, 1).duration(300).start();
  }

  /**
   * The view becomes GONE after 310 ms, just after the 300 ms fade ends, so it fades out before
   * leaving the layout.
   */
  private void hideAlpha(View view) {
    ViewAnimator.animate(view).alpha(1, 0).duration(300).start();
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        view.setVisibility(View.GONE);
      }
    }, 310L);
  }

  /**
   * Records stickerView's size on its first global layout and passes it to photoMain. The listener
   * removes itself so later layouts don't overwrite these defaults.
   */
  private void setSizeDefault() {
    stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        widthDefault = stickerView.getWidth();
        heightDefault = stickerView.getHeight();
        photoMain.setSizeView(widthDefault, heightDefault);
        photoMain.setSizeViews(widthDefault, heightDefault);
        managerCollage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ExtraUtils.removeGlobalOnLayoutListener(stickerView, this);
      }
    });
  }

  /**
   * Creates fileUtilsEditor, and every path it reports arrives here. In adjustment mode the path
   * replaces the selected collage slot and reloads the collage; otherwise nextSavePhoto reloads it
   * by mode.
   */
  private void saveFiletoCache() {
    fileUtilsEditor = new FileUtilsEditor(this, new Function1<String, Unit>() {
      @Override public Unit invoke(String path) {
        if (isAdjustment) {
          if (pathList != null) {
            pathList.set(positionCollage, path);
            managerCollage.loadPhotoFromList(pathList);
            pathFilePhoto = path;
            isAdjustment = false;
          }
        } else {
          nextSavePhoto(path);
        }
        return null;
      }
    });
  }

  private void findView() {
    rlViewPhotoMain = findViewById(R.id.rlViewPhotoMain);
    // A panel under the photo makes mainView smaller: the photo keeps its size and ratio, shown scaled to fit.
    View.OnLayoutChangeListener fitPhoto = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
      // Example: mainView 1080x900 and rlViewPhotoMain 1080x1080 give min(1, 1, 0.833) = 0.833.
      // Math.max(1, ...) keeps a view that has no width yet from dividing by zero, and the outer
      // min(1, ...) means the photo is only ever shrunk, never enlarged.
      float scale = Math.min(1f, Math.min((float) mainView.getWidth() / Math.max(1, rlViewPhotoMain.getWidth()),
          (float) mainView.getHeight() / Math.max(1, rlViewPhotoMain.getHeight())));
      rlViewPhotoMain.setScaleX(scale);
      rlViewPhotoMain.setScaleY(scale);
    };
    // Both views trigger the refit, so a size change in either the container or the photo
    // recomputes the scale.
    mainView.addOnLayoutChangeListener(fitPhoto);
    rlViewPhotoMain.addOnLayoutChangeListener(fitPhoto);
    // The close-watermark view is looked up with another module's R class.
    rlCloseWaterMarkS = findViewById(g3.removebg.R.id.rlCloseWaterMark);

    // Built here, after the background step was scheduled; that step's completion and most
    // listeners depend on it.
    photoEditorUpdate = new PhotoEditorUpdate(this);
    photoEditorUpdate.createView(
            findViewById(R.id.rcItemPhoto),
            findViewById(R.id.rcDetailEdit),
            findViewById(R.id.llAdsPhoto),
            typePhotoNeedEdit);
    initViewTabPhoto();
    photoTabItemListener();
    UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(rlWaterShow, new OnCustomClickListener() {
      @Override public void OnCustomClick(View view, final MotionEvent motionEvent) {
        vipUtils.showVip();
      }
    });
  }

  /**
   * VipUtils' callback refreshes watermark and ads through checkShowAdsPayPremium.
   */
  private void initVip() {
    vipUtils = new VipUtils(this, new Function1<Boolean, Unit>() {
      @Override public Unit invoke(Boolean aBoolean) {
        checkShowAdsPayPremium();
        return null;
      }
    });
    vipUtils.creative(null);
  }

  /**
   * Routes the tab items of PhotoEditorUpdate. Most handlers first close open panels through
   * hideToolStickerText and set isCrop for the chosen tool.
   */
  private void photoTabItemListener() {
    photoEditorUpdate.setOnPhotoLister(new PhotoEditorUpdate.PhotoEditorListener() {
      @Override public void cropImageClick() {
        hideToolStickerText();
        isCrop = true;
        cropClick();
      }

      // The top bar is hidden before CollageBeauty opens its text tool.
      @Override public void textClick() {

        hideToolStickerText();
        findViewById(R.id.topBar).setVisibility(View.GONE);
        collageBeauty.showTextOn();


      }

      @Override public void rotateClick() {
        hideToolStickerText();
        isCrop = true;
        managerCollage.rotateL();
      }

      @Override public void changerPhotoClick() {
        collageBeauty.pickImages();
      }

      @Override public void flipHClick() {

        hideToolStickerText();
        isCrop = false;
        onFilipH();
      }

      @Override public void flipVClick() {
        hideToolStickerText();
        isCrop = false;
        flipV();
      }

      @Override public void stickerClick() {
        findViewById(R.id.topBar).setVisibility(View.VISIBLE);
        isCrop = false;
        hideToolStickerText();
        onStickerClick();
      }

      @Override public void backgroundClick() {
        findViewById(R.id.topBar).setVisibility(View.VISIBLE);
        hideToolStickerText();
        listLayout.setVisibleLayout(View.GONE);
        borderLayout.setVisibleBorder(View.GONE);
        listBackground.setVisibleBorder(View.VISIBLE);

        if (managerCollage != null) {
          managerCollage.showHideLayoutMaskBlack(false);
        }

        if (toolsBottom != null) {
          toolsBottom.hideLayoutToolsUnNotification();
        }
      }

      // Filter, adjustment and crop all start from bitmapCollage, the selected slot's photo set in
      // onItemImageSelect.
      @Override public void filterClick() {
        isCrop = false;
        collageBeauty.showBeautyFilter(bitmapCollage);
      }

      @Override public void collageClick() {
        findViewById(R.id.topBar).setVisibility(View.VISIBLE);
        // isCollageClick blocks a second open while the layout list is already up;
        // hideToolStickerText and the other panel closers reset it.
        if (!isCollageClick) {
          hideToolStickerText();
          isCollageClick = true;
          borderLayout.setVisibleBorder(View.GONE);
          listBackground.setVisibleBorder(View.GONE);
          isCrop = false;
          onCollageClick();
          viewBottomCollage.setVisibility(View.VISIBLE);
        }
      }

      @Override public void onFocus() {

      }

      @Override
      public void onAdjustment() {
        isCrop = false;
        collageBeauty.showAdjust(bitmapCollage);
      }

      @Override public void borderClick() {
        findViewById(R.id.topBar).setVisibility(View.VISIBLE);
        borderCollage();
      }
    });
  }

  /**
   * Opens the image picker through PhotoEditorUpdate; OnStickerClick calls this when the selected
   * sticker is a media sticker.
   */
  private void removePeoPle() {
    hideToolStickerText();
    isCrop = false;
    photoEditorUpdate.pickImages(this);
  }

  /**
   * Closes every side panel and clears the open-state flags. updateColorItem runs for each panel
   * that was open so the tab highlighting matches.
   */
  private void hideToolStickerText() {
    isCollageClick = false;
    collageBeauty.hideFocusSticker();
    if (borderLayout != null) {
      borderLayout.setVisibleBorder(View.GONE);
    }
    collageBeauty.hideInputText();
    if (llViewTabOverlayFrame.getVisibility() == View.VISIBLE) {
      llViewTabOverlayFrame.setVisibility(View.GONE);
      photoEditorUpdate.updateColorItem();
    }

    if (mStickerLayoutCustomView.getVisibility() == View.VISIBLE) {
      mStickerLayoutCustomView.setVisibility(View.GONE);
    }

    if (findViewById(R.id.icSticker).getVisibility() == View.VISIBLE) {
      findViewById(R.id.icSticker).setVisibility(View.GONE);
      photoEditorUpdate.updateColorItem();
    }
    if (listLayout != null) {
      listLayout.setVisibleLayout(View.GONE);
      photoEditorUpdate.updateColorItem();
    }
    if (icListFrameReskin.getVisibility() == View.VISIBLE) {
      icListFrameReskin.setVisibility(View.GONE);
      photoEditorUpdate.updateColorItem();
    }

    if (borderLayout != null) {
      borderLayout.setVisibleBorder(View.GONE);
      photoEditorUpdate.updateColorItem();
    }
    if (listBackground != null) {
      listBackground.setVisibleBorder(View.GONE);
      photoEditorUpdate.updateColorItem();
    }
    showAlphaForSticker(false);
    hideViewAllTab();
    isTextSticker = false;
  }

  /**
   * In editor and creative-frame modes, resizes the sticker layer, photo container and photo view
   * to the recorded default size, then requests a layout 50 ms later.
   */
  private void requestView() {
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
      stickerView.getLayoutParams().width = widthDefault;
      stickerView.getLayoutParams().height = heightDefault;
      rlViewPhotoMain.getLayoutParams().width = widthDefault;
      rlViewPhotoMain.getLayoutParams().height = heightDefault;
      photoMain.getLayoutParams().width = widthDefault;
      photoMain.getLayoutParams().height = heightDefault;

      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          stickerView.requestLayout();
        }
      }, 50L);
    }
  }

  /**
   * After the other panels close, listLayout is shown 50 ms later and tab item 0 is marked
   * selected.
   */
  private void onCollageClick() {
    hideAllTabPhotoEditor();
    if (managerCollage != null) {
      managerCollage.showHideLayoutMaskBlack(false);
    }

    if (toolsBottom != null) {
      toolsBottom.hideLayoutToolsUnNotification();
    }

    if (findViewById(R.id.layoutListLayout).getVisibility() == View.VISIBLE) {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {

        }
      }, 45L);
    }

    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        listLayout.setVisible();
        photoEditorUpdate.notifyItemPosition(0);
      }
    }, 50L);
  }

  /**
   * After 40 ms, stops the editor zoom loop, recentres the zoom layout and stops any
   * ManagerCollage rotation or zoom.
   */
  private void removeZoom() {
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        mHandler.removeCallbacks(mRunnableZoom);
        centerView();
        managerCollage.rotateStop();
        managerCollage.zoomStop();
      }
    }, 40L);
  }

  /**
   * Editor and creative frame flip the bitmap itself; collage and frame flip the selected cell
   * through ManagerCollage.
   */
  private void flipV() {
    isSave = false;
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR
            || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
      setBitmapTransform(BitmapTransform.FLIP_V);
    } else {
      managerCollage.flipV();
    }
  }

  private void onFilipH() {
    isSave = false;
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR
            || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
      setBitmapTransform(BitmapTransform.FLIP_H);
    } else {
      managerCollage.flipH();
    }
  }

  private void onStickerClick() {
    collageBeauty.showSticker();
  }

  /**
   * Opens the crop tool on the selected collage photo; the result comes back through listenerCrop.
   */
  private void cropClick() {
    collageBeauty.showCropView(bitmapCollage);
    return;
  }

  /**
   * Gives PhotoEditorUpdate the five tab containers with their labels, icons and backgrounds plus
   * the detail area, then opens the edit tab.
   */
  private void initViewTabPhoto() {
    photoEditorUpdate.listenerPhoto(
            findViewById(R.id.llEditorPhoto),
            findViewById(R.id.llAddPhoto),
            findViewById(R.id.llFilterPhoto),
            findViewById(R.id.llCreativePhoto),
            findViewById(R.id.llAdjustmentPhoto),
            findViewById(R.id.txtEditorPhoto),
            findViewById(R.id.txtAddPhoto),
            findViewById(R.id.txtFilterPhoto),
            findViewById(R.id.txtCreatePhoto),
            findViewById(R.id.txtAdjustmentPhoto),
            findViewById(R.id.imgEditorPhoto),
            findViewById(R.id.imgAddPhoto),
            findViewById(R.id.imgFilterPhoto),
            findViewById(R.id.txtImgPhoto),
            findViewById(R.id.imgAdjustmentPhoto),
            findViewById(R.id.llEditorBgPhoto),
            findViewById(R.id.llAddBgPhoto),
            findViewById(R.id.llFilterBgPhoto),
            findViewById(R.id.llCreativeBgPhoto),
            findViewById(R.id.llAdjustmentBgPhoto),
            findViewById(R.id.rlTabDetail));
    photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_EDIT);
  }

  /**
   * Runs on every resume and from the VIP callback. VIP users lose the watermark and ads;
   * otherwise the watermark and ad views are shown, and rlCloseWaterMarkS and llAdsPhoto are left
   * as they are.
   */
  private void checkShowAdsPayPremium() {
    Boolean isVip = InApp.Companion.isVip();
    if (isVip.booleanValue()) {
      rlCloseWaterMarkS.setVisibility(View.GONE);
      rlWaterShow.setVisibility(View.GONE);
      this.layoutAds.setVisibility(View.GONE);
      AdsManager.getInstance().setPremium(true);
      findViewById(R.id.llAdsPhoto).setVisibility(View.GONE);
    } else {
      rlWaterShow.setVisibility(View.VISIBLE);
      this.layoutAds.setVisibility(View.VISIBLE);
    }

    collageBeauty.unlockVideo();
    collageBeauty.unlockVip();
  }

  /**
   * Builds the sticker library panel. The first callback closes it. The second runs once it is
   * ready and opens the requested page. The third shows a video and then the VIP screen.
   */
  private void createSticker() {
    icSticker = findViewById(R.id.icSticker);
    stickerViewV2 = new StickerViewV2(this,
        () -> {
          hideAllTabPhotoEditor();
          icSticker.setVisibility(View.GONE);
          return null;
        }, (Function0<Unit>) () -> {
      // showPage receives the raw continueWith value; for any value other than NONE the sticker
      // button is also selected.
      stickerViewV2.showPage(continueWith);
      if (continueWith != ContinueWith.NONE.getValue()) {
        OnStickerClick(true);
        toolsMasterBottom.setColorSelectForButtonSticker(ToolsSticker.StickerType.STICKER);
      }

      return null;
    }, new Function0<Unit>() {
      @Override public Unit invoke() {
        InstanceConnectLibWithAds.showVideo(new Function0<Unit>() {
          @Override public Unit invoke() {
            vipUtils.showVip();
            return null;
          }
        });
        return null;
      }
    });

    stickerViewV2.createLibSticker(
            baseUrlStickerV2,
            parameterStickerV2,
        folderCacheNameStickerV2,
        cacheTimeFolderStickerV2,
        cacheFolderLockedStickerV2,
        findViewById(R.id.icLibSticker),
        findViewById(R.id.viewpagerSticker),
        findViewById(R.id.rlShowAds),
            findViewById(R.id.btnAds),
        findViewById(R.id.rlHideView),
        findViewById(R.id.rlTitleSticker));

    // A picked sticker is added at full opacity (255) in the current tab state. The zoom is reset
    // so it lands on the unzoomed photo, and the panel closes.
    stickerViewV2.setOnSetStickerListener(bitmap -> {
      if (toolsSticker != null) {
        toolsSticker.setStickerType(ToolsSticker.StickerType.STICKER);
      }
      loadSticker(bitmap, 255, false, photoEditorUpdate.getStateItem());
      unScalePhotoMain();
      hideAllTabPhotoEditor();
      icSticker.setVisibility(View.GONE);
      toolsMasterBottom.clearColorSelect();
      toolsMasterBottom.setColorSelectForButtonSticker(ToolsSticker.StickerType.STICKER);
      isSave = false;
    });
  }

  /**
   * May be called from the background loader, hence the hop to the UI thread.
   */
  private void showTutorial(boolean isShow) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (isShow) {
          photoTutZoom.show();
        } else {
          photoTutZoom.hide();
        }
      }
    });
  }

  /**
   * Frame mode puts the bitmap straight into the frame. Other modes write it to borderTmp.jpg in
   * internal storage and reload the main photo from that file; an empty returned path counts as a
   * failed save.
   */
  public void saveBitmapBorderLayout(final Bitmap bitmap) {
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
      loadPhotoForFrameWithBitmap(bitmap, false);
    } else {

      UtilLib.getInstance().handlerDoWork(new IHandler() {
        @Override public void doWork() {
          L.d(TAG, "saveBitmapBorderLayout: bitmap.getWidth = " + bitmap.getWidth());
          L.d(TAG, "saveBitmapBorderLayout: bitmap.getHeight = " + bitmap.getHeight());

          String url =
                  UtilLibKotlin.saveToInternalStorage(PhotoEditorActivity.this, bitmap,
                          "borderTmp.jpg", true);
          if (url.length() > 0) {
            handlerBorderLayoutResult(url);
          } else {
            T.show(
                    R.string.error_save_image);
          }
        }
      });
    }
  }

  /**
   * Makes the saved file the new main photo. Both paths point at it, isBitmapPhotoMainChanged is
   * cleared because the file now matches the bitmap, and the zoom is reset.
   */
  private void handlerBorderLayoutResult(String path) {
    isSave = false;
    isBitmapPhotoMainChanged = false;
    pathFileEditor = path;
    pathFilePhoto = pathFileEditor;
    loadPhotoFromFile(pathFileEditor, false);
    unScalePhotoMain();
    L.d(TAG, "handlerBorderLayoutResult: " + pathFileEditor);
  }

  /**
   * Sizes the sticker layer, photo container and watermark area to the given size. The
   * close-watermark square is 11.1% of the shorter side: 1080x1920 gives (int)(1080 * 0.111) = 119
   * px.
   */
  @Override
  public void updateSize(int width, int height) {
    stickerView.getLayoutParams().width = width;
    stickerView.getLayoutParams().height = height;
    rlViewPhotoMain.getLayoutParams().width = width;
    rlViewPhotoMain.getLayoutParams().height = height;
    rlViewWatermark.getLayoutParams().width = width;
    rlViewWatermark.getLayoutParams().height = height;
    int maxWidthWaterMark = 0;
    if (width > height) {
      maxWidthWaterMark = height;
    } else {
      maxWidthWaterMark = width;
    }
    int widthWaterMark = (int) (maxWidthWaterMark * 0.111);
    rlCloseWaterMarkS.getLayoutParams().width = widthWaterMark;
    rlCloseWaterMarkS.getLayoutParams().height = widthWaterMark;
  }

  @Override
  public void updateBack() {
    photoEditorUpdate.updateColorItem();
  }

  /**
   * Hook for work that must run after the background load; onCompleted invokes OnLoadingClose when
   * it is set.
   */
  interface ILoading {
    void OnLoadingClose();
  }

  private ILoading ILoadingComplete;

  /**
   * Frame setup. Zoom is disabled, the frame and photo paths come from the bundle, and the screen
   * finishes when the selected category or its defines list is missing or empty. The frame's
   * aspect ratio is applied on the UI thread; the frame list, frame bitmap and optional starting
   * photo are set up in a handler step.
   */
  private void initPhotoFrames(Bundle bundle) {
    isSave = false;
    setOnZoomEnable(false);
    pathFileFrame = bundle.getString("BUNDLE_KEY_PATH_FILE_FRAME", "");
    pathFileEditor = bundle.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
    mPhotoCategorySelected =
            (PhotoFrames) getIntent().getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED");
    runOnUiThread(new Runnable() {
      @Override public void run() {
        Bitmap bm = BitmapFactory.decodeFile(pathFileFrame);
        photoMain.setRatio((float) bm.getWidth() / bm.getHeight());
      }
    });
    MyLog.d(TAG, "initPhotoFrames pathFileEditor = " + pathFileEditor);
    MyLog.d(TAG, "initPhotoFrames pathFrame = " + pathFileFrame);
    MyLog.d(TAG, "initPhotoFrames mPhotoCategorySelected = " + mPhotoCategorySelected);
    if (mPhotoCategorySelected == null) {
      finish();
      return;
    }

    if (mPhotoCategorySelected.getDefines() == null || mPhotoCategorySelected.getDefines().size() == 0) {
      finish();
      return;
    }

    // Picks the layout variant for the current frame position before ManagerCollage.init uses the
    // two values.
    getTotalCollageItemContainerAndIndexDefineCollage();
    Bitmap bitmap = BitmapFactory.decodeFile(pathFileFrame);
    managerCollage.init(this, SCREEN.width, pathList, totalCollageItemContainer,
            indexDefineCollage, TYPE_PHOTO_EDITOR.PHOTO_FRAME, this);
    UtilLib.getInstance().handlerDoWork(new IHandler() {
      @Override public void doWork() {
        listFrame = new ListFrame(PhotoEditorActivity.this, mainView, mPhotoCategorySelected);
        changePhotoFrame(bitmap);
        icListFrameReskin.setVisibility(View.VISIBLE);
        if (listFrame != null) {
          listFrame.setVisibleLayout(View.VISIBLE);
        }

        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            photoEditorUpdate.notifyItemPosition(0);
          }
        }, 200L);
        if (managerCollage != null) {
          managerCollage.showHideLayoutMaskBlack(false);
        }

        if (toolsBottom != null) {
          toolsBottom.hideLayoutToolsUnNotification();
        }
        // An empty editor path means no starting photo is placed in the frame.
        if (pathFileEditor != null && !pathFileEditor.isEmpty()) {
          loadPhotoForFrameWithPath(pathFileEditor, true);
        }
      }
    });
  }

  /**
   * Takes the first Define whose inclusive range [start, end] contains the frame position; with
   * ranges 0–4 and 5–9, position 7 selects the second. If nothing matches, the activity finishes
   * and both fields keep their previous values.
   */
  private void getTotalCollageItemContainerAndIndexDefineCollage() {
    int photoFramePosition = mPhotoCategorySelected.getPhotoFramePosition();
    Define define = null;
    for (Define defineItem : mPhotoCategorySelected.getDefines()) {
      if (defineItem.getStart() <= photoFramePosition && photoFramePosition <= defineItem.getEnd()) {
        define = defineItem;
        break;
      }
    }

    if (define == null) {
      finish();
      return;
    }

    totalCollageItemContainer = define.getTotalCollageItemContainer();
    indexDefineCollage = define.getIndexDefineCollage();
  }

  /**
   * Collage setup, run on the background thread: a 1:1 photo ratio, paths and grid values from the
   * bundle, and the first photo as the collage's origin bitmap. Square sizing and the background
   * are deferred to ILoadingComplete, which onCompleted runs.
   */
  private void initPhotoCollage(Bundle bundle) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        photoMain.setRatio(1.0f);
      }
    });
    isSave = false;
    setOnZoomEnable(false);
    totalCollageItemContainer = bundle.getInt("BUNDLE_KEY_GRID_STYLE");
    indexDefineCollage = bundle.getInt("BUNDLE_KEY_IMAGE_INDEX");
    pathList = bundle.getStringArrayList("BUNDLE_KEY_LIST_IMG_PICK");
    pathFilePhoto = pathList.get(0);

    Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(0));
    Log.d("LOC_VP_COLLAGE", "indexDefineCollage=" + indexDefineCollage);
    Log.d("LOC_VP_COLLAGE", "totalCollageItemContainer=" + totalCollageItemContainer);
    listLayout = new ListLayout(this, mainView, totalCollageItemContainer);

    int maxProgress = 100;
    managerCollage.init(this, SCREEN.width, pathList, 0, 1, TYPE_PHOTO_EDITOR.PHOTO_COLLAGE, this);
    managerCollage.setBitmapOrigin(bitmap);
    borderLayout = new BorderLayout(this, mainView);
    // A single photo gets a blurred copy of itself as background, first shrunk to half the screen
    // width. The border slider maximum is doubled to 200 and the corner controls are hidden.
    if (pathList.size() == 1) {
      maxProgress = 200;
      String path = pathList.get(0);
      bitmapBlurForBackground = BitmapFactory.decodeFile(path);
      bitmapBlurForBackground =
          UtilLib.getInstance().getResizedBitmap(bitmapBlurForBackground, SCREEN.width / 2,
              SCREEN.width / 2);
      bitmapBlurForBackground = BlurBitmap.blurBitmap(bitmapBlurForBackground, 1, 50);
      runOnUiThread(new Runnable() {
        @Override public void run() {
          borderLayout.goneLayoutBorderCorner();
        }
      });
    }

    borderLayout.setProgress(managerCollage.getCorner(), managerCollage.getSpace(), 100);
    borderLayout.setMaxProgress(managerCollage.getMaxProgressCorner(),
        managerCollage.getMaxProgressSpace(), maxProgress);
    L.e(TAG, "managerCollage.getCorner() = " + managerCollage.getCorner());
    L.e(TAG, "managerCollage.getSpace() = " + managerCollage.getSpace());
    L.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>");
    ILoadingComplete = new ILoading() {
      @Override
      public void OnLoadingClose() {
        // The frame overlay is removed for collages and the field is nulled;
        // OnChangeAlphaLayoutFrame checks it for null.
        mainView.removeView(frameView);
        frameView = null;
        listBackground = new ListBackground(PhotoEditorActivity.this);
        L.e(TAG, "pathList = " + pathList.toString());
        resizeLayoutZoom(SCREEN.width, SCREEN.width);
        resizeBackgroundCollage(SCREEN.width, SCREEN.width);
        resizeStickerContainer(SCREEN.width, SCREEN.width);
        if (pathList.size() == 1) {
          setCollageBackgroundPhoto(bitmapBlurForBackground, true);
          // The blurred bitmap is dropped once handed to the background, so this field no longer
          // holds it.
          bitmapBlurForBackground = null;
        } else {
          setCollageBackgroundColor(Color.WHITE);
        }
        rlViewPhotoMain.getLayoutParams().width = SCREEN.width;
        rlViewPhotoMain.getLayoutParams().height = SCREEN.width;
        stickerView.getLayoutParams().width = SCREEN.width;
        stickerView.getLayoutParams().height = SCREEN.width;
        photoEditorUpdate.setItemDefaultCollage();
      }
    };
  }

  /**
   * Editor setup: the photo starts as saved, pinch zoom is enabled, and the collage values
   * describe a single cell. The zoom tutorial is skipped when the screen continues straight into
   * crown, tattoo, sticker or text.
   */
  private void initPhotoEditor(Bundle bundle) {
    isSave = true;
    setOnZoomEnable(true);
    totalCollageItemContainer = 1;
    indexDefineCollage = 0;
    pathFileEditor = bundle.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
    pathFilePhoto = bundle.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
    L.d("LOCVP", "pathFileEditor = " + pathFileEditor);
    loadMainPhoto();

    if (continueWith == ContinueWith.CROWN.getValue() || continueWith == ContinueWith.TATTOO.getValue()
            || continueWith == ContinueWith.STICKER.getValue() || continueWith == ContinueWith.TEXT.getValue()) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          photoTutZoom.setVisibility(View.GONE);
        }
      });
    } else {
      showTutorial(true);
    }
  }

  private void resizeLayoutZoom(int width, int height) {
    layoutZoom.getLayoutParams().width = width;
    layoutZoom.getLayoutParams().height = height;
    layoutZoom.requestLayout();
  }

  /**
   * Sizes the whole editing stack to the frame's aspect ratio at screen width, capped by the frame
   * view's height when that height is known. Example: screen 1080 and frame 800x1200 give
   * 1080x1620; with a frame view height of 1400 this becomes 1400 high and 1400*800/1200 = 933
   * wide.
   */
  private void changePhotoFrame(Bitmap bitmap) {
    Log.d("changePhotoFrame", "changePhotoFrame");
    if (bitmap == null) return;

    photoMain.setRatio((float) bitmap.getWidth() / bitmap.getHeight());
    L.e(TAG, "SET FRAME");
    // The frame image is set through a post on the frame view, after the current work on the UI
    // thread.
    frameView.post(new Runnable() {
      @Override public void run() {
        frameView.setImageBitmap(bitmap);
      }
    });
    int WIDTH = SCREEN.width;
    int HEIGHT = (WIDTH * bitmap.getHeight()) / bitmap.getWidth();
    if (HEIGHT > frameView.getHeightFrameView() && frameView.getHeightFrameView() != 0) {
      HEIGHT = frameView.getHeightFrameView();
      WIDTH = (HEIGHT * bitmap.getWidth()) / bitmap.getHeight();
    }

    rlViewPhotoMain.getLayoutParams().width = WIDTH;
    rlViewPhotoMain.getLayoutParams().height = HEIGHT;
    stickerView.getLayoutParams().width = WIDTH;
    stickerView.getLayoutParams().height = HEIGHT;

    resizeLayoutZoom(WIDTH, HEIGHT);
    resizeStickerContainer(WIDTH, HEIGHT);
    resizeBackgroundCollage(WIDTH, HEIGHT);
    // Stored for resizeFilter, which uses these values in frame mode.
    withFilterTarget = WIDTH;
    heightFilterTarget = HEIGHT;
    resizeFilter();
    managerCollage.onLayoutChange(WIDTH, HEIGHT);
  }

  /**
   * Adds a sticker with no padding and no type; the sticker and text paths use the four-argument
   * overload below instead.
   */
  private void loadSticker(Bitmap bitmap, final int alpha, final Boolean isEditable) {
    final Drawable drawableSticker = ExtraUtils.bitmapToDrawable(getResources(), bitmap);
    final DrawableSticker sticker = new DrawableSticker(drawableSticker).setAlpha(alpha);
    stickerView.addSticker(sticker);
  }

  private void initViews() {
    toolsMasterBottom = new ToolsMasterBottom(this);
    toolsTop = new ToolsTop(this);
    toolsBottom = new ToolsBottom(this);
    toolsSticker = new ToolsSticker(this);
    stickerView.setOnStickerOperationListener(onStickerListener);
    listOverlay = new ListFilter(this, photoFilter, photoOverlayCreateFrame);
    if (isSortTab) {
      toolsMasterBottom.changeIconAndTextStickerToTattoo(firstTabIcon);
    }
  }

  private void loadMainPhoto() {

    // Wires the pinch-zoom layout. A finished pinch stores the pan and scale, a touch-down on the
    // photo closes the sticker tools, and every scale change is passed on to stickerView.
    layoutZoom.setListener(new OnZoomLayoutListener() {
      @Override
      public void onScale(float scale) {
        L.d(TAG, "SCALE FACTOR X: " + scale);
      }

      @Override
      public void onScaleFinished(float scale) {
        dx = layoutZoom.getPrevDx();
        dy = layoutZoom.getPrevDy();
        PhotoEditorActivity.this.scale = scale;
      }

      @Override public void onTouchDown() {
        collageBeauty.hideFocusSticker();
        if (borderLayout != null) {
          borderLayout.setVisibleBorder(View.GONE);
        }
        // toolsSticker exists only after initViews, so touches before loading completes don't
        // reach onTouchDownMain.
        if (toolsSticker != null) {
          onTouchDownMain();
        }
      }

      @Override
      public void onZoomLayoutScale(float scale) {
        stickerView.setZoomLayoutScale(scale);
      }

      @Override public void onTouchUp() {
      }
    });

    loadPhotoFromFile(pathFileEditor, false);
  }

  /**
   * A touch on the photo returns to the main photo tools. isTouchDow is set before the final
   * onBackPressed so that call ends at the isTouchDow check instead of opening the exit dialog.
   */
  private void onTouchDownMain() {
    hideAllTabPhotoEditor();
    toolsMasterBottom.clearColorSelect();
    showStickerTools(false);
    showMainPhotoTools(true);
    showAlphaForSticker(false);
    photoEditorUpdate.updateColorItem();
    hideToolStickerText();
    showAlphaForSticker(false);
    isTouchDow = true;
    isCollageClick = false;
    if (borderLayout != null) {
      borderLayout.setVisibleBorder(View.GONE);
    }
    onBackPressed();

  }

  private void setOnZoomEnable(boolean isEnable) {
    layoutZoom.setEnableTouch(isEnable);
  }

  /**
   * Resets pinch zoom and tells the sticker layer its scale is 1 again; called after changes that
   * replace or add content.
   */
  private void unScalePhotoMain() {
    layoutZoom.reset();
    stickerView.setZoomLayoutScale(1);
  }

  /**
   * Stores the bitmap as currentPhotoBitmap and shows it on the handler, setting photoMain's
   * aspect ratio from it first and refitting the filter overlay. A null bitmap, such as from an
   * unreadable file, leaves the current photo in place.
   */
  private void loadPhotoBitmap(final Bitmap bitmap) {
    if (bitmap != null) {
      this.currentPhotoBitmap = bitmap;
      UtilLib.getInstance().handlerDoWork(new IHandler() {
        @Override public void doWork() {
          photoMain.setRatio((float) currentPhotoBitmap.getWidth() / currentPhotoBitmap.getHeight());
          photoMain.setImageBitmap(currentPhotoBitmap);
          photoMain.requestLayout();
          photoMain.invalidate();
          resizeFilter();
        }
      });
    }
  }

  private void updateSize(Bitmap bitmap) {
    rlViewPhotoMain.getLayoutParams().width = bitmap.getWidth();
    rlViewPhotoMain.getLayoutParams().height = bitmap.getHeight();
    rlViewPhotoMain.requestLayout();
  }

  /**
   * Fits the current filter image to the target area and centre-crops it. The target is the
   * photo's size in the editor, the frame size in frame mode, and a screen-width square otherwise.
   */
  public void resizeFilter() {
    if (listOverlay == null) {
      return;
    }
    final Bitmap bitmapFilter = listOverlay.getPhotoFilter();
    if (bitmapFilter == null) {
      return;
    }
    final int width = typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR && currentPhotoBitmap != null ? currentPhotoBitmap.getWidth() : SCREEN.width;
    final int height = typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR && currentPhotoBitmap != null ? currentPhotoBitmap.getHeight() : SCREEN.width;

    int mWidth = typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME ? withFilterTarget : width;
    int mHeight = typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME ? heightFilterTarget : height;
    L.e(TAG, "bitmapFilter  [" + bitmapFilter.getWidth() + "][" + bitmapFilter.getHeight() + "]");
    // The cover size computed here is used only as a guard: a zero-sized filter or target returns
    // before any resizing. For example, a 720x1280 filter on a 1080x1080 target gives 1080x1920.
    float newWidth = mWidth;
    float newHeight = (newWidth * bitmapFilter.getHeight()) / bitmapFilter.getWidth();
    if (newHeight < mHeight) {
      newHeight = mHeight;
      newWidth = (newHeight * bitmapFilter.getWidth()) / bitmapFilter.getHeight();
    }
    L.e(TAG, "new  [" + newWidth + "][" + newHeight + "]");
    if (newWidth <= 0 || newHeight <= 0)
      return;
    Bitmap temp = UtilLib.getInstance().getResizedBitmap(bitmapFilter, mHeight, mWidth);
    // The offsets centre the crop window; when temp already has the target size, both are 0.
    float startX = ((float) temp.getWidth() - (float) mWidth) / 2;
    float startY = ((float) temp.getHeight() - (float) mHeight) / 2;
    L.e(TAG, "Position  [" + startX + "][" + startY + "]");
    final Bitmap bitmapCrop = Bitmap.createBitmap(temp, (int) startX, (int) startY, mWidth, mHeight);
    L.e(TAG, "bitmapFilter final [" + bitmapCrop.getWidth() + "][" + bitmapCrop.getHeight() + "]");
    L.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
    photoFilter.setImageBitmap(bitmapCrop);
  }

  /**
   * With isReduce, the file is first downscaled to photo_main.jpg in the temp folder and that copy
   * becomes pathFileEditor. If that step fails with out-of-memory or a bad argument, the original
   * file is decoded instead, rotated by its EXIF data through ExtraUtils.autoRotateBitmap.
   */
  private void loadPhotoFromFile(final String path, final boolean isReduce) {
    if (isReduce) {
      String dir = AppConst.TEMP_PHOTO;
      ExtraUtils.createFolder(dir);
      pathFileEditor = dir + "photo_main.jpg";
      try {
        compressImage(path, pathFileEditor, 85);
        loadPhotoBitmap(BitmapFactory.decodeFile(pathFileEditor));
        L.d(TAG, "PHOTO IS REDUCE DONE");
        return;
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
    loadPhotoBitmap(ExtraUtils.autoRotateBitmap(BitmapFactory.decodeFile(path), path));
  }

  /**
   * Writes a JPEG of imagePath at the given quality, downscaled to fit the display and rotated by
   * its EXIF orientation. It returns without writing when the image height or display width is 0,
   * or when decoding fails.
   */
  public void compressImage(String imagePath, String outPath, int quality) throws OutOfMemoryError {
    Bitmap photo;

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(imagePath, options);
    int actualHeight = options.outHeight;
    int actualWidth = options.outWidth;

    DisplayMetrics displayMetrics = ExtraUtils.getDisplayInfo();

    float displayWidth = displayMetrics.widthPixels;
    float displayHeight = displayMetrics.heightPixels;

    if (actualHeight == 0 || displayWidth == 0)
      return;

    float photoRatio = (float) actualWidth / actualHeight;
    float displayRatio = displayHeight / displayWidth;

    // Only images larger than the display are resized, and their aspect ratio is kept. Example:
    // display 1080x2340 and a 4000x3000 photo: ratio 1.33 is below 2340/1080 = 2.17, so the width
    // becomes 1080/3000*4000 = 1440 and the height 1080.
    if (actualHeight > displayWidth || actualWidth > displayHeight) {
      //Photo is portrait
      if (photoRatio < displayRatio) {
        actualWidth = (int) ((displayWidth / actualHeight) * actualWidth);
        actualHeight = (int) displayWidth;
      }
      //Photo is landscape
      else if (photoRatio > displayRatio) {
        actualHeight = (int) ((displayHeight / actualWidth) * actualHeight);
        actualWidth = (int) displayHeight;
      }
      //Photo is square
      else {
        actualHeight = (int) displayWidth;
        actualWidth = (int) displayHeight;
      }
    }

    // Decodes at a reduced sample size first; the sampled bitmap is then stretched onto a canvas
    // of exactly the target size.
    options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
    options.inJustDecodeBounds = false;
    options.inPurgeable = true;
    options.inInputShareable = true;
    options.inTempStorage = new byte[16 * 1024];

    Bitmap tempBitmap;
    tempBitmap = BitmapFactory.decodeFile(imagePath, options);
    if (tempBitmap == null)
      return;
    photo = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);

    // After the real decode, options.outWidth and outHeight hold the sampled bitmap's size, so
    // these ratios scale it about the centre to fill actualWidth x actualHeight.
    float ratioX = actualWidth / (float) options.outWidth;
    float ratioY = actualHeight / (float) options.outHeight;
    float middleX = actualWidth / 2.0f;
    float middleY = actualHeight / 2.0f;

    Matrix scaleMatrix = new Matrix();
    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

    Canvas canvas = new Canvas(photo);
    canvas.setMatrix(scaleMatrix);
    canvas.drawBitmap(tempBitmap, middleX - tempBitmap.getWidth() / 2,
            middleY - tempBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

    try {
      ExifInterface exif = new ExifInterface(imagePath);

      // EXIF values 6, 3 and 8 become rotations of 90, 180 and 270 degrees; any other value leaves
      // the identity matrix. If reading EXIF fails, the unrotated bitmap is kept.
      int orientation = exif.getAttributeInt("Orientation", 0);
      L.d(TAG, "Exif: " + orientation);
      Matrix matrix = new Matrix();
      if (orientation == 6) {
        matrix.postRotate(90);
        L.d(TAG, "Exif: " + orientation);
      } else if (orientation == 3) {
        matrix.postRotate(180);
        L.d(TAG, "Exif: " + orientation);
      } else if (orientation == 8) {
        matrix.postRotate(270);
        L.d(TAG, "Exif: " + orientation);
      }
      photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
    } catch (IOException e) {
      e.printStackTrace();
    }

    FileOutputStream out = null;

    try {
      out = new FileOutputStream(outPath);
      //write the compressed bitmap at the destination specified by filename
      photo.compress(Bitmap.CompressFormat.JPEG, quality, out);
    } catch (FileNotFoundException e1) {
      Log.d(TAG, "compressImage FileNotFoundException e = " + e1.toString());
      e1.printStackTrace();
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Picks a sample size from the smaller of the rounded source-to-target ratios, then raises it
   * until the sampled pixel count is at most twice the target's. Example: 4000x3000 to 1440x1080
   * gives round(2.78) = 3 for both; 12,000,000 / 9 = 1,333,333 is under the cap of 3,110,400, so
   * the result is 3.
   */
  public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    int height = options.outHeight;
    int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {
      int heightRatio = Math.round((float) height / (float) reqHeight);
      int widthRatio = Math.round((float) width / (float) reqWidth);
      inSampleSize = Math.min(heightRatio, widthRatio);
    }

    final float totalPixels = width * height;
    final float totalReqPixelsCap = reqWidth * reqHeight * 2;

    while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
      inSampleSize++;

    return inSampleSize;
  }

  private void resizeStickerContainer(int width, int height) {
    stickerView.getLayoutParams().width = width;
    stickerView.getLayoutParams().height = height;
  }

  /**
   * Sticker entry point for the library, the text dialog and sticker results; it always pads
   * non-text bitmaps.
   */
  private void loadSticker(Bitmap bitmap, int alpha, boolean isText, String itemState) {
    loadSticker(bitmap, alpha, isText, itemState, true);
  }

  /**
   * Adds a sticker and sets its type and tab state. When isFirstHalf is true, a non-text bitmap is
   * centred on a canvas 1.5 times larger: 200x100 becomes 300x150, drawn at (50, 25), with a
   * transparent margin around it.
   */
  private void loadSticker(Bitmap bitmap, int alpha, boolean isText, String itemState, boolean isFirstHalf) {
    if (bitmap == null) return;

    if (!isText) {
      if (isFirstHalf) {
        int newWH = (int) (bitmap.getWidth() * 1.5f);
        int newWH1 = (int) (bitmap.getHeight() * 1.5f);
        float left = newWH / 2f - bitmap.getWidth() / 2f;
        float top = newWH1 / 2f - bitmap.getHeight() / 2f;
        Bitmap output = Bitmap.createBitmap(newWH, newWH1, Bitmap.Config.ARGB_8888);
        if (output != null) {
          Canvas canvas = new Canvas(output);
          canvas.drawBitmap(bitmap, left, top, null);
          bitmap = output;
        }
      }
    }

    Drawable drawable = ExtraUtils.bitmapToDrawable(getResources(), bitmap);
    Sticker sticker = new DrawableSticker(drawable).setAlpha(alpha);
    stickerView.addSticker(sticker);

    mSticker = sticker;

    showAlphaForSticker(true);
    if (isText) {
      if (sticker.toString().equals(""))
        photoEditorUpdate.updateColorItem();
      text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_text));
      sticker.setType(Type.TEXT);
      toolsSticker.setStickerType(ToolsSticker.StickerType.TEXT);
    } else {
      sticker.setType(Type.CUSTOM);
      text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_sticker));
      toolsSticker.setStickerType(ToolsSticker.StickerType.STICKER);
    }

    // Media and remove-background stickers are tagged with their tab name and recorded in
    // arrStickerMedia, which later sends a tap on them back to the picker.
    if (itemState.equals("PHOTO_MEIDA")) {
      sticker.setTypeTab("PHOTO_MEIDA");
      arrStickerMedia.add(sticker);
      toolsSticker.setTypeTab(ToolsSticker.StickerType.MEDIA);
    }

    if (itemState.equals("PHOTO_REMOVE_BG")) {
      sticker.setTypeTab("PHOTO_REMOVE_BG");
      arrStickerMedia.add(sticker);
      toolsSticker.setTypeTab(ToolsSticker.StickerType.REMOVE_BACKGROUND);
    }

    if (itemState.equals("STICKER"))
      toolsSticker.setTypeTab(ToolsSticker.StickerType.STICKER);

    if (itemState.equals("TEXT"))
      toolsSticker.setTypeTab(ToolsSticker.StickerType.TEXT);

    toolsMasterBottom.setColorSelectForButtonSticker(toolsSticker.getStickerType());
  }

  /**
   * Posted to the UI thread, so callers on any thread can use it.
   */
  private void showMainPhotoTools(final boolean isShow) {
    L.d(TAG, "showMainPhotoTools: " + isShow);
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (isShow) {
          toolsBottom.showLayoutTools(TypeTool.FOR_PHOTO_EDITOR);
        } else {
          toolsBottom.hideLayoutTools();
        }
      }
    });
  }

  /**
   * Shows or hides the sticker handles. When showing, the alpha bar mirrors the current sticker
   * drawable's alpha (0–255); text stickers force the bar to 255 and hide the sticker tool layout.
   */
  private void showAlphaForSticker(boolean isShow) {
    showStickerTools(isShow);
    if (isShow) {
      Sticker currentSticker = stickerView.getCurrentSticker();
      if (currentSticker != null) {
        int alpha = 0;
        // Drawable.getAlpha exists from API 19; older releases go through AppUtils.getAlphaCompat.
        if (ExtraUtils.getCurrentSdkVersion() >= 19) {
          alpha = currentSticker.getDrawable().getAlpha();
        } else {
          alpha = AppUtils.getAlphaCompat(currentSticker.getDrawable());
        }
        seekBarAlphaForStickerView.setProgress(alpha);
      }

      if (isTextSticker) {
        seekBarAlphaForStickerView.setProgress(255);
        toolsSticker.setVisibleLayout(View.GONE);
        photoEditorUpdate.updateColorItem();
      } else {
        toolsSticker.setVisibleLayout(View.VISIBLE);
      }

      showToolOnTop(false);
    }
  }

  public void showToolOnTop(boolean isShow) {
  }

  /**
   * postInvalidate allows this to be called from background callbacks as well.
   */
  private void showStickerTools(boolean isShow) {
    stickerView.setShowIcons(isShow);
    stickerView.setShowBorder(isShow);

    stickerView.postInvalidate();
  }

  /**
   * Back closes one layer at a time: the first open panel, dialog or tool in this order handles
   * the press and returns. The exit dialog appears only when nothing is open and neither isBack
   * nor isTouchDow is pending, and finish follows only if the dialog reports true.
   */
  @Override
  public void onBackPressed() {
    // While CollageBeauty's text tool is showing, back is swallowed completely.
    if (collageBeauty.isShowText()) {
      Log.d("LOC_VP_COLLAGE", "collageBeauty");
      return;
    }
    if (mStickerLayoutCustomView.getVisibility() == View.VISIBLE) {
      mStickerLayoutCustomView.setVisibility(View.GONE);
      photoEditorUpdate.updateColorItem();
      return;
    }
    if (llViewTabOverlayFrame.getVisibility() == View.VISIBLE) {
      llViewTabOverlayFrame.setVisibility(View.GONE);
      photoEditorUpdate.updateColorItem();
      return;
    }
    if (icListFrameReskin.getVisibility() == View.VISIBLE) {
      icListFrameReskin.setVisibility(View.GONE);
      photoEditorUpdate.updateColorItem();
      return;
    }
    if (llViewTabOverlayFrame.getVisibility() == View.VISIBLE) {
      llViewTabOverlayFrame.setVisibility(View.GONE);
      return;
    }

    if (rlTopTextOnReskin.getVisibility() == View.VISIBLE) {
      closeViewTextOn();
      photoEditorUpdate.updateColorItem();
      return;
    }

    if (icSticker.getVisibility() == View.VISIBLE) {
      icSticker.setVisibility(View.GONE);
      hideAllTabPhotoEditor();
      photoEditorUpdate.notifyItemPosition(-1);
      photoEditorUpdate.updateColorItem();
      return;
    }

    photoEditorUpdate.updateColorItem();
    if (mInputText.isShow()) {
      mTManagerTextEditor2.hideEditorTools();
      mInputText.hideInputText();
      photoEditorUpdate.updateColorItem();
      return;
    }

    // Back is ignored while MyAdMob reports a video loading.
    if (MyAdMob.isShowLoadingVideo()) {
      return;
    }

    if (icSticker != null && icSticker.getVisibility() == View.VISIBLE) {
      hideAllTabPhotoEditor();
      toolsMasterBottom.clearColorSelect();
      Log.e("PhotoEditorActivity", "onBackPressed 1");
      return;
    }

    if (photoTutZoom != null && photoTutZoom.isShown()) {
      photoTutZoom.hideAndCache();
      Log.e("PhotoEditorActivity", "onBackPressed 3");
      return;
    }

    // Each panel's own onBackPressed reports whether it closed something; only then is the press
    // consumed here.
    if (toolsSticker != null && toolsSticker.isShow()) {
      if (toolsSticker.onBackPressed()) {
        showStickerTools(false);
        toolsMasterBottom.clearColorSelect();
        Log.e("PhotoEditorActivity", "onBackPressed 4");
        return;
      }
    }

    if (listBackground != null) {
      if (listBackground.onBackPressed()) {
        toolsMasterBottom.clearColorSelect();
        Log.e("PhotoEditorActivity", "onBackPressed 5");
        return;
      }
    }

    if (borderLayout != null) {
      if (borderLayout.onBackPressed()) {
        toolsMasterBottom.clearColorSelect();
        Log.e("PhotoEditorActivity", "onBackPressed 6");
        return;
      }
    }

    if (listFrame != null) {
      if (listFrame.onBackPressed()) {
        toolsMasterBottom.clearColorSelect();
        return;
      }
    }
    if (icListFrameReskin.getVisibility() == View.VISIBLE) {
      icListFrameReskin.setVisibility(View.GONE);
      return;
    }
    if (listLayout != null) {
      if ((listLayout.onBackPressed())) {
        toolsMasterBottom.clearColorSelect();
        Log.e("PhotoEditorActivity", "onBackPressed 9");
        return;
      }
    }

    if (listOverlay != null) {
      if ((listOverlay.onBackPressed())) {
        toolsMasterBottom.clearColorSelect();
        Log.e("PhotoEditorActivity", "onBackPressed 10");
        return;
      }
    }

    // isBack and isTouchDow each absorb one call that reaches this point: the programmatic call
    // made after a sticker deletion or a touch on the photo.
    if (isBack) {
      isBack = false;
      return;
    }

    if (isTouchDow) {
      isTouchDow = false;
      return;
    }
    final DiaLogBackApp diaLogBackApp = new DiaLogBackApp(this, new Function1<Boolean, Unit>() {
      @Override public Unit invoke(Boolean aBoolean) {
        if (aBoolean) {
          finish();
        }
        return null;
      }
    });
    diaLogBackApp.show();

  }

  @Override
  public void onResume() {
    super.onResume();
    checkShowAdsPayPremium();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Cleanup runs before super: the font receiver is unregistered, pending background tasks are
    // cancelled, and the filter and layout lists are released.
    if (broadcast != null) {
      unregisterReceiver(broadcast);
    }

    if (taskLoaderArrayList != null) {
      for (AsyncTaskLoader task : taskLoaderArrayList) {
        if (task != null) {
          task.cancel(true);
        }
      }
      taskLoaderArrayList.clear();
    }

    if (listOverlay != null) {
      listOverlay.onDestroy();
    }
    if (listLayout != null) {
      listLayout.onDestroy();
    }

    super.onDestroy();
  }

  /**
   * Shows or hides the frame list, which exists only in frame mode. Like the other toggles, it
   * first closes all tabs, the collage mask and the photo tools.
   */
  @Override
  public void OnFrameClick(boolean isFrameClick) {
    Log.d("LOC_VP_SIZE", "isSelect=" + isFrameClick);
    hideAllTabPhotoEditor();
    if (isFrameClick) {
      listFrame.setVisibleLayout(View.VISIBLE);
    } else {
      listFrame.setVisibleLayout(View.GONE);
    }
    if (managerCollage != null) {
      managerCollage.showHideLayoutMaskBlack(false);
    }

    if (toolsBottom != null) {
      toolsBottom.hideLayoutToolsUnNotification();
    }
  }

  /**
   * For a non-text sticker, a media sticker opens the picker and any other opens the sticker
   * library. A null mSticker returns early, and with arrStickerMedia empty the loop never runs, so
   * neither happens.
   */
  @Override
  public void OnStickerClick(boolean isSelect) {
    hideAllTabPhotoEditor();
    if (toolsBottom != null) {
      toolsBottom.hideLayoutToolsUnNotification();
    }
    if (isSelect) {
      Log.d("LOC_VP", "sticker=" + arrStickerMedia.size());
      if (mSticker == null) return;

      if (mSticker.getType() != Type.TEXT) {

        for (int i = 0; i < arrStickerMedia.size(); i++) {
          if (mSticker != null) {
            if (arrStickerMedia.contains(mSticker)) {
              removePeoPle();
              break;
            } else {
              icSticker.setVisibility(View.VISIBLE);
            }
          } else {
            icSticker.setVisibility(View.VISIBLE);
          }
        }
      }
    } else {
      icSticker.setVisibility(View.GONE);
    }
  }

  @Override
  public void OnLayoutClick(boolean isSelect) {
    hideAllTabPhotoEditor();
    if (isSelect) {
      listLayout.setVisibleLayout(View.VISIBLE);
    } else {
      listLayout.setVisibleLayout(View.GONE);
    }

    if (managerCollage != null) {
      managerCollage.showHideLayoutMaskBlack(false);
    }

    if (toolsBottom != null) {
      toolsBottom.hideLayoutToolsUnNotification();
    }
  }

  /**
   * Opens the border panel alone: background and layout lists close, and CollageBeauty's custom
   * text and sticker views are hidden.
   */
  private void borderCollage() {
    hideAllTabPhotoEditor();
    listBackground.setVisibleBorder(View.GONE);
    borderLayout.setVisibleBorder(View.VISIBLE);
    listLayout.setVisibleLayout(View.GONE);
    collageBeauty.hideViewCustomTextAndSticker();
    if (managerCollage != null) {
      managerCollage.showHideLayoutMaskBlack(false);
    }

    if (toolsBottom != null) {
      toolsBottom.hideLayoutToolsUnNotification();
    }
  }

  @Override
  public void OnBorderClick(boolean isSelect) {
    hideAllTabPhotoEditor();
    if (isSelect) {
      borderLayout.setVisibleBorder(View.VISIBLE);
    } else {
      borderLayout.setVisibleBorder(View.GONE);
    }

    if (managerCollage != null) {
      managerCollage.showHideLayoutMaskBlack(false);
    }

    if (toolsBottom != null) {
      toolsBottom.hideLayoutToolsUnNotification();
    }
  }

  /**
   * Opens the overlay list only when selected; deselecting leaves it as it is. Handles are hidden
   * and zoom is reset first, so the overlay applies to the unzoomed photo.
   */
  @Override
  public void OnOverlayClick(boolean isSelect) {
    hideAllTabPhotoEditor();
    showStickerTools(false);
    unScalePhotoMain();
    if (listOverlay != null) {
      if (isSelect) {
        listOverlay.setVisibleLayout(View.VISIBLE);
      }
    }

    if (managerCollage != null) {
      managerCollage.showHideLayoutMaskBlack(false);
    }

    if (toolsBottom != null) {
      toolsBottom.hideLayoutToolsUnNotification();
    }
  }

  /**
   * Share saves the photo the same way the save button does, without the watermark and VIP steps
   * of onSaveImage.
   */
  @Override
  public void OnShareClick() {
    hideAllTabPhotoEditor();
    showStickerTools(false);
    savePhoto();
  }

  /**
   * The text dialog opens after the 90 s interstitial step.
   */
  @Override
  public void OnTextClick() {
    hideAllTabPhotoEditor();
    toolsMasterBottom.clearColorSelect();
    showStickerTools(false);

    InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
      @Override public Unit invoke() {
        showDialogAddText();
        return null;
      }
    }, InstanceConnectLibWithAds.time90s);
  }

  @Override
  public void OnColorClick(boolean isSelect) {
    hideAllTabPhotoEditor();
    if (isSelect) {
      listBackground.setVisibleBorder(View.VISIBLE);
    } else {
      listBackground.setVisibleBorder(View.GONE);
    }

    if (managerCollage != null) {
      managerCollage.showHideLayoutMaskBlack(false);
    }

    if (toolsBottom != null) {
      toolsBottom.hideLayoutToolsUnNotification();
    }
  }

  /**
   * Blur needs write permission; without it, only the permission request is made here.
   */
  @Override
  public void OnBlurClick() {
    if (UtilLib.getInstance()
        .isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      savePhotoForSomething(SaveFirst.BLUR, ".tmp_photo_filter.jpg");
    } else {
      UtilLib.getInstance()
          .requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
    }
  }

  @Override
  public void OnCropClick() {
    showStickerTools(false);
    InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
      @Override public Unit invoke() {
        goCropPhotoScreen();
        return null;
      }
    }, InstanceConnectLibWithAds.time90s);
  }

  @Override
  public void OnAddPhotoClick() {

  }

  @Override
  public void OnChangePhoto() {
  }

  @Override
  public void OnChangePhotoForImageViewCollage() {

  }

  @Override
  public void OnEffectClick() {

  }

  @Override
  public void OnShowToolsSticker() {

  }

  @Override
  public void OnHideToolsSticker() {

  }

  @Override
  public void OnBorderLayoutClick() {

  }

  @Override
  public void OnFilterNewClick() {

  }

  /*scale*/
  private void scaleView(final View child, final float scale, final float vertical) {
    this.scale = scale;
    child.setScaleX(scale);
    child.setScaleY(vertical);
    layoutZoom.setLastScale(scale);
  }

  /**
   * Ticks run 10 ms apart, about 100 steps per second while the button is held.
   */
  private void zoom() {
    mHandler.postDelayed(mRunnableZoom, 10);
  }

  private View child() {
    return layoutZoom.child();
  }

  private void centerView() {
    layoutZoom.calculator();
  }
  /*end scale*/

  @Override
  public void OnZoomIn(int touchType) {
    // Editor mode drives mRunnableZoom while the button is held: any event other than ACTION_UP
    // starts or continues the loop, and ACTION_UP stops it and recentres. Other modes start and
    // stop ManagerCollage's own zoom.
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
      zoom = 1;
      isSave = false;
      if (touchType == MotionEvent.ACTION_UP) {
        mHandler.removeCallbacks(mRunnableZoom);
        L.d(TAG, "ZOOM IN >> TOUCH UP");
        centerView();
      } else {
        zoom();
      }
    } else {
      isSave = false;
      if (touchType == MotionEvent.ACTION_UP) {
        managerCollage.zoomStop();
      } else {
        managerCollage.zoomStart(TYPE_ZOOM.ZOOM_IN);
      }
    }
  }

  @Override
  public void OnZoomOut(int touchType) {
    // Mirror of OnZoomIn, with zoom = 0 so the loop zooms out.
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
      zoom = 0;
      isSave = false;
      if (touchType == MotionEvent.ACTION_UP) {
        mHandler.removeCallbacks(mRunnableZoom);
        L.d(TAG, "ZOOM OUT >> TOUCH UP");
        centerView();
      } else {
        zoom();
      }
    } else {
      isSave = false;
      if (touchType == MotionEvent.ACTION_UP) {
        managerCollage.zoomStop();
      } else {
        managerCollage.zoomStart(TYPE_ZOOM.ZOOM_OUT);
      }
    }
  }

  @Override
  public void OnRotateL(int touchType) {
    // Editor mode ignores rotation here. Collage rotates the selected cell one step per
    // ACTION_DOWN; frame mode rotates continuously from any non-UP event until ACTION_UP.
    isSave = false;
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
      return;
    }

    if (touchType == MotionEvent.ACTION_DOWN) {
      if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
        managerCollage.rotateL();
        return;
      }
    }
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
      if (touchType == MotionEvent.ACTION_UP) {
        managerCollage.rotateStop();
      } else {
        managerCollage.rotateStart(TYPE_ROTATE.ROTATE_L);
      }
    }
  }

  @Override
  public void OnRotateR(int touchType) {
    // Same rules as OnRotateL, turning right.
    isSave = false;
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
      return;
    }

    if (touchType == MotionEvent.ACTION_DOWN) {
      if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
        managerCollage.rotateR();
        return;
      }
    }
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
      if (touchType == MotionEvent.ACTION_UP) {
        managerCollage.rotateStop();
      } else {
        managerCollage.rotateStart(TYPE_ROTATE.ROTATE_R);
      }
    }
  }

  @Override
  public synchronized void OnFlipV() {
    // Same dispatch as flipV, reached from the tools bar.
    isSave = false;
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR
            || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
      setBitmapTransform(BitmapTransform.FLIP_V);
    } else {
      managerCollage.flipV();
    }
  }

  @Override
  public synchronized void OnFlipH() {
    isSave = false;
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR
            || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
      setBitmapTransform(BitmapTransform.FLIP_H);
    } else {
      managerCollage.flipH();
    }
  }

  @Override
  public synchronized void OnRotate360(int touchType) {
    // The 90° rotation applies in editor mode only.
    isSave = false;
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
      setBitmapTransform(BitmapTransform.ROTATE);
    }
  }

  @Override
  public synchronized void OnShowHideLayoutToolsBottom(int visibility) {
    L.d(TAG, " ======>> OnShowHideLayoutToolsBottom: " + visibility);
    // When the bottom tools close in collage mode, the mask is hidden and the cell selection is
    // cleared.
    if (visibility == View.GONE) {

      if (managerCollage != null) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
          managerCollage.showHideLayoutMaskBlack(false);
          managerCollage.setCollageItemContainerIsSelected(null);
        }
      }

      showToolOnTop(!toolsSticker.isShow());
    } else {
      showToolOnTop(false);
    }
  }

  /**
   * Flips or rotates the photo on a copy in the background and swaps it in on completion; creative
   * frame uses bitmapCollage as its photo. A 90° turn swaps the sides (1200x800 becomes 800x1200),
   * which is why photoMain's ratio is reset from the new bitmap.
   */
  private void setBitmapTransform(final BitmapTransform bitmapTransform) {
    if (bitmapCollage != null) {
      if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
        currentPhotoBitmap = bitmapCollage;
      }
    }
    if (currentPhotoBitmap == null) {
      return;
    }
    isBitmapPhotoMainChanged = true;
    // A zoomed photo is reset first so the new bitmap appears unzoomed.
    if (scale > 1) {
      unScalePhotoMain();
      scale = 0;
    }

    UtilLib.getInstance()
        .doBackGround(new IDoBackGround() {
          private Bitmap newBm;

          @Override public void onDoBackGround(boolean isCanceled) {
            // Works on a mutable copy, so currentPhotoBitmap stays untouched until onCompleted
            // replaces it.
            Bitmap bitmapTmp = currentPhotoBitmap.copy(currentPhotoBitmap.getConfig(), true);
            Matrix matrix = new Matrix();
            switch (bitmapTransform) {
              case ROTATE:
                matrix.setRotate(90);
                break;
              case FLIP_H:
                matrix.postScale(-1, 1); //  swap left and right
                break;
              case FLIP_V:
                matrix.postScale(1, -1); //  swap upside-down
                break;
              default:
                break;
            }
            if (bitmapTmp != null) {
              newBm =
                  Bitmap.createBitmap(bitmapTmp, 0, 0, bitmapTmp.getWidth(), bitmapTmp.getHeight(),
                      matrix, true);
            }
          }

          @Override public void onCompleted() {
            isCrop = false;
            currentPhotoBitmap = newBm;
            photoMain.setRatio((float) currentPhotoBitmap.getWidth() / currentPhotoBitmap.getHeight());
            photoMain.setImageBitmap(currentPhotoBitmap);
            isCrop = false;
            hideAllTabPhotoEditor();
            if (toolsMasterBottom != null) {
              toolsMasterBottom.clearColorSelect();
            }
            showStickerBar(false);
          }
        }, new IGetAsyncTaskLoader() {
          @Override public void OnAsyncCallBackReady(AsyncTaskLoader asyncTask) {
            taskLoaderArrayList.add(asyncTask);
          }
        });
  }

  @Override
  public void OnApplyToolsSticker() {
    // In editor mode the stickers are flattened into the photo in the background and the filter is
    // then shown; other modes only hide the sticker handles.
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
      UtilLib.getInstance().handlerDoWork(new IHandler() {
        @Override public void doWork() {
          UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
          UtilLib.getInstance().doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCanceled) {
              saveStickerToPhoto();
            }

            @Override
            public void onCompleted() {
              showPhotoFilter(true);
              UtilLib.getInstance().hideLoading();
            }
          }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader asyncTask) {
              taskLoaderArrayList.add(asyncTask);
            }
          });
        }
      });

      unScalePhotoMain();
    } else {
      showStickerTools(false);
    }
  }

  @Override
  public void OnCancelToolsSticker() {
    showStickerTools(false);
  }

  @Override
  public void OnBackClick() {
    onBackPressed();
  }

  @Override
  public void OnSaveClick() {
    onSaveImage();
  }

  /**
   * Prepares for saving: VIP removes the watermark and ads, otherwise the close-watermark view is
   * shown. savePhoto runs 50 ms later, after these view changes have been posted.
   */
  private void onSaveImage() {
    imgCloseWaterMark.setVisibility(View.GONE);
    updateSizeImage();
    Boolean isVip = InApp.Companion.isVip();
    if (isVip.booleanValue()) {
      rlCloseWaterMarkS.setVisibility(View.GONE);
      rlWaterShow.setVisibility(View.GONE);
      this.layoutAds.setVisibility(View.GONE);
      AdsManager.getInstance().setPremium(true);
    } else {
      rlCloseWaterMarkS.setVisibility(View.VISIBLE);
    }
    MyFirebase.sendEvent(this, "PHOTO_EDITOR_SAVE");
    if (managerCollage != null) {
      managerCollage.showHideLayoutMaskBlack(false);
    }

    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        savePhoto();
      }
    }, 50L);
  }

  /**
   * The dialog is built once and reused. Its result is added as a full-opacity text sticker and
   * marks the work unsaved.
   */
  public void showDialogAddText() {
    if (dialogInputText == null) {
      dialogInputText = new DialogInputText(PhotoEditorActivity.this, new IBitmap() {
        @Override public void onCompleted(Bitmap bitmap) {
          if (bitmap != null) {
            loadSticker(bitmap, 255, true, photoEditorUpdate.getStateItem());
            unScalePhotoMain();
            isSave = false;
          }
        }
      });
    }

    dialogInputText.setBackListener(this);
    dialogInputText.showDialog();
    toolsSticker.setStickerType(ToolsSticker.StickerType.TEXT);
  }

  @Override
  public void OnItemFilterClick(int position) {
    // Taps are dropped while another download is running; the position becomes part of the remote
    // filter file name.
    if (!isDownloadResourceDone) return;
    String url = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/filter%2Ffilter_" + position + ".png?alt=media&token=YOUR_TOKEN";
    downloadResource(url, Download.FILTER);
    Log.d("OnItemFilterClick", "OnItemFilterClick");
  }

  /**
   * Keeps the bitmap as the list's current filter, then refits it to the photo before showing the
   * overlay.
   */
  private void loadFilter(Bitmap bitmap) {

    if (listOverlay != null) {
      listOverlay.setCurrentPhotoFilter(bitmap);
    }
    photoFilter.setImageBitmap(bitmap);
    resizeFilter();

    try {
      showPhotoFilter(true);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
  }

  /**
   * When isGone is false and photoFilter and listOverlay exist, the mask bitmap (or a blank
   * drawable if there is none) is scaled to the photo in editor mode, or to the zoom layout's size
   * otherwise, and shown. Any other call only marks the work unsaved and makes the overlay
   * visible.
   */
  public void showPhotoFilter(boolean isGone) throws OutOfMemoryError {
    if (photoFilter != null && !isGone && listOverlay != null) {
      Bitmap overlay = listOverlay.getMaskBitmap();

      if (overlay == null) {
        overlay = BitmapFactory.decodeResource(getResources(), R.drawable.mylibsutil_bg_null);
      }

      Bitmap bitmapOver;

      if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR && currentPhotoBitmap != null) {
        bitmapOver = Bitmap.createScaledBitmap(overlay,
                currentPhotoBitmap.getWidth(),
                currentPhotoBitmap.getHeight(),
                true);
      } else {
        bitmapOver = Bitmap.createScaledBitmap(overlay,
                layoutZoom.getLayoutParams().width,
                layoutZoom.getLayoutParams().height,
                true);
      }

      photoFilter.setImageBitmap(bitmapOver);

      photoFilter.setVisibility(View.VISIBLE);
    } else {
      isSave = false;
      if (photoFilter != null)
        photoFilter.setVisibility(View.VISIBLE);
    }
  }

  public boolean isFilterShow() {
    return listOverlay != null && listOverlay.isShowFilter();
  }

  /**
   * Downloads one image and routes it by type to the filter, the collage background or the frame.
   * isDownloadResourceDone is cleared here and set again on completion or failure; a failure shows
   * the no-network dialog on the handler.
   */
  private void downloadResource(String url, final Download type) {
    isDownloadResourceDone = false;
    executeDownload(url, new OnLoadImageFromURL() {
      @Override public void onStart(String tag) {
        UtilLib.getInstance().showLoadingProgress(PhotoEditorActivity.this);
      }

      @Override public void onCompleted(Bitmap bitmap) {
        if (type == Download.FILTER) {
          loadFilter(bitmap);
          Log.d("downloadResource", "downloadResource");
        } else if (type == Download.BACKGROUND) {
          setCollageBackgroundPhoto(bitmap, false);
        } else if (type == Download.FRAME) {
          changePhotoFrame(bitmap);
        }

        UtilLib.getInstance().hideLoadingDownload();
        isDownloadResourceDone = true;
      }

      @Override public void onFail() {
        UtilLib.getInstance().hideLoadingDownload();
        isDownloadResourceDone = true;

        UtilLib.getInstance()
            .handlerDoWork(new IHandler() {
              @Override public void doWork() {
                CommonDialog.netWorkNotConnect(PhotoEditorActivity.this);
              }
            });
      }

      @Override public void onDownloadProgress(final int progress) {
        UtilLib.getInstance().updateDialogProgress(progress);
      }
    }, type);
  }

  /**
   * Progress is reported in whole percent: 512 of 2048 bytes gives 25. A cancelled load restarts
   * through downloadResource with the same URI and type.
   */
  private void executeDownload(final String urlString, final OnLoadImageFromURL onLoad, final Download type) {
    onLoad.onStart(urlString);

    MyImageLoader.download(this, urlString, new FakeImageSimpleImageLoadingListener(MyImageLoader.getSingleFakeImage(this, urlString)) {
      @Override public void onLoadingStarted(String imageUri, View view) {
      }

      @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoad.onFail();
      }

      @Override public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        onLoad.onCompleted(loadedImage);
      }

      @Override public void onLoadingCancelled(String imageUri, View view) {
        downloadResource(imageUri, type);
      }

    }, new ImageLoadingProgressListener() {
      @Override public void onProgressUpdate(final String imageUri, View view, int current, final int total) {
        int percent = (int) (((float) current / total) * 100);
        onLoad.onDownloadProgress(percent);
      }
    });
  }

  /**
   * On RESULT_OK, BLUR applies the blurred photo, STICKER_SCREEN adds a sticker, PICK_IMAGE replaces the collage photo
   * at positionCollage, and 111 passes the first picked path to collageBeauty. A cancelled BLUR, STICKER_SCREEN, 111 or 112 resets the
   * tool panels. 1110 calls super and returns, so super is not called a second time below.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case RequestCode.BLUR:
          handlerBlurResult(data);
          break;
        case RequestCode.STICKER_SCREEN:
          handlerStickerResult(data);
          break;
        case RequestCode.PICK_IMAGE: {
          // Only the first picked path is used, and it replaces the slot at positionCollage.
          String p = collageBeauty.getPathString(data).get(0);
          pathList.set(positionCollage, p);
          managerCollage.loadPhotoFromList(pathList);
          this.pathFilePhoto = p;
          break;
        }
        case 111:
          collageBeauty.setPathForStickerImageOrBody(collageBeauty.getPathString(data).get(0));
          break;
        default:
          break;
      }
    } else {
      photoEditorUpdate.updateColorItem();
      if (requestCode == RequestCode.BLUR
              || requestCode == RequestCode.STICKER_SCREEN
              || requestCode == 111
              || requestCode == 112) {
        showStickerTools(false);
        hideAllTabPhotoEditor();
        if (toolsMasterBottom != null) {
          toolsMasterBottom.clearColorSelect();
        }
      } else if (requestCode == 1110) {
        hideAllTabPhotoEditor();
        super.onActivityResult(requestCode, resultCode, data);
        return;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Reloads a saved edit result by mode. Editor makes it the main photo and passes the bitmap
   * through saveBitmapBorderLayout. Frame puts the bitmap in the frame. Collage deletes the file,
   * saves the bitmap again under a cycling cache name and puts that path into the selected slot. A
   * null or empty path does nothing.
   */
  private void nextSavePhoto(String path) {
    if (path == null || path.length() == 0) return;
    new LoadDataBitmap().readBitmap(this, path, new Function1<Bitmap, Unit>() {
      @Override public Unit invoke(Bitmap bitmap) {
        pathFilePhoto = path;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
          handlerBorderLayoutResult(path);
          saveBitmapBorderLayout(bitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
          loadPhotoForFrameWithBitmap(bitmap, false);
          pathFileFrame = pathFilePhoto;
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
          File file = new File(path);
          if (file.exists()) {
            file.delete();
          }

          // Names run from fileNameCacheForCollage + 0 to + 9, each with .png; the eleventh save
          // reuses the name ending in 0.
          String fileName = (fileNameCacheForCollage + count + ".png");

          UtilLibKotlin.saveToInternalStorage(PhotoEditorActivity.this, bitmap, fileName, true);

          count++;
          if (count >= maxItemCollage) {
            count = 0;
          }

          String temp = UtilLibKotlin.getPathFile(PhotoEditorActivity.this, fileName);
          pathFilePhoto =
                  temp;
          pathList.set(positionCollage, temp);
          managerCollage.loadPhotoFromList(pathList);
          bitmapCollage = bitmap;
        }
        return null;
      }
    });


  }

  /**
   * Stickers whose path contains Tattoo are added at alpha 125, about half opacity; all others at
   * 255. A path that fails to decode adds nothing but still marks the work unsaved.
   */
  private void handlerStickerResult(Intent data) {
    if (data != null) {
      String path = data.getStringExtra("BUNDLE_KEY_STICKER_PATH");
      L.d(TAG, "STICKER PATH >>" + path);
      int alpha = 255;
      if (path.contains("Tattoo"))
        alpha = 125;
      L.d(TAG, "STICKER ALPHA >>" + alpha);
      Bitmap bitmap;
      try {
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
          if (toolsSticker != null) {
            toolsSticker.setStickerType(ToolsSticker.StickerType.STICKER);
          }

          loadSticker(bitmap, alpha, false, photoEditorUpdate.getStateItem());
          unScalePhotoMain();
        }
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
      isSave = false;
    }
  }

  /**
   * Applies a blurred photo after removing any filter. Collage and frame reload it through
   * nextSavePhoto; editor and creative frame load it as the main photo.
   */
  private void handlerBlurResult(Intent data) {
    isSave = false;
    isBitmapPhotoMainChanged = false;
    if (listOverlay != null) {
      listOverlay.removeFilter();
    }
    pathFileEditor = data.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR");
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE
            || typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
      nextSavePhoto(pathFileEditor);
    } else {
      loadPhotoFromFile(pathFileEditor, false);
    }
    L.d(TAG, "PHOTO APPLIED BLUR: " + pathFileEditor);
    unScalePhotoMain();
  }

  /**
   * Routes a cropped file by mode. Editor and collage go through saveFileMain and the
   * saveFiletoCache callback, frame puts it into the frame, and creative frame hands the file to
   * the background-cut screen.
   */
  private void handlerCropResult(Intent data) {
    isSave = false;
    isBitmapPhotoMainChanged = false;
    pathFileEditor = data.getStringExtra("BUNDLE_KEY_PATH_FILE_CROP");

    Bitmap bitmap = BitmapFactory.decodeFile(pathFileEditor);
    pathFilePhoto = pathFileEditor;
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
      fileUtilsEditor.saveFileMain(bitmap);
    } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
      pathFileFrame = pathFilePhoto;
      loadPhotoForFrameWithBitmap(bitmap, false);
    } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
      fileUtilsEditor.saveFileMain(bitmap);
    } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
      isLoadCreative = true;
      CutBackgroundHuaweiActivity.Companion.startActivity(pathFileEditor, this);
    }

  }

  private void loadPhotoCreative(String path, boolean ws) {
    viewSelectImage.setVisibility(View.GONE);
    isLoadCreative = true;
    CutBackgroundHuaweiActivity.Companion.startActivity(path, this);
  }

  /**
   * Frame photo from a file. ManagerCollage returns the bitmap it placed, PhotoEditorUpdate checks
   * it, and the layout refresh runs on the handler.
   */
  private void loadPhotoForFrameWithPath(String path, boolean ws) {
    pathFileFrame = path;
    pathFilePhoto = path;
    bitmapCurrentPhotoFrame = managerCollage.changePhoto(path, ws);
    photoEditorUpdate.checkBitmapFrame(bitmapCurrentPhotoFrame);
    UtilLib.getInstance().handlerDoWork(new IHandler() {
      @Override public void doWork() {
        listFrame.setVisibleLayout(View.VISIBLE);
        managerCollage.requestLayout();
        managerCollage.invalidate();
        frameView.requestLayout();
        frameView.invalidate();
        layoutZoom.requestLayout();
        layoutZoom.invalidate();
      }
    });

  }

  /**
   * Frame photo from a bitmap; a null bitmap is ignored.
   */
  private void loadPhotoForFrameWithBitmap(Bitmap bitmap, boolean ws) {
    L.d("GIOI", "1");
    if (bitmap == null) return;

    bitmapCurrentPhotoFrame = bitmap;
    managerCollage.changePhoto(bitmap, ws);

    UtilLib.getInstance().handlerDoWork(new IHandler() {
      @Override public void doWork() {
        managerCollage.requestLayout();
        managerCollage.invalidate();
        frameView.requestLayout();
        frameView.invalidate();
        layoutZoom.requestLayout();
        layoutZoom.invalidate();
      }
    });

  }

  private Bitmap saveStickerToMainView() {
    return AppUtils.saveViewToBitmap(stickerView);
  }

  /**
   * Hides handles and borders before capturing so they are left out of the bitmap; returns null
   * when there are no stickers.
   */
  private Bitmap saveImageStickerView() {
    Bitmap newBitmap = null;
    if (!stickerView.isNoneSticker()) {
      showStickerTools(false);
      newBitmap = saveStickerToMainView();
    }
    return newBitmap;
  }

  /**
   * Flattens the stickers: the capture becomes the new photo, set from photoMain's post, and a
   * JPEG copy in the temp folder becomes the new pathFileEditor.
   */
  private void saveStickerToPhoto() {
    final Bitmap newBitmap = saveImageStickerView();
    if (newBitmap == null) return;

    photoMain.post(new Runnable() {
      @Override public void run() {
        loadPhotoBitmap(newBitmap);
        removeAllStickers();
        showToolOnTop(true);
      }
    });

    pathFileEditor = AppConst.TEMP_PHOTO + ".tmp_photo_sticker.jpg";
    if (ExtraUtils.saveBitmapToJPG(newBitmap, pathFileEditor)) {
      L.d("OnApplyToolsSticker", "pathFileEditor = " + pathFileEditor);
    }
  }

  /**
   * Hides the loading dialog, then on the handler runs the 30 s interstitial step before opening
   * the save screen.
   */
  private void showSaveWithAdsDialog(final String filePath) {
    UtilLib.getInstance().hideLoading();

    UtilLib.getInstance().handlerDoWork(new IHandler() {
      @Override public void doWork() {
        InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
          @Override public Unit invoke() {
            goSaveScreen(filePath);
            return null;
          }
        }, InstanceConnectLibWithAds.time30s);
      }
    });
  }

  /**
   * Prepares the file the next screen needs, then opens it. For BLUR with a filter showing, the
   * photo with its filter (root_collage) is captured and saved to internal storage; otherwise the existing pathFileEditor (in the
   * collage, the selected cell's photo) is passed on. An empty saved path counts as failure, and
   * BlurActivity is not opened. Only BLUR opens a screen in onCompleted.
   */
  private void savePhotoForSomething(final SaveFirst type, final String prefixNameTemp) {
    UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
    UtilLib.getInstance().doBackGround(new IDoBackGround() {
      private boolean isSaveSuccess = false;
      private String pathFileSaved;

      public void onDoBackGround(boolean isCanceled) {
        String dir = AppConst.TEMP_PHOTO;
        ExtraUtils.createFolder(dir);
        pathFileSaved = dir + prefixNameTemp;

        if (type == SaveFirst.BLUR) {
          if (isFilterShow()) {
            Bitmap bitmapWithFilter = AppUtils.saveViewToBitmap(rootCollage);

            pathFileSaved = fileUtilsEditor.saveInternal(bitmapWithFilter);
            // saveInternal reports a failure as an empty path.
            if (!pathFileSaved.isEmpty()) isSaveSuccess = true;
          } else {
            isSaveSuccess = true;
            pathFileSaved = typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE ? pathFilePhoto : pathFileEditor;
          }
        } else if (type == SaveFirst.EFFECT) {

          if (isBitmapPhotoMainChanged) {
            pathFileSaved = fileUtilsEditor.saveInternal(currentPhotoBitmap);
            if (!pathFileSaved.isEmpty()) {
              isSaveSuccess = true;
            }
          } else {
            isSaveSuccess = true;
            pathFileSaved = pathFileEditor;
          }
        }
      }

      public void onCompleted() {
        UtilLib.getInstance().hideLoading();
        if (isSaveSuccess) {
          if (type == SaveFirst.BLUR) {
            BlurActivity.startBlurActivityForResult(PhotoEditorActivity.this,
                pathFileSaved,
                RequestCode.BLUR);
          }
        }
      }
    }, new IGetAsyncTaskLoader() {
      @Override public void OnAsyncCallBackReady(AsyncTaskLoader asyncTask) {
        taskLoaderArrayList.add(asyncTask);
      }
    });

  }

  /**
   * Editor and creative frame save from the photo or the sticker layer; collage and frame save a
   * layered capture, reporting out-of-memory and other errors as a save error.
   */
  private void savePhoto() {

    final String fileName = "image" + System.currentTimeMillis() + ".jpg";
    final String pathSaveLlive = AppConst.PATH_FILE_SAVE_PHOTO + fileName;

    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR
            || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
      saveForPhotoEditor(pathSaveLlive);
    } else {
      try {
        saveForPhotoCollageAndPhotoFrames(pathSaveLlive);
      } catch (OutOfMemoryError er) {
        er.printStackTrace();
        T.show(R.string.error_save_image);
      } catch (Exception e) {
        e.printStackTrace();
        T.show(R.string.error_save_image);
      }
    }
  }

  /**
   * Collage saving works in layers. The border view and the overlay are collapsed (scaleX 0) so the
   * root snapshot leaves them out, then they are restored and captured on their own. The background
   * step scales the border by its saved scale and the manager's scale, draws it centred over the
   * root, the overlay over it at its place, and puts the sticker layer on top at (0, 0). Frames are captured from layoutZoom in one piece. The two view
   * captures here run on the calling thread, before the background step.
   */
  private void saveForPhotoCollageAndPhotoFrames(final String finalPath) throws OutOfMemoryError, Exception {
    collageBeauty.hideFocusSticker();
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
      saveScaleX = managerCollage.getViewBorder().getScaleX();
      saveScaleY = managerCollage.getViewBorder().getScaleY();
      managerCollage.getViewBorder().setScaleX(0);
      photoFilter.setScaleX(0);
      bitmapRootCollage = AppUtils.saveViewToBitmap(rootCollage);
      managerCollage.getViewBorder().setScaleX(saveScaleX);
      photoFilter.setScaleX(1);
      bitmapViewBorder = AppUtils.saveViewToBitmap(managerCollage.getViewBorder());
      bitmapFilter = photoFilter.isShown() ? AppUtils.saveViewToBitmap(photoFilter) : null;
    }

    UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
    UtilLib.getInstance().doBackGround(new IDoBackGround() {
      String pathAddGallery = finalPath;

      public void onDoBackGround(boolean isCanceled) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
          Matrix matrix = new Matrix();
          matrix.postScale(saveScaleX, saveScaleY);
          // The border bitmap is scaled first by its own saved scale, then by the collage
          // manager's X scale.
          float scale = managerCollage.getScaleX();
          bitmapViewBorder = Bitmap.createBitmap(bitmapViewBorder, 0, 0, bitmapViewBorder.getWidth(),
              bitmapViewBorder.getHeight(), matrix, true);
          bitmapViewBorder = UtilLib.getInstance()
              .getResizedBitmap(bitmapViewBorder,
                  (int) (bitmapViewBorder.getHeight() * scale),
                  (int) (bitmapViewBorder.getWidth() * scale));

          Bitmap stickerView = getViewBitmap(PhotoEditorActivity.this.stickerView);

          final Bitmap tempBitmap = bitmapRootCollage;
          Canvas canvas = new Canvas(tempBitmap);
          Paint paint = new Paint();
          // Centres the border over the root snapshot using integer division: root 1080 wide and
          // border 1000 wide give left 40.
          float left = (bitmapRootCollage.getWidth() / 2) - ((bitmapViewBorder.getWidth()) / 2);
          float top = (bitmapRootCollage.getHeight() / 2) - ((bitmapViewBorder.getHeight()) / 2);
          canvas.drawBitmap(bitmapViewBorder, left, top, paint);
          if (bitmapFilter != null) canvas.drawBitmap(bitmapFilter, photoFilter.getLeft(), photoFilter.getTop(), paint);
          canvas.drawBitmap(stickerView, 0, 0, paint);
        } else {
          bitmapRootCollage = AppUtils.saveViewToBitmap(layoutZoom);
        }

        // From Android 10 the file goes through FileUtilsEditor.saveExternal, and the path it
        // reports is the one added to the gallery; older releases write finalPath directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          FileUtilsEditor fileUtils = new FileUtilsEditor(PhotoEditorActivity.this, new Function1<String, Unit>() {
            @Override public Unit invoke(String s) {
              return null;
            }
          });
          fileUtils.saveExternal(bitmapRootCollage, "" + System.currentTimeMillis(),
              ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO, new Function1<String, Unit>() {
                @Override public Unit invoke(String path) {
                  pathAddGallery = path;
                  showSaveWithAdsDialog(pathAddGallery);
                  return null;
                }
              });
        } else {
          if (ExtraUtils.saveBitmapToJPG(bitmapRootCollage, finalPath)) {
            showSaveWithAdsDialog(finalPath);
          }
        }
      }

      public void onCompleted() {
        UtilLib.getInstance().hideLoading();
        AppUtils.addPhotoToGallery(PhotoEditorActivity.this, pathAddGallery);
      }
    }, new IGetAsyncTaskLoader() {
      @Override public void OnAsyncCallBackReady(AsyncTaskLoader asyncTask) {
        taskLoaderArrayList.add(asyncTask);
      }
    });
  }

  /**
   * Creative frame clears the photo and resizes the zoom layout to 3:4, so width 1080 gives height
   * 1440. With a filter shown, the sticker layer capture is saved; otherwise currentPhotoBitmap is
   * written as it is.
   */
  private void saveForPhotoEditor(final String finalPath) {

    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
      photoMain.setImageBitmap(null);
      int width = layoutZoom.getWidth();
      int height = (int) (layoutZoom.getWidth() / 0.75f);
      resizeLayoutZoom(width, height);
    }

    UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
    UtilLib.getInstance().doBackGround(new IDoBackGround() {
      public void onDoBackGround(boolean isCanceled) {
        if (isFilterShow()) {
          Bitmap stickerBitmap = getViewBitmap(stickerView);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fileUtilsEditor.saveExternal(stickerBitmap, "" + System.currentTimeMillis(),
                ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO, new Function1<String, Unit>() {
                  @Override public Unit invoke(String path) {
                    showSaveWithAdsDialog(path);
                    return null;
                  }
                });
          } else {
            if (ExtraUtils.saveBitmapToJPG(stickerBitmap, finalPath)) {
              showSaveWithAdsDialog(finalPath);
            }
          }
        } else {
          if (ExtraUtils.saveBitmapToJPG(currentPhotoBitmap, finalPath)) {
            showSaveWithAdsDialog(finalPath);
          }
        }
      }

      public void onCompleted() {
        UtilLib.getInstance().hideLoading();
        AppUtils.addPhotoToGallery(PhotoEditorActivity.this, finalPath);
      }
    }, new IGetAsyncTaskLoader() {
      @Override public void OnAsyncCallBackReady(AsyncTaskLoader asyncTask) {
        taskLoaderArrayList.add(asyncTask);
      }
    });
  }

  /**
   * Captures a view through its drawing cache on a transparent background. The cache bitmap is
   * copied before the cache is destroyed, then the view's cache flag and background colour are
   * restored; returns null if no cache could be built.
   */
  public static Bitmap getViewBitmap(View v) {
    v.clearFocus();
    v.setPressed(false);

    final boolean willNotCache = v.willNotCacheDrawing();
    v.setWillNotCacheDrawing(false);

    // Reset the drawing cache background color to fully transparent
    // for the duration of this operation
    final int color = v.getDrawingCacheBackgroundColor();
    v.setDrawingCacheBackgroundColor(0);

    // A non-zero background colour means an existing cache may have been drawn with it, so it is
    // discarded before rebuilding.
    if (color != 0) {
      v.destroyDrawingCache();
    }
    v.buildDrawingCache();
    final Bitmap cacheBitmap = v.getDrawingCache();
    if (cacheBitmap == null) {
      Log.e(TAG, "failed getViewBitmap(" + v + ")", new RuntimeException());
      return null;
    }

    Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

    // Restore the view
    v.destroyDrawingCache();
    v.setWillNotCacheDrawing(willNotCache);
    v.setDrawingCacheBackgroundColor(color);

    return bitmap;
  }

  private void goneViewCollage() {
    viewBottomCollage.setVisibility(View.GONE);
  }

  @Override
  public void OnItemLayoutClick(final int index) {
    Log.d("LOC_VP_COLLAGE", "OnItemLayoutClick=" + index);
    UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
    UtilLib.getInstance().doBackGround(new IDoBackGround() {
      @Override public void onDoBackGround(boolean isCanceled) {
        isSave = false;
        managerCollage.resizeAllViewItemCollage(index);
      }

      @Override public void onCompleted() {
        UtilLib.getInstance().hideLoading();
        managerCollage.postRequestLayoutAndInvalidateListCollage();
      }
    }, new IGetAsyncTaskLoader() {
      @Override public void OnAsyncCallBackReady(AsyncTaskLoader asyncTask) {
        taskLoaderArrayList.add(asyncTask);
      }
    });

  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {

  }

  @Override
  public void OnItemImageViewCollageTouch(boolean isTouch) {
    Log.d("LOC_VP_COLLAGE", "isIconAddShow=" + isTouch);
    L.d(TAG, "COLLAGE TOUCHED!=" + managerCollage.getIndexDefineCollage());
    goneViewCollage();
    isCollageClick = false;
    hideAllTabPhotoEditor();
    hideViewAllTab();
    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
      if (listOverlay != null) {
        listOverlay.setVisibleLayout(View.GONE);
      }
    } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
      hideAllTabPhotoEditor();
      toolsMasterBottom.clearColorSelect();
      photoEditorUpdate.updateColorItem();
      showStickerTools(false);
      toolsBottom.showLayoutTools(TypeTool.FOR_PHOTO_COLLAGE);
    } else {
      hideAllTabPhotoEditor();
      toolsMasterBottom.clearColorSelect();
      showStickerTools(false);
      toolsBottom.showLayoutTools(TypeTool.FOR_PHOTO_COLLAGE);
    }
  }

  @Override
  public void OnChangeAlphaLayoutFrame(float alpha) {
    // frameView is null in collage mode once ILoadingComplete removes it, hence the check.
    if (frameView != null)
      frameView.setAlpha(alpha);
  }

  @Override
  public void OnRefreshToolsBottom() {
    toolsBottom.animationRefresh();
  }

  /**
   * Remembers the collage slot being edited; positionCollage is where picked photos (PICK_IMAGE) and
   * adjustment saves are written into pathList.
   */
  @Override
  public void onItemImageSelect(CollageItemContainer collageItemContainer, int index) {
    pathFilePhoto = collageItemContainer.getPathFile();
    positionCollage = index;
    Log.d("AAAAAAAAAAAAS", "positionCollage=" + positionCollage);
    bitmapCollage = collageItemContainer.getBitmapCollage();
    llViewEditCollage.setVisibility(View.VISIBLE);
    collageBeauty.hideRootSticker();
    if (bitmapCollage == null) {

    }
  }

  @Override
  public void OnItemFrameClick(String path, int postionPhoto) {
    if (!isDownloadResourceDone) {
      return;
    }

    if (!urlItemFrameClick.equals(path)) {
      urlItemFrameClick = path;
      downloadResource(path, Download.FRAME);
      mPhotoCategorySelected.setPhotoFramePosition(postionPhoto);
      // These locals shadow the fields so the old values survive for the comparison below.
      int indexDefineCollage = this.indexDefineCollage;
      int totalCollageItemContainer = this.totalCollageItemContainer;
      getTotalCollageItemContainerAndIndexDefineCollage();
      if (indexDefineCollage != this.indexDefineCollage || totalCollageItemContainer != this.totalCollageItemContainer) {
        if (totalCollageItemContainer != this.totalCollageItemContainer) {
          managerCollage.totalCollageItemContainerChange(this.totalCollageItemContainer, this.indexDefineCollage);
        }

        if (indexDefineCollage != this.indexDefineCollage) {
          managerCollage.indexDefineCollageChange(this.indexDefineCollage);
        }
      }
    }
  }

  @Override
  public void OnItemCreateFrameClick(String path) {
    loadingFrame.setVisibility(View.GONE);
  }

  @Override
  public void showLoading(boolean isShowLoading) {
    loadingFrame.setVisibility(View.VISIBLE);
  }

  public void visibleViewLoading(boolean visible) {
    if (visible) {
      loadingFrame.setVisibility(View.VISIBLE);
    } else {
      loadingFrame.setVisibility(View.GONE);
    }
  }

  @Override
  public void onEditFrame() {
    llViewTabOverlayFrame.setVisibility(View.VISIBLE);
  }

  @Override
  public void OnSizeChange(int progress) {
    isSave = false;
    managerCollage.sizeChange(progress);
  }

  @Override
  public void OnCornerChange(int progress) {
    isSave = false;
    managerCollage.cornerChange(progress);
  }

  @Override
  public void OnSpaceChange(int progress) {
    isSave = false;
    managerCollage.spaceChange(progress);
  }

  /**
   * Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on anything
   * it cannot parse.
   */
  public void setCollageBackgroundColor(String color) {
    isSave = false;
    int colorInt = Color.parseColor(color);
    setCollageBackgroundColor(colorInt);
  }

  /**
   * The colour goes to both the visible background view and the collage manager.
   */
  public void setCollageBackgroundColor(int color) {
    viewBackgroundCollage.setBackgroundColor(color);
    managerCollage.setBackgroundColorCollage(color);
  }

  /**
   * Default backgrounds (the blurred copy) are stretched to a screen-width square. Downloaded ones
   * tile with REPEAT over the view and are rendered into a bitmap of the view's current size for
   * the manager; createBitmap needs that size to be non-zero.
   */
  private void setCollageBackgroundPhoto(Bitmap resource, boolean isDataDefault) {
    isSave = false;
    if (isDataDefault) {
      Bitmap bitmap =
          UtilLib.getInstance().getResizedBitmap(resource, SCREEN.width, SCREEN.width);
      managerCollage.setBackgroundBitmapCollage(bitmap);
      Drawable background = new BitmapDrawable(getResources(), bitmap);
      viewBackgroundCollage.setBackground(background);
      L.e(TAG, "Blur for background");
      return;
    }

    Drawable background = new BitmapDrawable(getResources(), resource);
    BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
    bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
    bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
    viewBackgroundCollage.setBackground(background);
    int width = viewBackgroundCollage.getWidth();
    int height = viewBackgroundCollage.getHeight();
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    bitmapDrawable.setBounds(0, 0, width, height);
    bitmapDrawable.draw(canvas);
    managerCollage.setBackgroundBitmapCollage(bitmap);
  }

  private void resizeBackgroundCollage(int newWidth, int newHeight) {
    viewBackgroundCollage.getLayoutParams().width = newWidth;
    viewBackgroundCollage.getLayoutParams().height = newHeight;
    viewBackgroundCollage.setVisibility(View.VISIBLE);
  }

  /**
   * Skips while another download runs and, except for default data, repeat taps on the same
   * background.
   */
  public void downloadBackground(String path, boolean isDataDefault) {
    if (!isDownloadResourceDone) {
      return;
    }
    if (!(isDataDefault)) {
      if (urlItemBackgroundClick.equals(path)) {
        return;
      }
    }
    urlItemBackgroundClick = path;
    downloadResource(path, Download.BACKGROUND);
  }

  public void setDefaultBackgroundCollage() {
    managerCollage.setBackgroundBitmapCollage(null);
  }

  public boolean isSortTab() {
    return isSortTab;
  }

  public TypePhotoEditor getTypePhotoNeedEdit() {
    return typePhotoNeedEdit;
  }

  public ToolsTop getToolsTop() {
    return toolsTop;
  }

  public ToolsSticker getToolsSticker() {
    return toolsSticker;
  }

  public void removeAllStickers() {
  }

  public void gotoMenuScreen() {
    goToMenu();
  }

  /**
   * CLEAR_TOP with SINGLE_TOP returns to an existing menu instance instead of stacking a new one,
   * and this screen finishes.
   */
  private void goToMenu() {
    Intent intent = new Intent(PhotoEditorActivity.this, MenuActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
    finish();
  }

  /**
   * Marks the work saved, passes the saved path to the save screen, then finishes.
   */
  private void goSaveScreen(String photoSavedPath) {
    isSave = true;
    Intent intent = new Intent(PhotoEditorActivity.this, SaveBeautyActivity.class);
    intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH",
        photoSavedPath);
    startActivity(intent);
    finish();
  }

  private void goCropPhotoScreen() {
  }

  /**
   * The receiver registered here is unregistered in onDestroy.
   */
  private void registerReloadEvents() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("BAZOOKA_ACTION_RELOAD_FONTS");
    broadcast = new FontsReload();
    registerReceiver(broadcast, filter);
  }

  /**
   * Reloads the text dialog's font tabs when the font-reload action arrives, provided the dialog
   * has been created.
   */
  private class FontsReload extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action != null) {
        if (action.equals("BAZOOKA_ACTION_RELOAD_FONTS")) {
          if (dialogInputText != null)
            dialogInputText.reloadListTabFont();
        }
      }
    }
  }

  /**
   * Hides every tab under layoutAllTabPhotoEditor plus the sticker, frame, layout and background
   * panels. Until isShowTutorial is true it stops after hiding the focus sticker and border. The
   * flag is set only here, on a call when continueWith is crown, tattoo or sticker, so with any
   * other value every call stops early.
   */
  public void hideAllTabPhotoEditor() {
    collageBeauty.hideFocusSticker();
    if (borderLayout != null) {
      borderLayout.setVisibleBorder(View.GONE);
    }
    if (isShowTutorial == false) {
      if (continueWith == ContinueWith.CROWN.getValue() || continueWith == ContinueWith.TATTOO.getValue()
              || continueWith == ContinueWith.STICKER.getValue()) {
        isShowTutorial = true;
      }
      return;
    }
    isCollageClick = false;
    if (layoutAllTabPhotoEditor == null) return;
    int childCount = layoutAllTabPhotoEditor.getChildCount();
    if (findViewById(R.id.icSticker).getVisibility() == View.VISIBLE) {
      findViewById(R.id.icSticker).setVisibility(View.GONE);
      photoEditorUpdate.updateColorItem();
    }

    if (icListFrameReskin.getVisibility() == View.VISIBLE) {
      icListFrameReskin.setVisibility(View.GONE);
    }

    if (listLayout != null) {
      listLayout.setVisibleLayout(View.GONE);
    }

    if (listBackground != null) {
      listBackground.setVisibleBorder(View.GONE);
    }

    for (int i = 0; i < childCount; i++) {
      View view = layoutAllTabPhotoEditor.getChildAt(i);
      if (view != null) {
        view.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Unlike hideAllTabPhotoEditor, this hides the tabs unconditionally and refreshes tab colours
   * once per child.
   */
  private void hideViewAllTab() {
    int childCount = layoutAllTabPhotoEditor.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View view = layoutAllTabPhotoEditor.getChildAt(i);
      if (view != null) {
        view.setVisibility(View.GONE);
        photoEditorUpdate.updateColorItem();
      }
    }
  }

  private void showStickerBar(boolean isShow) {

  }

  private void updateSizeImage() {

  }

  public void nextPortrait(String path) {

  }

}
