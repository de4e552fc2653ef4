package com.module.bottomsheet

import androidx.viewpager.widget.ViewPager

/** Keeps a pager's sheet behaviour in its state when the page changes. */
object BottomSheetVPHelper {
    fun setupViewPager(viewPager: ViewPager) {
        val behavior = ViewPagerBottomSheetBehavior.from(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                behavior.setState(behavior.getState())
            }
        })
    }
}
