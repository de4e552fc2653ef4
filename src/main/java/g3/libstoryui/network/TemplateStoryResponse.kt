package g3.libstoryui.network

import java.io.Serializable

/**
 * One template catalogue (the story tab's or the collage tab's). A file of a template is
 * linkStart + rootFolder + "%2F" + category + "%2F" + folderName + "%2F" + file + token; a font is
 * linkStart + rootFont + "%2F" + font + token.
 */
class TemplateStoryResponse : Serializable {
    var linkStart: String? = null
    var rootFolder: String? = null
    var rootFont: String? = null
    var token: String? = null
    var dataObject: DataObject? = null
}
