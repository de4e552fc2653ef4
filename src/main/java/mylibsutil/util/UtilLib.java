/*
 * Keeps app-wide helpers on one instance made by the first getInstance call, whose fields hold
 * state between calls: the main-thread handler, the open loading dialogs with their progress bar,
 * and the NotOther pressed view. showLoading and showLoadingProgress each close their own earlier
 * dialog before makeDialog builds a new one, and the hide methods dismiss and null those fields,
 * so at most one dialog of each kind is held. Touch helpers install one listener per view through
 * setTouch, and doBackGround starts an AsyncTaskLoader and hands it back for cancelling.
 */
package mylibsutil.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;

/**
 * Shared helpers: background work and main-thread posts, the loading dialogs, the network check,
 * permissions, bitmaps, sharing, and the press effects of the buttons.
 */
public class UtilLib {
    private static final String TAG = "UtilLib";
    private static final float SCALE_PRESSED = 0.9f;
    private static final float ALPHA_PRESSED = 0.5f;
    private static UtilLib instance;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private Dialog dialogLoading;
    private Dialog dialogProgress;
    private ProgressBar progressBarDownload;
    /** The view being pressed through a "NotOther" helper; other such views ignore touches meanwhile. */
    private View viewPressed;

    public static UtilLib getInstance() {
        if (instance == null) {
            instance = new UtilLib();
        }
        return instance;
    }

    /**
     * Runs iDoBackGround on a worker thread and hands the started task to iGetAsyncTaskLoader.
     */
    public void doBackGround(IDoBackGround iDoBackGround, IGetAsyncTaskLoader iGetAsyncTaskLoader) {
        // execute uses AsyncTask's serial executor, so tasks started here run one after another.
        AsyncTaskLoader task = new AsyncTaskLoader(iDoBackGround);
        task.execute();
        // The work reads cancellation once, as the flag passed to onDoBackGround when it starts; a
        // later cancel only stops onCompleted from running.
        if (iGetAsyncTaskLoader != null) {
            iGetAsyncTaskLoader.OnAsyncCallBackReady(task);
        }
    }

