/*
 * Holds StartSettingsSteps, the helper object shared with the drawer and profile tests, and
 * Robolectric tests for the first run, onboarding, language choice, start screen and settings
 * screen. The helpers read the stored Settings, idle the main looper after a user action, pick
 * spinner entries and collect the texts a user sees. Tests launch the app through AppHost, act on
 * views, and then check which screens were started and what the settings file holds. Actions that
 * restart the app are followed with AppHost.follow, at times with a callback that records each
 * screen on the way so the splash can be checked.
 */
package com.ixvivel.dayrtrade

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.ixvivel.dayrtrade.activities.BarterCompatActivity
import com.ixvivel.dayrtrade.activities.CityTraderCompatActivity
import com.ixvivel.dayrtrade.activities.SettingsActivity
import com.ixvivel.dayrtrade.activities.SplashScreenActivity
import com.ixvivel.dayrtrade.activities.TradingRoutesActivity
import com.ixvivel.dayrtrade.activities.craftingScreen.CraftingActivity
import com.ixvivel.dayrtrade.activities.onBoarding.OnBoardingActivity
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.Settings
import com.ixvivel.dayrtrade.objects.ShoppingListHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The user's steps and looks shared by the start, settings, drawer and profile tests. */
internal object StartSettingsSteps {

    /**
     * Read on each access, because the object outlives a single test while Robolectric sets up a
     * new application for each test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /** The settings as the app stored them (a fresh Settings when none is stored). */
    fun stored(): Settings = Utils.IOHelper.getSettings(app)

    /**
     * The file the settings are stored in; whether it exists shows whether the app has written
     * settings yet.
     */
    fun settingsFile(): File = File(app.filesDir, "settings")

    /**
     * Runs all work posted to the main looper, so listeners and posted UI changes have happened
     * before assertions.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Picks entry [position] of [spinner] as a user does and lets its listener run. */
    fun pick(spinner: Spinner, position: Int) {
        // The idle lets any listener call posted by the selection run before the caller checks the
        // result.
        spinner.setSelection(position)
        idle()
    }

    /** Index of [text] among the spinner's entries. */
    fun indexOf(spinner: Spinner, text: String): Int =
        (0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == text }

    /** The texts a user sees on [activity]'s screen. */
    fun visibleTexts(activity: Activity): List<String> = texts(activity.window.decorView)

    /**
     * isShown is false when the view or any ancestor is not visible, so hidden subtrees add
     * nothing, and blank texts are skipped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Finds a drawer menu item by id; callers check its visibility.
     */
    fun menuItem(activity: Activity, id: Int) =
        activity.findViewById<NavigationView>(R.id.navigation_drawer).menu.findItem(id)

    /** Opens the app's settings screen through the drawer of [from]. */
    fun openSettings(from: Activity): SettingsActivity =
        AppHost.drawer(from, R.id.action_settings) as SettingsActivity
}

/** Jobs 1, 2, 3, 17 and 18: start, onboarding, language, settings and debug toasts. */
@RunWith(RobolectricTestRunner::class)
class StartAndSettingsTest {

    private val steps = StartSettingsSteps

    @Test
    fun firstRunSplashWritesSettingsShowsVersionAndLogoThenOpensOnboarding() {
        // Each test starts without a settings file, so this launch is a first run.
        assertFalse(steps.settingsFile().exists())
        val screens = mutableListOf<Activity>()
        // The callback records every screen the launch passes through, in order.
        val last = AppHost.start { screens += it }

        val splash = screens.first()
        assertTrue(splash is SplashScreenActivity)
        assertEquals("1.0", splash.findViewById<TextView>(R.id.splash_screen_version).text.toString())
        assertNotNull(splash.findViewById<ImageView>(R.id.splash_screen_logo_day_r).drawable)
        // The splash's progress bar has reached 100 by the time the splash is finishing.
        assertEquals(100, splash.findViewById<ProgressBar>(R.id.splash_screen_progressbar).progress)
        assertTrue(splash.isFinishing)

        assertTrue(steps.settingsFile().exists())
        val settings = steps.stored()
        assertEquals("1.0", settings.applicationVersion)
        // A fresh profile stores -1 for the starting city, and early access starts off.
        assertEquals(-1, settings.startingCity)
        assertFalse(settings.isEarlyAccess)

        // The splash opens the onboarding once; on a first run its language page saves English in
        // place of the empty stored language and reopens it, once (LanguageSelectPage.setLanguage).
        assertEquals(3, screens.size)
        assertTrue(screens[1] is OnBoardingActivity)
        assertEquals("English", steps.stored().language)
        assertTrue(last is OnBoardingActivity)
        // The last onboarding shows the language page.
        assertTrue(steps.visibleTexts(last).contains("Language"))
    }

