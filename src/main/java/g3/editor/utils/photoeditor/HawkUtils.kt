/*
 * Keeps an in-memory list that is loaded once from Hawk under the key folderCache. addCacheItem
 * and removeItem write the whole list back to Hawk after each change.
 */
package g3.editor.utils.photoeditor

import com.orhanobut.hawk.Hawk

class HawkUtils<T>(private val folderCache: String) {
    private var listDataCache = ArrayList<T>()

    init {
        listDataCache = Hawk.get(folderCache, arrayListOf()) //Load cache
    }

    fun addCacheItem(item: T) {
        listDataCache.add(item)
        Hawk.put(folderCache, listDataCache)
    }

    /**
     * This returns the live list, so edits made through it are not saved to Hawk.
     */
    fun getListAllDataCache(): ArrayList<T>  = listDataCache
  

    fun isItemExist(item: T): Boolean {
        for (items in listDataCache) {
            if (items == item) {
                return true
            }
        }
        return false
    }

    fun removeItem(item: T) {
        for (items in listDataCache) {
            if (items == item) {
                listDataCache.remove(item)
                Hawk.put(folderCache, listDataCache)
                break
            }
        }
    }

    /**
     * Only the in-memory list is replaced here. Hawk keeps its old copy until the next
     * addCacheItem or removeItem saves.
     */
    fun addAllDataCache(list: ArrayList<T>) {
        listDataCache.clear()
        listDataCache.addAll(list)
    }
}
