/*
 * Runs a three-page introduction in a ViewPager, with one indicator dot per page and Next, Skip
 * and Finish buttons. onCreate loads the stored Settings, and onStart rebuilds the adapter, dots
 * and listeners every time the activity starts. Page changes and the Next button all pass through
 * updateIndicator, which keeps the position field, the button visibility and the selected dot in
 * step. Skip and Finish both store TRADING_ROUTES as the start screen through saveSettings. Back
 * needs two presses within 2000 ms before it leaves for the home screen.
 */
package com.ixvivel.dayrtrade.activities.onBoarding

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.activities.onBoarding.pages.DescPage
import com.ixvivel.dayrtrade.activities.onBoarding.pages.HelpPage
import com.ixvivel.dayrtrade.activities.onBoarding.pages.LanguageSelectPage
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.CustomPagerAdapter
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.Settings
import com.ixvivel.dayrtrade.objects.StartScreenHelper
import java.io.IOException

class OnBoardingActivity : BaseAppCompatActivity() {

    /**
     * Index of the page shown. updateIndicator writes it and Next increments it, so Next always
     * moves one page past the last page that was reported.
     */
    private var position = 0
    /**
     * Built anew in initPager on each onStart. updateIndicator and the Skip button read its count,
     * so they rely on initPager having run first.
     */
    private lateinit var pagerAdapter: CustomPagerAdapter
    /**
     * Loaded once in onCreate. It is only written back by saveSettings, after Skip or Finish has
     * changed the start screen.
     */
    private lateinit var settings: Settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_boarding)
        // This is the same STATE_SETTINGS key that saveSettings writes and that LanguageSelectPage
        // reads and writes.
        settings = Utils.IOHelper.readObject(this, Utils.IOHelper.STATE_SETTINGS) as Settings
    }

    override fun onStart() {
        // initPager runs on every start, not only on creation, so the adapter, dots and listeners
        // are rebuilt whenever the activity comes back into view.
        initPager()
        super.onStart()
    }

    private fun initPager() {
        pagerAdapter = CustomPagerAdapter(supportFragmentManager)
        // The order of addFragment sets the page indexes: LanguageSelectPage is 0, DescPage is 1
        // and HelpPage is 2.
        pagerAdapter.addFragment(LanguageSelectPage())
        pagerAdapter.addFragment(DescPage())
        pagerAdapter.addFragment(HelpPage())
        val pager = findViewById<ViewPager>(R.id.on_boarding_pager_container)
        pager.adapter = pagerAdapter

        // Clearing first keeps exactly one dot per page across repeated starts. updateIndicator
        // addresses the dots by child index, so child i must match page i.
        findViewById<LinearLayout>(R.id.indicator_container).removeAllViews()
        for (i in 0 until pagerAdapter.count) {
            // With attachToRoot set to false, inflate returns the dot itself, which is then added
            // to the container by hand.
            LayoutInflater.from(this).inflate(R.layout.indicator_circle, findViewById<LinearLayout>(R.id.indicator_container), false).apply {
                this@OnBoardingActivity.findViewById<LinearLayout>(R.id.indicator_container).addView(this)
            }
        }

        // The listener of an earlier start is removed, so each page change updates once.
        pager.clearOnPageChangeListeners()
        findViewById<ViewPager>(R.id.on_boarding_pager_container).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Called repeatedly while dragging, with the index of the leftmost visible page;
                // it stays 0 while swiping from page 0 to page 1, so the buttons switch once the
                // new page is selected.
                updateIndicator(position)
            }

            override fun onPageSelected(position: Int) {
                updateIndicator(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        findViewById<Button>(R.id.intro_btn_finish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Finishing stores the trade routes as start screen before leaving, so the next launch does not
                // depend on this screen.
                settings.startScreen = StartScreenHelper.TRADING_ROUTES
                saveSettings()
                Utils.openActivity(this@OnBoardingActivity, StartScreenHelper.getStartScreenIntent(this@OnBoardingActivity, StartScreenHelper.NONE), true)
            }
        })

        findViewById<Button>(R.id.intro_btn_next).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                position++
                findViewById<ViewPager>(R.id.on_boarding_pager_container)?.apply {
                    setCurrentItem(position)
                }
                updateIndicator(position)
            }
        })

        findViewById<Button>(R.id.intro_btn_skip).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                settings.startScreen = StartScreenHelper.TRADING_ROUTES
                saveSettings()
                findViewById<ViewPager>(R.id.on_boarding_pager_container)?.apply {
                    // With three pages this jumps to index 2, and onPageSelected then leaves only
                    // Finish visible.
                    setCurrentItem(pagerAdapter.count - 1)
                }
            }
        })
    }

    /**
     * Records the position and sets the buttons: page 0 shows only Next, the last page shows only
     * Finish, and any page in between shows Next and Skip. With three pages, for example, page 1
     * shows Next and Skip. The loop then marks dot i as selected only when i equals position.
     */
    private fun updateIndicator(position: Int) {
        this.position = position
        when(position) {
            0 -> {
                findViewById<Button>(R.id.intro_btn_next).visibility = View.VISIBLE
                findViewById<Button>(R.id.intro_btn_finish).visibility = View.GONE
                findViewById<Button>(R.id.intro_btn_skip).visibility = View.GONE
            }
            // The branches are checked in order, so with a single page, index 0 would take the
            // first branch and Finish would stay hidden.
            pagerAdapter.count - 1 -> {
                findViewById<Button>(R.id.intro_btn_next).visibility = View.GONE
                findViewById<Button>(R.id.intro_btn_finish).visibility = View.VISIBLE
                findViewById<Button>(R.id.intro_btn_skip).visibility = View.GONE
            }
            else -> {
                findViewById<Button>(R.id.intro_btn_next).visibility = View.VISIBLE
                findViewById<Button>(R.id.intro_btn_finish).visibility = View.GONE
                findViewById<Button>(R.id.intro_btn_skip).visibility = View.VISIBLE
            }
        }
        for (i in 0 until pagerAdapter.count) {
            findViewById<LinearLayout>(R.id.indicator_container).getChildAt(i).isSelected = i == position
        }
    }

    /**
     * A failed write is only printed. The settings in memory stay changed and navigation goes on.
     */
    private fun saveSettings() {
        try {
            Utils.IOHelper.writeObject(this, Utils.IOHelper.STATE_SETTINGS, settings)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // doubleBackToExitPressedOnce comes from BaseAppCompatActivity. The first press only asks;
        // a second press within 2000 ms opens the home screen.
        if (!doubleBackToExitPressedOnce) {
            val message = getString(R.string.press_back)
            Utils.CreateToast(this, message, false)
            // In this branch the flag is false, so this always sets it to true.
            doubleBackToExitPressedOnce = !doubleBackToExitPressedOnce
        } else {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }

        // A reset is posted on every press, including the second, and each one clears the flag
        // 2000 ms after its own press.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }
}
