/*
 * A panel that lists downloadable fonts and installs the one tapped. createView stores the
 * addresses, folders and callback, then shows the panel. Only while the list is empty does it
 * fetch the catalogue on a plain thread, posting the parsed pairs back to the main thread. Tapping
 * a font that is not yet unpacked calls download, which saves and unpacks the zip on another
 * thread, then refreshes the rows and runs the callback on the main thread. A font counts as
 * installed exactly when its unpack folder exists; this is checked afresh at each bind and each
 * tap.
 */
package g3.module.libstickermagic.texton

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.module.libstickermagic.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.util.zip.ZipInputStream

/**
 * The online fonts: the list from the font catalogue (`list_font`, each with a `name` and a
 * `title`); a tap downloads `<name>.zip` into the zip folder and unpacks it into
 * `<unzip folder>/<name>/`, then tells the caller so it reloads its fonts. A font already unpacked
 * is shown as such and not fetched again.
 */
class CustomTextLayoutFont @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    /**
     * Worker threads post their results through this, so the views are touched only on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val client = OkHttpClient()
    /**
     * Pairs of the name (used in the zip address and the folder path) and the title shown. Filled
     * only on the main thread.
     */
    private val listName = ArrayList<Pair<String, String>>()
    private var baseUrlZip = ""
    private var endUrlZip = ""
    private var folderZip = ""
    private var folderUnzip = ""
    /**
     * Replaced on every createView call. It is read when a download finishes, so a download
     * started earlier calls whichever callback is current at that moment.
     */
    private var onDownloaded: () -> Unit = {}
    private val root: RelativeLayout
    private val loading: ProgressBar
    private val rv: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.mg_text_on_layout_font, this, true)
        root = findViewById(R.id.toFontOnlineRoot)
        loading = findViewById(R.id.toFontOnlineLoading)
        rv = findViewById(R.id.toFontOnlineRv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = OnlineFontAdapter()
        findViewById<View>(R.id.toFontOnlineBtnClose).setOnClickListener { hideViewFont() }
    }

    fun checkViewVisible(): Boolean = root.visibility == VISIBLE

    fun hideViewFont() {
        root.visibility = GONE
    }

    fun createView(baseUrl: String, endUrl: String, baseUrlZip: String, endUrlZip: String,
                   folderZip: String, folderUnzip: String, onDownloaded: () -> Unit) {
        this.baseUrlZip = baseUrlZip
        this.endUrlZip = endUrlZip
        this.folderZip = folderZip
        this.folderUnzip = folderUnzip
        this.onDownloaded = onDownloaded
        root.visibility = VISIBLE
        // A loaded list is kept, so later openings only refresh the addresses, folders and
        // callback. A failed fetch leaves the list empty, so the next opening fetches again.
        if (listName.isNotEmpty()) return
        loading.visibility = VISIBLE
        Thread {
            val names = ArrayList<Pair<String, String>>()
            try {
                client.newCall(Request.Builder().url(baseUrl + endUrl).build()).execute().use { response ->
                    if (response.isSuccessful) {
                        // A null body, a body that is not a JSON object, or one without list_font
                        // throws and ends in the catch, which yields no fonts.
                        val array = JSONObject(response.body()!!.string()).getJSONArray("list_font")
                        for (i in 0 until array.length()) {
                            val item = array.getJSONObject(i)
                            // title falls back to name when the entry has none.
                            names.add(Pair(item.getString("name"), item.optString("title", item.getString("name"))))
                        }
                    }
                }
            } catch (e: Exception) {
                // no network or a bad catalogue: the list stays empty
            }
            // Clears before adding, so the list holds only this fetch's result.
            mainHandler.post {
                loading.visibility = GONE
                listName.clear()
                listName.addAll(names)
                rv.adapter?.notifyDataSetChanged()
            }
        }.start()
    }

    /**
     * folderUnzip and name are joined as a plain string under filesDir. For example, "fonts/" and
     * "Abc" check filesDir/fonts/Abc, but "fonts" without the slash would check filesDir/fontsAbc.
     */
    private fun isDownloaded(name: String): Boolean = File(context.filesDir, "$folderUnzip$name").exists()

    private fun download(name: String) {
        loading.visibility = VISIBLE
        val filesDir = context.filesDir
        Thread {
            var ok = false
            try {
                val zip = File(filesDir, "$folderZip$name.zip")
                // Creates the zip folder on first use, because opening the output stream fails
                // when the parent folder is missing.
                zip.parentFile?.mkdirs()
                client.newCall(Request.Builder().url(baseUrlZip + name + endUrlZip).build()).execute().use { response ->
                    if (response.isSuccessful) {
                        // The whole zip is written before unpacking begins, and the file stays in
                        // the zip folder afterwards.
                        zip.outputStream().use { out -> response.body()!!.byteStream().copyTo(out) }
                        unzip(zip, File(filesDir, "$folderUnzip$name"))
                        // ok is set only after both the copy and the unpack succeed, so
                        // onDownloaded runs only for a complete install. A failed HTTP status
                        // leaves ok false without throwing.
                        ok = true
                    }
                }
            } catch (e: Exception) {
                // Removes any partly unpacked folder, because the folder's mere existence would
                // mark the font as installed.
                File(filesDir, "$folderUnzip$name").deleteRecursively()
            }
            mainHandler.post {
                loading.visibility = GONE
                // Rebinds the rows on success and on failure alike, so a finished font shows its
                // mark.
                rv.adapter?.notifyDataSetChanged()
                if (ok) onDownloaded()
            }
        }.start()
    }

    private fun unzip(zip: File, target: File) {
        ZipInputStream(zip.inputStream()).use { input ->
            var entry = input.nextEntry
            while (entry != null) {
                val out = File(target, entry.name)
                // Each entry must resolve to a path strictly inside target. An entry whose name
                // leads out of it, such as "../x", or that resolves to target itself is skipped
                // and never written.
                if (!out.canonicalPath.startsWith(target.canonicalPath + File.separator)) {
                    entry = input.nextEntry
                    continue
                }
                // Directory entries only create folders. File entries create their own parents,
                // since a zip need not list its directories before the files in them.
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    // Copies just the current entry, because ZipInputStream reports end of stream
                    // at each entry's boundary.
                    out.outputStream().use { input.copyTo(it) }
                }
                entry = input.nextEntry
            }
        }
    }

    private inner class OnlineFontAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.mg_text_on_item_font_online, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (name, title) = listName[position]
            val tv = holder.itemView as TextView
            val done = isDownloaded(name)
            // Installed fonts show a check mark after the title and grey text.
            tv.text = if (done) "$title  ✓" else title
            tv.setTextColor(if (done) Color.GRAY else Color.WHITE)
            // Installation is re-checked at tap time, so a font installed since this row was bound
            // is not fetched again.
            tv.setOnClickListener { if (!isDownloaded(name)) download(name) }
        }

        override fun getItemCount(): Int = listName.size
    }
}
