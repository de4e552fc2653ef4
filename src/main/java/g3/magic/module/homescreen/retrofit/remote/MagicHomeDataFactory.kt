/*
 * Fetches the home screen response and fills in image links on its items. getDataHome runs the
 * request on the IO scheduler and delivers the result or error on the Android main thread. It
 * registers the subscription in the caller's CompositeDisposable so the caller can dispose it.
 * readDataHome takes such a response, walks each item by type and writes computed cover and banner
 * URLs into the items' property objects in place, then hands the items over as a new list.
 * checkEndSeparator normalises the folder path used in every link.
 */
package g3.magic.module.homescreen.retrofit.remote

import android.util.Log

import g3.magic.module.homescreen.entities.MagicHomeDataModel
import g3.magic.module.homescreen.entities.MagicHomePropertyListBanner
import g3.magic.module.homescreen.entities.MagicHomeResponseModel
import g3.magic.module.homescreen.retrofit.api.MagicHomeDataClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MagicHomeDataFactory() {

    /**
     * A new client is built for urlApi on every call, and parameterName is passed unchanged to
     * getApiDataHomeScreen.
     */
    fun getDataHome(
        compositeDisposable: CompositeDisposable,
        urlApi: String,
        parameterName: String,
        onDataSuccess: (data: MagicHomeResponseModel) -> Unit,
        onDataError: (Throwable) -> Unit
    ) {
        compositeDisposable.add(
            MagicHomeDataClient.getClient(urlApi)
                .getApiDataHomeScreen(parameterName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data: MagicHomeResponseModel ->
                        onDataSuccess(data)
                    },
                    { error ->
                        onDataError(error)
                    }
                )
        )
    }

    /**
     * Mutates the items of data in place and passes those same item objects to onSuccess in a new
     * ArrayList. Any exception is only logged, and onSuccess is then not called. One such case is
     * language_support having fewer than four comma-separated codes.
     */
    fun readDataHome(
        data: MagicHomeResponseModel,
        onSuccess: (dataHome: ArrayList<MagicHomeDataModel>) -> Unit
    ) {
        try {
            val listItemHome = ArrayList<MagicHomeDataModel>()

            data.data.forEach {
                // Types are matched case-sensitively; items of any other type are left unchanged
                // but still included in the result.
                when {
                    it.type.equals("SLIDE_TOP", ignoreCase = false) -> {
                        // Each link is start_link + folder with a trailing slash + language code +
                        // "/" + prefix + number + type_photo; the codes are taken by position 0 to
                        // 3 from language_support.
                        val goodFolder: String = checkEndSeparator(it.property.folder)
                        val arrayLanguage: List<String> = it.property.language_support.split(",")
                        //Link cover EN, VI, HI, DE


                        for (index: Int in it.property.list_photo.indices) {
                            // Photo numbers continue from start_index. With start_index 1,
                            // language_support "en,vi,hi,de", folder "slide" and prefix "img_",
                            // list_photo[0] gets number 1 and its English link is start_link +
                            // "slide/en/img_1" + type_photo.
                            val startIndex: Int = it.property.start_index + index

                            it.property.list_photo[index].linkCoverEN =
                                data.start_link + goodFolder + arrayLanguage[0] + "/" +
                                    it.property.prefix + startIndex + it.property.type_photo
                            it.property.list_photo[index].linkCoverVI =
                                data.start_link + goodFolder + arrayLanguage[1] + "/" +
                                    it.property.prefix + startIndex + it.property.type_photo

                            it.property.list_photo[index].linkCoverHI =
                                data.start_link + goodFolder + arrayLanguage[2] + "/" +
                                    it.property.prefix + startIndex + it.property.type_photo

                            it.property.list_photo[index].linkCoverDE =
                                data.start_link + goodFolder + arrayLanguage[3] + "/" +
                                    it.property.prefix + startIndex + it.property.type_photo

                        }
                    }

                    it.type.equals("BANNER", ignoreCase = false) -> {
                        val goodFolder: String = checkEndSeparator(it.property.folder)
                        val arrayLanguage: List<String> = it.property.language_support.split(",")
                        // list_banner is replaced rather than appended to, so running this again
                        // on the same response rebuilds the banners instead of duplicating them.
                        it.property.list_banner = ArrayList()
                        val startLoop = (it.property.start_index)
                        // The range start_index until total_photo + 1 covers start_index to
                        // total_photo inclusive. Start_index 1 and total_photo 3 give banners 1, 2
                        // and 3; if start_index exceeds total_photo, no banner is made.
                        val endLoop = (it.property.total_photo + 1)
                        for (index: Int in startLoop until endLoop) {
                            val itemBanner = MagicHomePropertyListBanner()
                            itemBanner.banner_make_link_en =
                                data.start_link + goodFolder + arrayLanguage[0] + "/" +
                                    it.property.prefix + index + it.property.type_photo
                            itemBanner.banner_make_link_vi =
                                data.start_link + goodFolder + arrayLanguage[1] + "/" +
                                    it.property.prefix + index + it.property.type_photo
                            itemBanner.banner_make_link_hi =
                                data.start_link + goodFolder + arrayLanguage[2] + "/" +
                                    it.property.prefix + index + it.property.type_photo
                            itemBanner.banner_make_link_de =
                                data.start_link + goodFolder + arrayLanguage[3] + "/" +
                                    it.property.prefix + index + it.property.type_photo

                            // Name-text links are set only when name_text is non-empty. They point
                            // at name_text itself inside each language folder, with no number, so
                            // every banner of the item gets the same four.
                            if (!it.property.name_text.isNullOrEmpty()) {
                                itemBanner.banner_make_link_name_text_en =
                                    data.start_link + goodFolder + arrayLanguage[0] + "/" +
                                        it.property.name_text
                                itemBanner.banner_make_link_name_text_vi =
                                    data.start_link + goodFolder + arrayLanguage[1] + "/" +
                                        it.property.name_text
                                itemBanner.banner_make_link_name_text_hi =
                                    data.start_link + goodFolder + arrayLanguage[2] + "/" +
                                        it.property.name_text
                                itemBanner.banner_make_link_name_text_de =
                                    data.start_link + goodFolder + arrayLanguage[3] + "/" +
                                        it.property.name_text
                            }

                            it.property.list_banner.add(itemBanner)
                        }
                    }

                    it.type.equals("LIST", ignoreCase = false) -> {
                        val goodFolder: String = checkEndSeparator(it.property.folder)
                        // LIST links use no language folder; each photo's link depends on whether
                        // a category path applies and on start_link_over.
                        for (index: Int in it.property.list_photo.indices) {

                            val startIndex: Int = it.property.start_index + index
                            var numberCate = ""
                            // A photo's cate counts only if it parses as an Int; otherwise
                            // haveCate starts empty.
                            var haveCate = if (it.property.list_photo[index].cate.intOrString()) {
                                it.property.list_photo[index].cate
                            } else ""

                            // Category folder: the 1-based position, prefixed by the property's cate when it has one
                            fun checkCateString(): String {
                                // When both checks apply, the property-level cate check runs
                                // second and wins. At index 2, property cate "c" gives numberCate
                                // "c3" and haveCate "c3/"; a numeric photo cate alone gives "3"
                                // and "3/".
                                if (!haveCate.isNullOrEmpty()) {
                                    numberCate = (index + 1).toString()
                                    haveCate = numberCate + "/"
                                }
                                if (!it.property.cate.isNullOrEmpty()) {
                                    numberCate = it.property.cate + (index + 1)
                                    haveCate = numberCate + "/"
                                }

                                return haveCate
                            }

                            val cateString = checkCateString()

                            // A non-empty start_link_over replaces data.start_link as the link
                            // base for this item.
                            if (it.property.start_link_over.isNullOrEmpty()) {
                                if (cateString.isNullOrEmpty()) {
                                    it.property.list_photo[index].linkCoverForList =
                                        data.start_link + goodFolder + it.property.prefix + startIndex + it.property.type_photo
                                } else {
                                    // With a category, the number used is numberCate, not
                                    // startIndex: for the numeric-cate example the link is base +
                                    // "folder/3/3" + prefix + type_photo.
                                    it.property.list_photo[index].linkCoverForList =
                                        data.start_link + goodFolder + cateString + numberCate + it.property.prefix + it.property.type_photo
                                }

                            } else {
                                if (cateString.isNullOrEmpty()) {
                                    it.property.list_photo[index].linkCoverForList =
                                        it.property.start_link_over + goodFolder + it.property.prefix + startIndex + it.property.type_photo
                                } else {
                                    it.property.list_photo[index].linkCoverForList =
                                        it.property.start_link_over + goodFolder + cateString + numberCate + it.property.prefix + it.property.type_photo
                                }
                            }

                        }
                    }
                }
            }

            listItemHome.addAll(data.data)
            onSuccess(listItemHome)
        } catch (e: Exception) {
            Log.e("TAG", " Exception $e")

        }
    }


    /**
     * Appends "/" unless the string already ends with one: "banners" becomes "banners/", and
     * "banners/" is returned unchanged.
     */
    fun checkEndSeparator(str: String): String {
        var newRs = str
        if (!newRs.endsWith("/")) {
            newRs = "$str/"
        }
        return newRs
    }

    // True when the string parses as an Int
    fun String.intOrString(): Boolean {
        // Declared as a member extension, so it is usable only inside this class; "12" and "-4"
        // give true, while "4.5" and "" give false.
        return this.toIntOrNull() != null
    }
}