    /**
     * Runs the work on the main thread, after what is already queued there.
     */
    public void handlerDoWork(final IHandler iHandler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                iHandler.doWork();
            }
        });
    }

    /**
     * A random number from min (included) to max (excluded).
     */
    public int getRandomIndex(int min, int max) {
        // An empty or reversed range returns min instead of throwing; e.g. (3, 8) gives 3 to 7 and
        // (5, 5) gives 5.
        if (max <= min) return min;
        return min + random.nextInt(max - min);
    }

    /**
     * Height comes before width here. Each axis is scaled on its own, so the aspect ratio is not
     * kept: a 200x100 bitmap sized to width 100, height 100 scales x by 0.5 and y by 1.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    @SuppressWarnings("deprecation")
    public boolean haveNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a connected active network counts; one still connecting gives false.
        return info != null && info.isConnected();
    }

    public boolean isPermissionAllow(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity, String permission, int requestCode) {
        // The answer arrives later in the activity's onRequestPermissionsResult with this
        // requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public String md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            // The hash is read as a positive number and printed as 32 hex digits, so leading zero
            // bytes are kept; a hash starting with byte 0x0a prints as "0a...".
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            return value;
        }
    }

    public void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the app's page in the store, or in the browser when no store app is there.
     */
    public void showDetailApp(Context context, String packageName) {
        if (context == null) return;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                // When neither a store app nor a browser can open the page, the failure is only
                // logged.
                L.e(TAG, "no activity to show " + packageName);
            }
        }
    }

    /**
     * Shares the image at path with a subject and a text through the system chooser.
     */
    public void shareImageAndText(Activity activity, String path, String subject, String text) {
        Uri uri;
        try {
            // The authority is the package name plus .fileprovider; when no root of that provider
            // holds the file, getUriForFile throws IllegalArgumentException and a file uri is sent
            // instead.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(new File(path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * A spinner over the screen that the user cannot dismiss; hideLoading removes it.
     */
    public void showLoading(Activity activity) {
        // Closing any earlier spinner first keeps one loading dialog at a time; a finishing
        // activity gets none, and hideLoading afterwards does nothing.
        hideLoading();
        if (activity == null || activity.isFinishing()) return;
        ProgressBar progressBar = new ProgressBar(activity);
        dialogLoading = makeDialog(activity, progressBar);
        dialogLoading.show();
    }

    public void hideLoading() {
        dismiss(dialogLoading);
        dialogLoading = null;
    }

    /**
     * A progress bar from 0 to 100, moved by updateDialogProgress; hideLoadingDownload removes it.
     */
    public void showLoadingProgress(Activity activity) {
        hideLoadingDownload();
        if (activity == null || activity.isFinishing()) return;
        // The horizontal style makes a bar rather than a spinner; e.g. updateDialogProgress(45)
        // fills 45% of it.
        progressBarDownload = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBarDownload.setMax(100);
        progressBarDownload.setProgress(0);
        FrameLayout frame = new FrameLayout(activity);
        // The bar takes 70% of the screen width, e.g. 756 px on a 1080 px screen, centred in its
        // frame.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.7f);
        frame.addView(progressBarDownload, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialogProgress = makeDialog(activity, frame);
        dialogProgress.show();
    }

    public void updateDialogProgress(int progress) {
        // Before showLoadingProgress or after hideLoadingDownload the field is null and updates
        // are dropped; ProgressBar clamps values outside 0 to 100.
        if (progressBarDownload != null) {
            progressBarDownload.setProgress(progress);
        }
    }

    public void hideLoadingDownload() {
        dismiss(dialogProgress);
        dialogProgress = null;
        progressBarDownload = null;
    }

    private Dialog makeDialog(Activity activity, View content) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // Not cancelable, so back presses and taps outside leave it up; only the hide methods
        // close it.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private void dismiss(Dialog dialog) {
        // Dialogs never shown or already closed are skipped; the IllegalArgumentException that
        // dismiss throws once the window is detached is logged and dropped.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                L.e(TAG, "dialog already detached");
            }
        }
    }

    /** The view shrinks while pressed; lifting the finger over it is a click. */
    public void setOnCustomTouchViewScale(View view, OnCustomClickListener listener) {
        setTouch(view, listener, true, false);
    }

    /** As setOnCustomTouchViewScale, but ignored while another such view is pressed. */
    public void setOnCustomTouchViewScaleNotOther(View view, OnCustomClickListener listener) {
        setTouch(view, listener, true, true);
    }

    /** The view fades while pressed; ignored while another such view is pressed. */
    public void setOnCustomTouchViewAlphaNotOther(View view, OnCustomClickListener listener) {
        setTouch(view, listener, false, true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouch(final View view, final OnCustomClickListener listener, final boolean scale, final boolean notOther) {
        if (view == null) return;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // e.g. while view A is held, a down on view B returns here, leaving B
                        // unpressed and viewPressed on A until A's up or cancel clears it.
                        if (notOther && viewPressed != null && viewPressed != v) return false;
                        if (notOther) viewPressed = v;
                        press(v, scale, true);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Leaving the bounds only undoes the effect; moving back in does not press
                        // again, yet a lift inside still clicks.
                        if (!isInside(v, event)) press(v, scale, false);
                        return true;
                    case MotionEvent.ACTION_UP:
                        press(v, scale, false);
                        // Only the view that holds viewPressed clears it, so a plain view's up
                        // leaves another view's press in place.
                        if (viewPressed == v) viewPressed = null;
                        if (isInside(v, event)) {
                            listener.OnCustomClick(v, event);
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        press(v, scale, false);
                        if (viewPressed == v) viewPressed = null;
                        return true;
                    // Other actions, such as a second finger going down, are left unconsumed.
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Sets absolute values, so repeated downs or ups never compound: pressed is 0.9 scale or 0.5
     * alpha, released is 1.
     */
    private static void press(View v, boolean scale, boolean pressed) {
        if (scale) {
            v.setScaleX(pressed ? SCALE_PRESSED : 1f);
            v.setScaleY(pressed ? SCALE_PRESSED : 1f);
        } else {
            v.setAlpha(pressed ? ALPHA_PRESSED : 1f);
        }
    }

    private static boolean isInside(View v, MotionEvent event) {
        // Inclusive bounds in the view's own coordinates; e.g. on a 100x50 view, (100, 50) is
        // inside and (100.5, 0) is not.
        return event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
    }
}
