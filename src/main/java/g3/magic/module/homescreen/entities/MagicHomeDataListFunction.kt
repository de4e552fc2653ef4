package g3.magic.module.homescreen.entities

/**
 * One item of a feed list as shown: the list's function ("FILTER", "STORY", ...), its title in the user's
 * language and its cover link.
 */
class MagicHomeDataListFunction {
    var functionParent: String = ""
    var titleFunction: String = ""
    var linkList: String = ""
}