    @Test
    fun onboardingHasThreePagesWithDotsAndNextSkipFinish() {
        val onboarding = AppHost.start()
        val pager = onboarding.findViewById<ViewPager>(R.id.on_boarding_pager_container)
        val dots = onboarding.findViewById<LinearLayout>(R.id.indicator_container)
        val next = onboarding.findViewById<Button>(R.id.intro_btn_next)
        val skip = onboarding.findViewById<Button>(R.id.intro_btn_skip)
        val finish = onboarding.findViewById<Button>(R.id.intro_btn_finish)

        // Three pages with one indicator dot each, starting on page 0 where only Next is shown.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(3, dots.childCount)
        assertEquals(0, pager.currentItem)
        assertEquals(View.VISIBLE, next.visibility)
        assertEquals(View.GONE, skip.visibility)
        assertEquals(View.GONE, finish.visibility)

        // On the middle page Next and Skip show, and only the second dot is selected.
        next.performClick(); steps.idle()
        assertEquals(1, pager.currentItem)
        assertEquals(View.VISIBLE, next.visibility)
        assertEquals(View.VISIBLE, skip.visibility)
        assertEquals(View.GONE, finish.visibility)
        assertEquals(listOf(false, true, false), (0 until 3).map { dots.getChildAt(it).isSelected })
        assertTrue(steps.visibleTexts(onboarding).contains("What this app does"))

        // Skip from the middle page reaches the last page, where only Finish shows.
        skip.performClick(); steps.idle()
        assertEquals(2, pager.currentItem)
        assertEquals(View.GONE, next.visibility)
        assertEquals(View.GONE, skip.visibility)
        assertEquals(View.VISIBLE, finish.visibility)
        assertEquals(listOf(false, false, true), (0 until 3).map { dots.getChildAt(it).isSelected })
        assertEquals(0, steps.stored().startScreen)
        assertTrue(steps.visibleTexts(onboarding).contains("How to use it"))

        // Finish ends the onboarding and leads to trade routes, with start screen 0 stored.
        finish.performClick()
        assertTrue(onboarding.isFinishing)
        val routes = AppHost.follow(onboarding)
        assertTrue(routes is TradingRoutesActivity)
        assertEquals(0, steps.stored().startScreen)
    }

