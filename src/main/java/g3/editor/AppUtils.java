/*
 * Static helpers for an Android editor app: runtime permission checks and requests, permission and
 * update dialogs, locale and navigation-bar lookups, reading a drawable's alpha, media scanning,
 * rendering a view to a bitmap, and hashing the app's signing certificate. The helpers share no
 * state. The permission helpers use API level 23 as the cutoff; below it no request is made and
 * isPermissionAllow and requestAllPermission report true. requestAllPermission relies on
 * addPermission to collect the missing permissions into one list before asking for them together.
 */
package g3.editor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import g3.editor.dialog.CommonDialog;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;

public class AppUtils {
    /**
     * Request code sent with requestAllPermission's request, so the activity's result callback can
     * match it.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 1000;

    /**
     * Returns true when nothing is missing or the device is below API 23; returns false after
     * starting a request, so the caller should wait for the permission result callback before
     * going on.
     */
    public static boolean requestAllPermission(Activity activity) {
        if (ExtraUtils.getCurrentSdkVersion() >= 23) {
            List<String> permission = new ArrayList<>();
            List<String> deniedList = new ArrayList<>();
            // Each of the three checks adds a missing permission to the request list and records
            // its short name when no rationale would be shown.
            if (!addPermission(activity, permission, Manifest.permission.SET_WALLPAPER)) {
                deniedList.add("SET_WALLPAPER");
            }

            if (!addPermission(activity, permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                deniedList.add("WRITE_EXTERNAL_STORAGE");
            }

            if (!addPermission(activity, permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                deniedList.add("READ_EXTERNAL_STORAGE");
            }
            if (permission.size() > 0) {
                // One request covers all missing permissions, e.g. only the two storage ones
                // missing gives a two-entry array.
                activity.requestPermissions(permission.toArray(new String[permission.size()]), REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Adds name to the list when it is not granted; returns false only when it is missing and the
     * system would not show a rationale, which is true both before the first ask and after the
     * user chose not to be asked again.
     */
    public static boolean addPermission(Activity activity, List<String> permission, String name) {
        if (activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
            permission.add(name);
            if (!activity.shouldShowRequestPermissionRationale(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for a single permission with a code chosen by the caller; below API 23 it does nothing.
     */
    public static void requestPermission(Activity activity, String permission, int requestCodePermission) {
        if (ExtraUtils.getCurrentSdkVersion() >= 23) {
            List<String> permissionlist = new ArrayList<>();
            permissionlist.add(permission);
            activity.requestPermissions(permissionlist.toArray(new String[permissionlist.size()]), requestCodePermission);
        }
    }

    public static boolean isPermissionAllow(Activity activity, String permission) {
        // Below API 23 permissions are granted at install time, so true is returned.
        if (ExtraUtils.getCurrentSdkVersion() < 23) {
            return true;
        }
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public static void openRateApp(Context context) {
        ExtraUtils.openMarket(context, context.getPackageName());
    }

    /**
     * Retry runs the given listener, and Cancel finishes the activity.
     */
    public static void showDenyDialog(final Activity activity, DialogInterface.OnClickListener listener) {
        showDenyDialog(activity, listener, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.finish();
            }
        });
    }

    /**
     * Settings opens this app's system settings page so the user can grant permissions by hand;
     * Cancel finishes the activity.
     */
    public static void showRememberDialog(final Activity activity) {
        showRememberDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ExtraUtils.openAppSettings(activity, activity.getPackageName());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.finish();
            }
        });
    }

    public static void showDenyDialog(Activity activity, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancelListener) {
        CommonDialog.showDialogConfirm(activity, R.string.message_permission_denied, "Retry", "Cancel", onClickListener, cancelListener);
    }

    public static void showRememberDialog(Activity activity, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancelListener) {
        CommonDialog.showDialogConfirm(activity, R.string.message_permission_denied_remember, "Settings", "Cancel", onClickListener, cancelListener);
    }

    public static void showUpdateDialog(Activity activity, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancelListener) {
        CommonDialog.showDialogConfirm(activity, R.string.message_update_new_version_app, "Update", "Cancel", onClickListener, cancelListener);
    }

    public static void showForceUpdateDialog(Activity activity, DialogInterface.OnClickListener onClickListener) {
        // Offers only an Update button, unlike the Update and Cancel pair in showUpdateDialog.
        CommonDialog.showInfoDialog(activity, R.string.message_update_new_version_app, "Update", onClickListener);
    }

    public static boolean isLocaleVn() {
        // Compares the default locale's language code with "vi", ignoring case.
        return getCurrentLocale().equalsIgnoreCase("vi");
    }

    public static String getCurrentLocale() {
        return Locale.getDefault().getLanguage();
    }

    public static void startTaskService(Context context, long currentTimeMillis) {
    }


    public static int getNavigateBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework dimen by name; getIdentifier gives 0 when it is not found, and
        // then 0 is returned.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Returns alpha in 0..255. ColorDrawable gives the top byte of its ARGB color and
     * BitmapDrawable gives its paint's alpha. Rotate and scale wrappers recurse into the inner
     * drawable, and every other type, including null, yields 255.
     */
    public static int getAlphaCompat(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            // Unsigned shift keeps the result positive, e.g. 0x80FF0000 gives 128 and opaque
            // 0xFF000000 gives 255, not -1.
            return colorDrawable.getColor() >>> 24;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getPaint().getAlpha();
        }
        if (drawable instanceof RotateDrawable) {
            RotateDrawable rotateDrawable = (RotateDrawable) drawable;
            return getAlphaCompat(rotateDrawable.getDrawable());
        }
        if (drawable instanceof ScaleDrawable) {
            ScaleDrawable scaleDrawable = (ScaleDrawable) drawable;
            return getAlphaCompat(scaleDrawable.getDrawable());
        }
        if (drawable instanceof ClipDrawable) {
            return 255;
        }
        if (drawable instanceof ShapeDrawable) {
            return 255;
        }
        if (drawable instanceof DrawableContainer) {
            return 255;
        }
        if (drawable instanceof GradientDrawable)
            return 255;
        return 255;
    }

    public static int getVersionCode() {
        return 1;
    }

    public static void openListApp(Context context) {
    }

    public static void addPhotoToGallery(Context context, String file) {
        // The broadcast asks the media scanner to index the file at this path so gallery apps can
        // list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(file);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }


    public static Bitmap saveViewToBitmap(View view) {
        try {
            if (view == null)
                return null;
            // Uses the view's current laid-out size; createBitmap throws IllegalArgumentException
            // for zero width or height, e.g. before layout, and the catch turns that into null.
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            // view.draw draws the background (when set) once, then the view with its children over it.
            view.draw(canvas);
            return returnedBitmap;
        } catch (IllegalArgumentException e) {
            return null;
        }

    }

    @SuppressLint("PackageManagerGetSignatures")
    public static String genKeyHashFacebook(Activity activity) {
        String  key = "";
        try {
            // Reads the signing certificates of this app's own package.
            @SuppressLint({"PackageManagerGetSignatures"}) PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is the standard Java alias for SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the text with a newline; when there are several signatures,
                // each pass overwrites key, so the last one's hash is returned.
                key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                L.d("KeyHashFacebook:", key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException ignored) {
        }
        // An empty string comes back when the package or digest lookup fails.
        return key;
    }
}
