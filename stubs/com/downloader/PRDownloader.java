// Stand-in for com.downloader.PRDownloader (the PRDownloader library, not served here): a replacement written in
// this project, not the original library. The app only initializes it.
package com.downloader;

import android.content.Context;

/** Download manager entry point; the app calls only {@link #initialize(Context)} at start-up. */
public final class PRDownloader {

    private static Context appContext;

    private PRDownloader() {
    }

    /** Keeps the application context for later downloads. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
