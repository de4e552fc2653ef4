package g3.magic.module.homescreen.entities

/**
 * One page of the feed's slide-top pager: its image link in the user's language.
 */
class MagicHomeDataSlideTop {
    var linkSlideTop: String = ""
}
