/*
 * Lets the user blur a photo behind a sharp, movable copy of it and save the result. onCreate
 * reads the photo path from the intent. Once layout is measured, it scales the decoded photo to
 * three quarters of the view, shows it in the overlay and renders a blurred copy behind it.
 * ManagerToolsBlur callbacks change the blur level and the border shape, size and color. Saving
 * needs the storage permission and renders the container to a file in a background task, then
 * shows an interstitial and returns the file path as the activity result.
 */
package g3.editor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import g3.editor.AppUtils;
import g3.editor.R;
import g3.editor.components.MyFile;
import g3.editor.components.blur.BlurBitmap;
import g3.editor.components.blur.ManagerToolsBlur;
import g3.editor.components.blur.OnToolsPhoto;
import g3.editor.custom.ParallelogramView;
import g3.editor.enums.BlurLevel;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lib.mylibutils.UtilLibKotlin;

import mylibsutil.multitouch.MultiTouchListener;
import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.UtilLib;

import net.margaritov.preference.colorpicker.MyBottomSheetFragment;

public class BlurActivity extends BaseActivity implements OnToolsPhoto, View.OnClickListener {
    private static final String TAG = "BlurActivity";
    @BindView(R.id.image_blur_photo)
    ImageView blurPhoto;
    @BindView(R.id.image_photo_overlay)
    ImageView overlayPhoto;
    @BindView(R.id.view_border_overlay)
    ParallelogramView overlayBorder;
    @BindView(R.id.root_overlay)
    FrameLayout rootOverlay;
    @BindView(R.id.frame_container_blur)
    FrameLayout containerBlur;
    @BindView(R.id.linear_border_blur)
    LinearLayout layoutBorderSize;
    @BindView(R.id.layout_ad_blur)
    LinearLayout layoutAds;
    /**
     * Level used only for the first blur; OnBlur passes later levels straight through without
     * updating this field.
     */
    private BlurLevel mCurrentLevel = BlurLevel.LEVEL_1;
    /**
     * Shape redrawn when the seek bar moves; a COLOR click leaves it unchanged.
     */
    private ParallelogramView.BorderType currentBorder = ParallelogramView.BorderType.BORDER_1;
    private ManagerToolsBlur managerToolsBlur;

    /**
     * Scaled photo that is the source of every blur and is shown unchanged in the overlay.
     */
    private Bitmap originBitmap;
    private String pathFileBur;
    private String keyManagerAd = "" + System.currentTimeMillis();

    /**
     * Written by the save task's background step and read in onCompleted; empty means no file was
     * produced.
     */
    private String pathSaveTMP = "";

    /**
     * Every background task started here is added so onDestroy can cancel it.
     */
    private ArrayList<AsyncTaskLoader> taskLoaderArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        setContentView(R.layout.blur_photo_activity);
        ButterKnife.bind(this);
        taskLoaderArrayList = new ArrayList<>();