    @Test
    fun backOnTheOnboardingAsksFirstAndASecondPressGoesHome() {
        val onboarding = AppHost.start()
        // The first back only shows the press_back toast and starts nothing; the second back
        // starts a HOME intent.
        onboarding.onBackPressed()
        assertFalse(onboarding.isFinishing)
        assertEquals(onboarding.getString(R.string.press_back), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(steps.app).nextStartedActivity)
        onboarding.onBackPressed()
        assertTrue(shadowOf(steps.app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun finishStoresStartScreenZeroAndTheNextLaunchOpensTradeRoutes() {
        val onboarding = AppHost.start()
        // Two Next clicks reach the last page; the idle lets the page change settle before Finish
        // is clicked.
        onboarding.findViewById<Button>(R.id.intro_btn_next).performClick()
        onboarding.findViewById<Button>(R.id.intro_btn_next).performClick()
        steps.idle()
        onboarding.findViewById<Button>(R.id.intro_btn_finish).performClick()
        assertTrue(AppHost.follow(onboarding) is TradingRoutesActivity)
        assertEquals(0, steps.stored().startScreen)

        // With onboarding done, a new launch goes straight to trade routes.
        val again = AppHost.start()
        assertTrue(again is TradingRoutesActivity)
    }

    @Test
    fun pickingGermanOnTheFirstPageSavesItAndReopensOnboardingInGerman() {
        val onboarding = AppHost.start()
        assertTrue(steps.visibleTexts(onboarding).contains("Language"))
        val spinner = onboarding.findViewById<Spinner>(R.id.language_select_spinner)

        // Picking Deutsch saves it and finishes the onboarding, which AppHost.follow then picks up
        // as a new onboarding.
        steps.pick(spinner, steps.indexOf(spinner, "Deutsch"))

        assertEquals("Deutsch", steps.stored().language)
        assertTrue(onboarding.isFinishing)
        val german = AppHost.follow(onboarding)
        assertTrue(german is OnBoardingActivity)
        val texts = steps.visibleTexts(german)
        // The texts are passed as the failure message, so a failing run shows what was on screen.
        assertTrue(texts.toString(), texts.contains("Sprache"))
        assertFalse(texts.contains("Language"))
        val germanSpinner = german.findViewById<Spinner>(R.id.language_select_spinner)
        assertEquals("Deutsch", germanSpinner.selectedItem.toString())

        // The language stays for later screens and launches.
        german.findViewById<Button>(R.id.intro_btn_next).performClick()
        german.findViewById<Button>(R.id.intro_btn_next).performClick()
        steps.idle()
        german.findViewById<Button>(R.id.intro_btn_finish).performClick()
        val routes = AppHost.follow(german)
        // After the German onboarding, the trade routes title and the settings screen are in
        // German too.
        assertEquals("Handelsrouten", routes.title.toString())
        val settings = steps.openSettings(routes)
        assertTrue(steps.visibleTexts(settings).contains("Sprache"))
    }

    @Test
    fun settingsStartScreenSpinnerSavesAndTheNextLaunchOpensThatScreen() {
        val settingsScreen = steps.openSettings(AppHost.startPastOnboarding())
        val spinner = settingsScreen.findViewById<Spinner>(R.id.settings_change_start_screen)
        // The spinner has four start screens and shows the stored value, which is 0 by default.
        assertEquals(4, spinner.adapter.count)
        assertEquals(0, spinner.selectedItemPosition)

        // Each spinner position is paired with the screen a launch must open. The list ends with 0
        // to check that the default can be chosen again.
        val expected = listOf(
            1 to CityTraderCompatActivity::class.java,
            2 to BarterCompatActivity::class.java,
            3 to CraftingActivity::class.java,
            0 to TradingRoutesActivity::class.java)
        var current = spinner
        for ((position, screen) in expected) {
            // Each pass picks on the spinner of the settings screen opened from the previous
            // launch, and that spinner must already show the position stored in that pass.
            steps.pick(current, position)
            assertEquals(position, steps.stored().startScreen)
            val started = AppHost.start()
            assertEquals(screen, started.javaClass)
            current = steps.openSettings(started).findViewById(R.id.settings_change_start_screen)
            assertEquals(position, current.selectedItemPosition)
        }
    }

    @Test
    fun settingsLanguageSpinnerSavesAndShowsTheScreenInThatLanguage() {
        val settingsScreen = steps.openSettings(AppHost.startPastOnboarding())
        val spinner = settingsScreen.findViewById<Spinner>(R.id.settings_change_language)
        assertEquals("English", spinner.selectedItem.toString())
        steps.pick(spinner, steps.indexOf(spinner, "Deutsch"))
        assertEquals("Deutsch", steps.stored().language)

        // The screen is recreated in German.
        val recreated = ActivityLifecycleMonitorRegistry.getInstance()
            .getActivitiesInStage(Stage.RESUMED).filterIsInstance<SettingsActivity>().single()
        // The screen is recreated rather than restarted, so the single RESUMED SettingsActivity
        // found through the lifecycle monitor must be a new instance.
        assertTrue(recreated !== settingsScreen)
        assertTrue(steps.visibleTexts(recreated).toString(), steps.visibleTexts(recreated).contains("Sprache"))

        // A settings screen opened later is still in German with Deutsch selected.
        val again = steps.openSettings(recreated)
        assertTrue(steps.visibleTexts(again).toString(), steps.visibleTexts(again).contains("Sprache"))
        assertEquals("Deutsch", again.findViewById<Spinner>(R.id.settings_change_language).selectedItem.toString())
    }

    @Test
    fun settingsShowsTheAppVersion() {
        val settingsScreen = steps.openSettings(AppHost.startPastOnboarding())
        assertEquals("1.0", settingsScreen.findViewById<TextView>(R.id.settings_app_version).text.toString())
    }

    @Test
    fun advancedRowRevealsSwitchesEarlyAccessSavesRestartsAndShowsTheMap() {
        val routes = AppHost.startPastOnboarding()
        assertFalse(steps.menuItem(routes, R.id.nav_menu_map_group).isVisible)
        val settingsScreen = steps.openSettings(routes)
        val list = settingsScreen.findViewById<LinearLayout>(R.id.settings_advanced_settings_list)
        val row = settingsScreen.findViewById<LinearLayout>(R.id.settings_activate_advanced_settings)
        // The advanced list is hidden until the row is clicked, and the row then hides itself.
        assertEquals(View.GONE, list.visibility)

        row.performClick()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, row.visibility)

        // Turning early access on saves it and finishes the settings screen. The restart passes
        // through the splash, and the restarted routes screen shows the map item.
        settingsScreen.findViewById<Switch>(R.id.settings_activate_early_access).performClick()
        assertTrue(steps.stored().isEarlyAccess)
        assertTrue(settingsScreen.isFinishing)
        val screens = mutableListOf<Activity>()
        val restarted = AppHost.follow(settingsScreen) { screens += it }
        assertTrue(screens.first() is SplashScreenActivity)
        assertTrue(restarted is TradingRoutesActivity)
        assertTrue(steps.menuItem(restarted, R.id.nav_menu_map_group).isVisible)

        // Back in the settings the advanced list is open with early access on; switching it off
        // saves and restarts again, and the map is gone.
        val settingsAgain = steps.openSettings(restarted)
        // With early access on, the advanced list shows without clicking the row.
        assertEquals(View.VISIBLE, settingsAgain.findViewById<View>(R.id.settings_advanced_settings_list).visibility)
        val early = settingsAgain.findViewById<Switch>(R.id.settings_activate_early_access)
        assertTrue(early.isChecked)
        early.performClick()
        assertFalse(steps.stored().isEarlyAccess)
        val last = AppHost.follow(settingsAgain)
        assertTrue(last is TradingRoutesActivity)
        assertFalse(steps.menuItem(last, R.id.nav_menu_map_group).isVisible)
    }

    @Test
    fun debugToastSwitchSavesRestartsAndThenDebugToastsShow() {
        val settingsScreen = steps.openSettings(AppHost.startPastOnboarding())
        settingsScreen.findViewById<View>(R.id.settings_activate_advanced_settings).performClick()
        // Toasts are reset before the switch, so the count checked later covers only toasts shown
        // after this point.
        ShadowToast.reset()
        settingsScreen.findViewById<Switch>(R.id.settings_activate_debug).performClick()
        assertTrue(steps.stored().isDebugToasts)
        val screens = mutableListOf<Activity>()
        val restarted = AppHost.follow(settingsScreen) { screens += it }
        assertTrue(screens.first() is SplashScreenActivity)
        assertTrue(restarted is TradingRoutesActivity)
        // The splash's debug toast about the loaded settings now shows.
        assertTrue(ShadowToast.shownToastCount() > 0)

        val settingsAgain = steps.openSettings(restarted)
        val debug = settingsAgain.findViewById<Switch>(R.id.settings_activate_debug)
        assertTrue(debug.isChecked)
        debug.performClick()
        assertFalse(steps.stored().isDebugToasts)
        // With debug toasts off, after the restart a new launch shows no toasts.
        AppHost.follow(settingsAgain)
        ShadowToast.reset()
        AppHost.start()
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun clearCacheShoppingListDeletesItAndStays() {
        val routes = AppHost.startPastOnboarding()
        // Starting past onboarding has written a shopping_list file for the clear to delete.
        assertTrue(File(routes.filesDir, "shopping_list").exists())
        val settingsScreen = steps.openSettings(routes)
        val spinner = settingsScreen.findViewById<Spinner>(R.id.settings_clear_cache)
        // The spinner has six entries, with "- Select -" selected so opening the screen clears
        // nothing.
        assertEquals("- Select -", spinner.selectedItem.toString())
        assertEquals(6, spinner.adapter.count)

        steps.pick(spinner, steps.indexOf(spinner, "Clear shopping list"))
        assertFalse(File(routes.filesDir, "shopping_list").exists())
        assertFalse(settingsScreen.isFinishing)
        // A null from AppHost.awaitStarted means no new screen was started.
        assertNull(AppHost.awaitStarted(200))
    }

    @Test
    fun clearCacheTradesForgetsTheTradeStateAndOpensTradeRoutes() {
        val routes = AppHost.startPastOnboarding()
        // Saves three trade-route state keys so the clear has something to remove.
        Utils.IOHelper.saveState(routes, Utils.IOHelper.STATE_CITY_TRADE_ROUTES, "5")
        Utils.IOHelper.saveState(routes, Utils.IOHelper.STATE_CITY_TRADE_AMOUNT, "100")
        Utils.IOHelper.saveState(routes, Utils.IOHelper.STATE_CITY_TRADE_SELLING, "false")
        val settingsScreen = steps.openSettings(routes)
        val spinner = settingsScreen.findViewById<Spinner>(R.id.settings_clear_cache)
        steps.pick(spinner, steps.indexOf(spinner, "Clear saved trade routes"))
        for (key in listOf(Utils.IOHelper.STATE_CITY_TRADE_ROUTES, Utils.IOHelper.STATE_CITY_TRADE_AMOUNT,
                Utils.IOHelper.STATE_CITY_TRADE_SELLING)) {
            assertNull(key, Utils.IOHelper.loadState(routes, key))
        }
        assertTrue(AppHost.follow(settingsScreen) is TradingRoutesActivity)
    }

    @Test
    fun clearCacheProfileUnsetsTheProfileAndRestarts() {
        val routes = AppHost.startPastOnboarding()
        val settings = steps.stored()
        // Fills the four profile fields directly in the stored settings.
        settings.startingCity = 2; settings.transportId = 3; settings.armorId = 4; settings.equipmentLoad = 50
        Utils.IOHelper.writeObject(routes, "settings", settings)
        val settingsScreen = steps.openSettings(routes)
        val spinner = settingsScreen.findViewById<Spinner>(R.id.settings_clear_cache)
        steps.pick(spinner, steps.indexOf(spinner, "Clear profile"))
        val cleared = steps.stored()
        // All four profile fields go back to -1 while the start screen keeps 0, and the app
        // restarts through the splash to trade routes.
        assertEquals(listOf(-1, -1, -1, -1),
            listOf(cleared.startingCity, cleared.transportId, cleared.armorId, cleared.equipmentLoad))
        assertEquals(0, cleared.startScreen)
        val screens = mutableListOf<Activity>()
        assertTrue(AppHost.follow(settingsScreen) { screens += it } is TradingRoutesActivity)
        assertTrue(screens.first() is SplashScreenActivity)
    }

    @Test
    fun clearCacheSettingsResetsThemAndTheRestartShowsOnboarding() {
        val settingsScreen = steps.openSettings(AppHost.startPastOnboarding())
        val spinner = settingsScreen.findViewById<Spinner>(R.id.settings_clear_cache)
        steps.pick(spinner, steps.indexOf(spinner, "Reset settings"))
        val screens = mutableListOf<Activity>()
        val last = AppHost.follow(settingsScreen) { screens += it }
        assertTrue(screens.first() is SplashScreenActivity)
        assertTrue(last is OnBoardingActivity)
        // After a settings reset, startScreen is stored as -1 and the restart shows the
        // onboarding.
        assertEquals(-1, steps.stored().startScreen)
    }

    @Test
    fun clearCacheAllDeletesEverythingAndTheRestartShowsOnboarding() {
        val routes = AppHost.startPastOnboarding()
        // Stores a trade state and a shopping list so the full clear has data to delete.
        Utils.IOHelper.saveState(routes, Utils.IOHelper.STATE_CITY_TRADE_AMOUNT, "100")
        Utils.IOHelper.writeObject(routes, "shopping_list", ShoppingListHelper())
        val settingsScreen = steps.openSettings(routes)
        val spinner = settingsScreen.findViewById<Spinner>(R.id.settings_clear_cache)
        steps.pick(spinner, steps.indexOf(spinner, "Clear all data"))
        assertNull(Utils.IOHelper.loadState(routes, Utils.IOHelper.STATE_CITY_TRADE_AMOUNT))
        val last = AppHost.follow(settingsScreen)
        assertTrue(last is OnBoardingActivity)
        // As with the settings reset, startScreen is -1 afterwards and the onboarding shows.
        assertEquals(-1, steps.stored().startScreen)
    }
}
