/*
 * Sends one image file to a single app through an ACTION_SEND intent limited to that app's
 * package. Each public share method only picks a package constant and delegates to shareTo.
 * shareTo builds a content URI through the app's FileProvider and falls back to a file URI when
 * the provider rejects the path. It grants read access and starts the target app, or shows a short
 * toast when that app is not installed.
 */
package g3.editor.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import g3.editor.R;

/**
 * Shares a saved photo to one app (Facebook, Instagram, Twitter, Messenger, Pinterest) by an
 * ACTION_SEND intent aimed at that app's package.
 */
public class Share {
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_INSTAGRAM = "com.instagram.android";
    private static final String PACKAGE_TWITTER = "com.twitter.android";
    private static final String PACKAGE_MESSENGER = "com.facebook.orca";
    private static final String PACKAGE_PINTEREST = "com.pinterest";

    /**
     * Lets file:// URIs leave the app (the photo viewer is started with one).
     */
    public void disableExposure() {
        // An empty VmPolicy replaces the current one, so StrictMode no longer reacts when a file
        // URI, such as the one shareTo falls back to, is handed to another app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public void shareFacebook(Activity activity, String path) {
        shareTo(activity, path, PACKAGE_FACEBOOK);
    }

    public void shareInstagram(Activity activity, String path) {
        shareTo(activity, path, PACKAGE_INSTAGRAM);
    }

    public void shareTwitter(Activity activity, String path) {
        shareTo(activity, path, PACKAGE_TWITTER);
    }

    public void shareMessages(Activity activity, String path) {
        shareTo(activity, path, PACKAGE_MESSENGER);
    }

    public void sharePinterest(Activity activity, String path) {
        shareTo(activity, path, PACKAGE_PINTEREST);
    }

    private void shareTo(Activity activity, String path, String packageName) {
        Uri uri;
        try {
            // The authority must equal the one declared for the provider: the package name plus
            // .fileprovider. getUriForFile throws IllegalArgumentException for a file outside the
            // provider's configured paths, and the catch turns that case into a file URI.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(new File(path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The receiving app needs this flag to open a content URI; without it the read is refused.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Naming one package skips the chooser. When that package is absent, startActivity throws
        // ActivityNotFoundException and the toast is shown instead.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.message_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }
}