        // Missing extras leave pathFileBur null and skip the blank check, while a present but
        // blank path closes the activity at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pathFileBur = bundle.getString("BUNDLE_KEY_PATH_FILE_BLUR", "");
            L.d(TAG, "FATH FILE BLUR: " + pathFileBur);
            if (ExtraUtils.isBlank(pathFileBur)) {
                finish();
                return;
            }
        }
        // View sizes are zero until layout, so sizing waits for a global layout pass.
        blurPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Targets 75% of the view in each direction: a 1080x1600 view gives an 810x1200
                // box.
                int widthReal = (int) (blurPhoto.getWidth() * 0.75f);
                int heightReal = (int) (blurPhoto.getHeight() * 0.75f);
                L.e(TAG, "VIEW SIZE  [" + blurPhoto.getWidth() + "][" + blurPhoto.getHeight() + "]");
                L.e(TAG, "VIEW SIZE 3/4  [" + widthReal + "][" + heightReal + "]");

                // A failed decode returns before the listener is removed, so sizing is tried again
                // on the next layout pass.
                Bitmap mainBitmap = BitmapFactory.decodeFile(pathFileBur);
                if (mainBitmap == null) {
                    return;
                }
                L.e(TAG, "BITMAP SIZE  [" + mainBitmap.getWidth() + "][" + mainBitmap.getHeight() + "]");
                // SCALE THEO CHIEU NGANG
                float newDrawableWidth = widthReal;
                // Fits to width first and keeps the aspect ratio: a 4000x3000 photo in an 810x1200
                // box gives 810x607.5.
                float newDrawableHeight = (newDrawableWidth * mainBitmap.getHeight()) / mainBitmap.getWidth();
                // If the width fit is too tall, it fits height instead: a 1000x3000 photo gives
                // 2430, so height becomes 1200 and width 1200*1000/3000 = 400.
                if (newDrawableHeight > heightReal) {
                    // SCALE THEO CHIEU DOC
                    newDrawableHeight = heightReal;
                    newDrawableWidth = (newDrawableHeight * mainBitmap.getWidth()) / mainBitmap.getHeight();
                }
                L.e(TAG, "BITMAP SIZE NEW  [" + newDrawableWidth + "][" + newDrawableHeight + "]");

                // Height is passed before width, and the float sizes are truncated, so 607.5
                // becomes 607.
                originBitmap = UtilLib.getInstance().getResizedBitmap(mainBitmap, (int) newDrawableHeight, (int) newDrawableWidth);

                // The root, overlay image and border all take the scaled bitmap's size, so the
                // border frames exactly the sharp copy.
                rootOverlay.getLayoutParams().width = originBitmap.getWidth();
                rootOverlay.getLayoutParams().height = originBitmap.getHeight();

                overlayPhoto.getLayoutParams().width = originBitmap.getWidth();
                overlayPhoto.getLayoutParams().height = originBitmap.getHeight();

                overlayBorder.getLayoutParams().width = originBitmap.getWidth();
                overlayBorder.getLayoutParams().height = originBitmap.getHeight();

                overlayPhoto.setImageBitmap(originBitmap);
                // The blur reads originBitmap, so it must be assigned before this call.
                loadBlurPhoto(mCurrentLevel);

                // XU LY SU KIEN MULTI TOUCH CHO ROOT OVERLAY
                MultiTouchListener multiTouchListener = new MultiTouchListener();
                // Gestures act on the root overlay, moving the sharp copy and its border together
                // over the blurred background.
                rootOverlay.setOnTouchListener(multiTouchListener);

                // Removed only after a successful decode, so sizing and the first blur happen
                // once.
                ExtraUtils.removeGlobalOnLayoutListener(blurPhoto, this);
            }
        });

        // The tools report back through the OnToolsPhoto methods below; the initial selection
        // mirrors currentBorder.
        managerToolsBlur = new ManagerToolsBlur(this, null);
        managerToolsBlur.setOnToolsPhoto(this);
        managerToolsBlur.setBorderSelector(currentBorder);

        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Blurs originBitmap off the UI thread and shows it in blurPhoto; the loading indicator opened
     * here is closed in onCompleted.
     */
    private void loadBlurPhoto(BlurLevel level) {
        IDoBackGround iDoBackGround = new IDoBackGround() {
            Bitmap finalBitmap;

            @Override
            public void onDoBackGround(boolean isCancelled) {
                finalBitmap = addPhotoBlur(originBitmap, level);

                // The blur is computed on a background thread, so the bitmap is handed to the view
                // through post to set it on the UI thread.
                blurPhoto.post(new Runnable() {
                    @Override
                    public void run() {
                        blurPhoto.setImageBitmap(finalBitmap);
                    }
                });
            }

            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
            }
        };
        // The loading indicator and the task start on the UI thread, so callers may invoke this
        // from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                UtilLib.getInstance().showLoading(BlurActivity.this);
                UtilLib.getInstance().doBackGround(iDoBackGround, new IGetAsyncTaskLoader() {
                    @Override
                    public void OnAsyncCallBackReady(AsyncTaskLoader mTask) {
                        taskLoaderArrayList.add(mTask);
                    }
                });
            }
        });
    }

    /**
     * Stores the type so later seek bar changes redraw the same shape at the new size.
     */
    private void setBorder(int value, ParallelogramView.BorderType type) {
        currentBorder = type;
        overlayBorder.setBorder(value, type);
    }

    @Override
    public void onClick(View v) {

    }

    public void showDialogSelectColor() {
        // The picker opens with the border's current color, and each chosen color is applied and
        // redrawn at once.
        int color = overlayBorder.getColor();
        MyBottomSheetFragment fragmentBottom = new MyBottomSheetFragment();
        fragmentBottom.setColor(color);
        fragmentBottom.show(getSupportFragmentManager(), "Blur");
        fragmentBottom.setOnColorChangedListener(color1 -> {
            overlayBorder.setColor(color1);
            overlayBorder.invalidate();
        });
    }

    private void revokeGrantUriPermission(Uri uri) {
        this.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Draws the container's background first and then the container itself into a bitmap of the
     * container's on-screen size. The result is the blurred photo, overlay and border as laid out,
     * not the full-resolution source.
     */
    private Bitmap saveStickerToMainView() {
        Bitmap newBitmap = Bitmap.createBitmap(containerBlur.getWidth(), containerBlur.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Drawable bgDrawable = containerBlur.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        containerBlur.draw(canvas);
        return newBitmap;
    }

    private void startSavePhoto() {
        MyFile.init(this);
        // Cleared first so a failed save cannot reuse a path from an earlier save.
        pathSaveTMP = "";
        UtilLib.getInstance().showLoading(this);
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelled) {
                Bitmap finalBitmap = saveStickerToMainView();
                // Saved under a fixed file name, so every save reuses the same name; an empty
                // result means nothing was saved.
                String pathFileEditor = UtilLibKotlin.saveToInternalStorage(
                        BlurActivity.this,
                        finalBitmap,
                        ".tmp_photo_blur.jpg",
                        true);
                if (pathFileEditor.length() > 0) {
                    L.d(TAG, "SAVE pathFileEditor = " + pathFileEditor);
                    pathSaveTMP = pathFileEditor;
                }
            }

            @Override
            public void onCompleted() {
                // On success, showSaveWithAdsDialog closes the loading indicator. On failure it is
                // closed here and the activity stays open.
                if (pathSaveTMP.length() > 0) {
                    showSaveWithAdsDialog(pathSaveTMP);
                } else {
                    UtilLib.getInstance().hideLoading();
                }
            }
        }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader mTask) {
                taskLoaderArrayList.add(mTask);
            }
        });
    }

    private void showSaveWithAdsDialog(String pathFileEditor) {
        UtilLib.getInstance().hideLoading();
        // The result is returned only when the interstitial helper invokes this callback; time90s
        // is passed as its timing argument.
        InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                returnActivity(pathFileEditor);
                return null;
            }
        }, InstanceConnectLibWithAds.time90s);
    }

    private void returnActivity(String pathFile) {
        Intent returnIntent = new Intent();
        // Uses the same extra key as the input, so the caller reads the saved path under the key
        // it used to pass the original.
        returnIntent.putExtra("BUNDLE_KEY_PATH_FILE_BLUR", pathFile);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it requests the
     * permission and returns false, and the flow resumes in onRequestPermissionsResult under the
     * same request code.
     */
    private boolean isPermissionAllow(int requestCode, String permission) {
        if (AppUtils.isPermissionAllow(this, permission)) {
            return true;
        } else {
            AppUtils.requestPermission(this, permission, requestCode);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // Rechecks the permission rather than reading grantResults. If a rationale should
                // be shown, the deny dialog asks again. Otherwise the user has chosen not to be
                // asked again, so only the app settings can grant it.
                if (AppUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startSavePhoto();
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showDenyDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, 101);
                    } else {
                        openAppSettings();
                    }
                }
            }
            break;
        }
    }

    private void showDenyDialog(String permission, int requestCode) {
        // The first listener requests again with the same code, which loops back into
        // onRequestPermissionsResult; the second does nothing.
        AppUtils.showDenyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppUtils.requestPermission(BlurActivity.this, permission, requestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
    }

    private void openAppSettings() {
        // The first listener opens this app's system settings page; the second does nothing.
        AppUtils.showRememberDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExtraUtils.openAppSettings(BlurActivity.this, getPackageName());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * The caller gets the saved file path back in its activity result under the same extra key.
     */
    public static void startBlurActivityForResult(Activity mActivity, String pathPhoto, int requestCode) {
        Intent mIntent = new Intent(mActivity, BlurActivity.class);
        mIntent.putExtra("BUNDLE_KEY_PATH_FILE_BLUR", pathPhoto);
        mActivity.startActivityForResult(mIntent, requestCode);
    }

    public void setApplyBlur() {
        // 101 must match the case in onRequestPermissionsResult so that a grant given at the
        // prompt still starts the save.
        if (isPermissionAllow(101, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startSavePhoto();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void OnBorderClick(ParallelogramView.BorderType type) {
        // NONE hides the border and its size controls. INVISIBLE keeps their layout space, and a
        // hidden border makes OnSeekBarChange ignore input.
        if (type == ParallelogramView.BorderType.NONE) {
            overlayBorder.reset();
            overlayBorder.setVisibility(View.INVISIBLE);
            layoutBorderSize.setVisibility(View.INVISIBLE);
        } else if (type == ParallelogramView.BorderType.COLOR) {
            // Only opens the picker; currentBorder keeps the previous shape.
            showDialogSelectColor();
        } else {
            L.d(TAG, "BLUR PERCENT: " + managerToolsBlur.getPercent());
            // A newly chosen shape starts at the seek bar's current percent.
            setBorder(managerToolsBlur.getPercent(), type);
            overlayBorder.setVisibility(View.VISIBLE);
            layoutBorderSize.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnSeekBarChange(int value) {
        // isShown is false while the border or any ancestor is not visible, so size changes do
        // nothing until a shape is chosen.
        if (overlayBorder.isShown()) {
            setBorder(value, currentBorder);
        }
    }

    @Override
    public void OnBlur(BlurLevel level) {
        runOnUiThread(new Runnable() {
            public void run() {
                loadBlurPhoto(level);
            }
        });
    }

    /**
     * Maps level to radius at scale 1: LEVEL_1 20, LEVEL_2 40, LEVEL_3 50, LEVEL_4 60, LEVEL_5 80.
     * Any other level returns null. Each call blurs the given bitmap from scratch, so the levels
     * do not stack.
     */
    public Bitmap addPhotoBlur(Bitmap bitmap, BlurLevel blurLevel) {
        int radius = 20;
        Bitmap blurred = null;
        if (blurLevel == BlurLevel.LEVEL_1) {
            radius = 20;
            blurred = BlurBitmap.blurBitmap(bitmap, 1f, radius);
        } else if (blurLevel == BlurLevel.LEVEL_2) {
            radius = 40;
            blurred = BlurBitmap.blurBitmap(bitmap, 1f, radius);
        } else if (blurLevel == BlurLevel.LEVEL_3) {
            radius = 50;
            blurred = BlurBitmap.blurBitmap(bitmap, 1f, radius);
        } else if (blurLevel == BlurLevel.LEVEL_4) {
            radius = 60;
            blurred = BlurBitmap.blurBitmap(bitmap, 1f, radius);
        } else if (blurLevel == BlurLevel.LEVEL_5) {
            radius = 80;
            blurred = BlurBitmap.blurBitmap(bitmap, 1f, radius);
        }
        return blurred;
    }


    public interface OnGlobalLayoutListener {
        void onGlobalLayout(int videoHeight);
    }

    public ManagerToolsBlur getManagerToolsBlur() {
        return managerToolsBlur;
    }

    public void setManagerToolsBlur(ManagerToolsBlur managerToolsBlur) {
        this.managerToolsBlur = managerToolsBlur;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls cancel(true) on every tracked task, skipping null entries, then empties the list.
        if (taskLoaderArrayList != null) {
            for (AsyncTaskLoader mTask : taskLoaderArrayList) {
                if (mTask != null) {
                    mTask.cancel(true);
                }
            }
            taskLoaderArrayList.clear();
        }
    }
}
