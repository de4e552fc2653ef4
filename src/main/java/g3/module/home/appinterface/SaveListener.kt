package g3.module.home.appinterface

/**
 * Actions of the save screen (SaveActivity): share to one app or any, open the photo, edit it,
 * make a collage of it, more tools, home.
 */
interface SaveListener {
    fun onClickHome()
    fun onClickEdit()
    fun onClickCollage()
    fun onClickShareFace()
    fun onClickShareInstagram()
    fun onClickShareTwitter()
    fun onClickShareMessenger()
    fun onClickSharePinterest()
    fun onClickShareMore()
    fun onClickMoreTool()
    fun onShowImage()
}
