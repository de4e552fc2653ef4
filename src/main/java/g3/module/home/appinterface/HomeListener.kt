package g3.module.home.appinterface

/**
 * What the home screen reports: its tiles, the feed's banners, slide-top pages, lists ("index" and "cate" of the
 * chosen item) and view-all buttons. Every callback does nothing unless overridden, so a screen overrides only
 * the ones it handles.
 */
abstract class HomeListener {
    open fun onClickPhotoEditor() {}
    open fun onMoreTools() {}
    open fun onCamera() {}
    open fun onClickVip() {}
    open fun onClickSetting() {}
    open fun onClickAds() {}

    open fun onBannerBackgroundChange() {}
    open fun onBannerBackgroundBlur() {}
    open fun onBannerBackgroundEffect() {}
    open fun onBannerBackgroundEmoji() {}
    open fun onBannerFrameClassic() {}
    open fun onBannerGlitch() {}
    open fun onBannerPip() {}
    open fun onBannerPortraitClassic() {}
    open fun onBannerSky() {}
    open fun onBannerSpiral() {}
    open fun onBannerSticker() {}
    open fun onBannerStory() {}
    open fun onBannerTextOn() {}
    open fun onBackgroundColor() {}

    open fun onBrushClick() {}
    open fun onCollageMagicClick() {}
    open fun onFilterClick() {}
    open fun onHairClick() {}
    open fun onMagicClick() {}
    open fun onPipClick() {}
    open fun onPortraitClick() {}
    open fun onStickerClick() {}

    open fun onDetailCollage(cate: String) {}
    open fun onDetailStory(cate: String) {}

    open fun onListBackground(index: Int, cate: String) {}
    open fun onListBackgroundColor(index: Int, cate: String) {}
    open fun onListBackgroundEmoji(index: Int, cate: String) {}
    open fun onListBackgroundGradient(index: Int, cate: String) {}
    open fun onListCollage(index: Int, cate: String) {}
    open fun onListFilter(index: Int, cate: String) {}
    open fun onListMagic(index: Int, cate: String) {}
    open fun onListPip(index: Int, cate: String) {}
    open fun onListSky(index: Int, cate: String) {}
    open fun onListStory(index: Int, cate: String) {}
}
