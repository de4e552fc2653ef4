package g3.module.home.model

/**
 * An entry of the home screen's own list (HomeActivity.mListDataHome). The feed itself is read by
 * MagicHomeScreenView into MagicHomeDataModel, so nothing fills this list.
 */
class DataHomeResponseModel
