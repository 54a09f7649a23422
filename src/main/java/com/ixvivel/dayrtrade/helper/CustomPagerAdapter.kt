/*
 * Keeps fragments and their titles in two parallel lists that addFragment fills together, so each
 * position gives both a page and its title.
 */
package com.ixvivel.dayrtrade.helper

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import java.util.ArrayList

class CustomPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager)  {
    private val fragmentList = ArrayList<Fragment>()
    private val fragmentTitleList = ArrayList<String>()

    override fun getItem(pos: Int): Fragment {
        return fragmentList[pos]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * The default title is an empty string.
     */
    fun addFragment(fragment: Fragment, title: String = "") {
        fragmentList.add(fragment)
        fragmentTitleList.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentTitleList[position]
    }
}
