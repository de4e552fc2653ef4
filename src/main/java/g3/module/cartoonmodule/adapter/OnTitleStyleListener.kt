package g3.module.cartoonmodule.adapter

interface OnTitleStyleListener {
    /**
     * position of the title tapped; index of its first style in the list of all styles.
     */
    fun onSelectTitle(position: Int, index: Int)
}
