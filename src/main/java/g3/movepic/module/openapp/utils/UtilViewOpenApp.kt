package g3.movepic.module.openapp.utils

import com.orhanobut.hawk.Hawk

/**
 * Open-app policy flags kept in Hawk under "folder1", "folder2" and "folder3", the keys MenuActivity also reads
 * directly. Hawk must be initialised first. A flag never written reads false.
 */
object UtilViewOpenApp {

    val isPolicyFolder1: Boolean
        get() = Hawk.get("folder1", false)

    val isPolicyFolder2: Boolean
        get() = Hawk.get("folder2", false)

    val isPolicyFolder3: Boolean
        get() = Hawk.get("folder3", false)

    fun pushFolder(value: Boolean, folder: String) {
        Hawk.put(folder, value)
    }
}
