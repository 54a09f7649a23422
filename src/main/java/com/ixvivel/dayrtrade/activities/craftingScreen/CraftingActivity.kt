/*
 * Shows the crafting feature as two tabbed pages, a crafting page and a list page, in a ViewPager.
 * On each start, initPager builds new fragment instances and a new adapter, then binds the
 * TabLayout to the pager.
 */
package com.ixvivel.dayrtrade.activities.craftingScreen

import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.activities.craftingScreen.pages.CraftingListScreen
import com.ixvivel.dayrtrade.activities.craftingScreen.pages.CraftingScreen
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.CustomPagerAdapter

class CraftingActivity : BaseAppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crafting_screen)

        setTitle(getString(R.string.crafting))

        afterCreated()
    }

    override fun onStart() {
        super.onStart()
        // Because this runs on every start, coming back to the activity replaces the adapter and
        // its fragments.
        initPager()
    }

    private fun initPager() {
        val tabCraftingScreen = CraftingScreen()
        val tabCraftingListScreen = CraftingListScreen()

        val adapter = CustomPagerAdapter(supportFragmentManager)
        adapter.addFragment(tabCraftingScreen, getString(R.string.crafting))
        adapter.addFragment(tabCraftingListScreen, getString(R.string.list))

        findViewById<ViewPager>(R.id.crafting_screen_pager).adapter = adapter
        // Passing false for autoRefresh means the tabs are built from the adapter now and are not
        // rebuilt if the adapter's contents change later.
        findViewById<TabLayout>(R.id.crafting_screen_tab_tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.crafting_screen_pager), false)
    }
}
