package g3.module.creativeframemagic.ui.utils

import android.content.Context

import java.io.File

/**
 * Where the creative-frame module extracts what it downloads: a folder in the app's private files, set once at
 * app start (GlobalApplication).
 */
object FileUtils {

    var pathFolderExtract: String = ""
        private set

    fun setPathFolderExtract(context: Context) {
        pathFolderExtract = File(context.filesDir, "creative_frame").absolutePath + "/"
    }
}
