package g3.module.cartoonmodule.data

/**
 * The art-style catalogue once read: folders (titles) of styles, each style a thumbnail and the
 * style image it paints with.
 */
object CartoonCacheData {
    var styleObject: StyleObject = StyleObject()

    class StyleObject(var listFolder: List<StyleFolder>? = null)

    class StyleFolder(
        var name_vi: String? = null,
        var name_en: String? = null,
        var listStyle: List<StyleItem>? = null
    )

    class StyleItem(
        var name: String? = null,
        var thumb: String? = null,
        var origin: String? = null
    )
}
