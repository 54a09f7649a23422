/*
 * Robolectric tests that drive the navigation drawer, the toolbar help preview, the back button,
 * the feedback-mail entry and the profile screen as a user would. Each test clicks views and menu
 * items, then checks the screens, views and stored settings that result. Screens are reached
 * through AppHost, starting past onboarding. Each hop passes the previous activity in, so the test
 * can check that it finished. User steps and stored settings come from the shared
 * StartSettingsSteps object. Its idle() follows each action so that work posted to the main looper
 * has run before an assertion. Settings are changed by writing the stored object directly, and the
 * change is then checked on screens opened after the write.
 */
package com.ixvivel.dayrtrade

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.ixvivel.dayrtrade.activities.ArmorListActivity
import com.ixvivel.dayrtrade.activities.BarterCompatActivity
import com.ixvivel.dayrtrade.activities.CityTraderCompatActivity
import com.ixvivel.dayrtrade.activities.ItemsListActivity
import com.ixvivel.dayrtrade.activities.ProfileSettingsActivity
import com.ixvivel.dayrtrade.activities.SettingsActivity
import com.ixvivel.dayrtrade.activities.ShoppingListActivity
import com.ixvivel.dayrtrade.activities.TradingRoutesActivity
import com.ixvivel.dayrtrade.activities.TransportListActivity
import com.ixvivel.dayrtrade.activities.WeaponListActivity
import com.ixvivel.dayrtrade.activities.craftingScreen.CraftingActivity
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.dataBases.ArmorDB
import com.ixvivel.dayrtrade.objects.dataBases.CityDB
import com.ixvivel.dayrtrade.objects.dataBases.TransportDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 4, 5, 6 and 16: navigation drawer and header, help and back, feedback mail, profile. */
@RunWith(RobolectricTestRunner::class)
class DrawerAndProfileTest {

    /**
     * Shared helpers that idle the main looper, pick spinner entries, find drawer menu items and
     * read the stored Settings.
     */
    private val steps = StartSettingsSteps

    /**
     * Header view 0 of the drawer; the profile test checks its visibility and the fields inside
     * it.
     */
    private fun header(activity: Activity): View =
        activity.findViewById<NavigationView>(R.id.navigation_drawer).getHeaderView(0)

    /**
     * The toolbar's help item, used to check whether the help action is offered on a screen.
     */
    private fun helpItem(activity: Activity) =
        activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_help)

    /**
     * Runs the help action through the toolbar menu as a tap would, then idles so the work it
     * posted is done before the preview's visibility is read.
     */
    private fun pressHelp(activity: Activity) {
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_help, 0)
        steps.idle()
    }

    /**
     * Sends a back press and idles the main looper, so any toast, drawer close or started intent
     * is in place for the next assertion.
     */
    private fun back(activity: Activity) {
        activity.onBackPressed()
        steps.idle()
    }

    /** Lets the drawer's slide run to its end, drawing frames as the screen would for one second. */
    private fun settle(activity: Activity) {
        val root = activity.window.decorView
        // Draws into a bitmap the size of the decor view. coerceAtLeast(1) keeps a window that is
        // not yet laid out from passing a zero size, which createBitmap rejects.
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        // 60 steps of 16 ms move the clock 960 ms, about one second at 60 frames a second. Drawing
        // each frame lets the drawer's slide move on between clock steps.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            root.draw(canvas)
        }
    }

    /** Picks the drawer's send-mail entry; the chooser it starts is not one of the app's screens. */
    private fun sendMailFromDrawer(from: Activity) {
        // Calls the activity's navigation listener directly with the send-mail item instead of
        // clicking. The cast throws ClassCastException if the activity does not implement
        // NavigationView.OnNavigationItemSelectedListener.
        val menu = from.findViewById<NavigationView>(R.id.navigation_drawer).menu
        (from as NavigationView.OnNavigationItemSelectedListener)
            .onNavigationItemSelected(menu.findItem(R.id.action_send_mail))
        steps.idle()
    }

    @Test
    fun eachDrawerActionOpensItsScreenAndFinishesTheCurrentOne() {
        // Each drawer item is paired with the activity class it must open. The list is walked in
        // order, and each hop starts from the screen the hop before it opened, so every entry must
        // be reachable from the drawer of the previous screen.
        val expected = listOf(
            R.id.action_city_trades to CityTraderCompatActivity::class.java,
            R.id.action_survivor_trader to BarterCompatActivity::class.java,
            R.id.action_crafting to CraftingActivity::class.java,
            R.id.action_shopping_list to ShoppingListActivity::class.java,
            R.id.action_item_list to ItemsListActivity::class.java,
            R.id.action_armor_list to ArmorListActivity::class.java,
            R.id.action_transport_list to TransportListActivity::class.java,
            R.id.action_weapon_list to WeaponListActivity::class.java,
            R.id.action_profile_settings to ProfileSettingsActivity::class.java,
            R.id.action_settings to SettingsActivity::class.java,
            R.id.action_trade_routes to TradingRoutesActivity::class.java)
        var current = AppHost.startPastOnboarding()
        for ((item, screen) in expected) {
            // The item must be visible in the current screen's drawer before it is used.
            assertTrue(steps.menuItem(current, item).isVisible)
            val next = AppHost.drawer(current, item)
            assertEquals(screen, next.javaClass)
            // Opening a screen from the drawer must finish the screen it came from, while the new
            // screen stays alive as the next hop's start.
            assertTrue(current.isFinishing)
            assertFalse(next.isFinishing)
            current = next
        }
    }

    @Test
    fun mapItemShowsOnlyWithEarlyAccess() {
        val routes = AppHost.startPastOnboarding()
        // With default settings early access is off, so the map group is hidden.
        assertFalse(steps.menuItem(routes, R.id.nav_menu_map_group).isVisible)

        // Early access is turned on by writing the settings file directly. The routes screen was
        // built before this write, so visibility is checked on a screen opened afterwards.
        val settings = steps.stored()
        settings.isEarlyAccess = true
        Utils.IOHelper.writeObject(routes, "settings", settings)
        val items = AppHost.drawer(routes, R.id.action_item_list)
        val map = steps.menuItem(items, R.id.nav_menu_map_group)
        assertTrue(map.isVisible)
    }

    @Test
    fun drawerHeaderIsHiddenUntilTheProfileIsSetThenShowsIt() {
        val routes = AppHost.startPastOnboarding()
        // The header is gone on a fresh install, where no profile has been set.
        assertEquals(View.GONE, header(routes).visibility)

        val profile = AppHost.drawer(routes, R.id.action_profile_settings) as ProfileSettingsActivity
        assertEquals(View.GONE, header(profile).visibility)
        val city = profile.findViewById<Spinner>(R.id.starting_city_spinner)
        val transport = profile.findViewById<Spinner>(R.id.transport_spinner)
        val armor = profile.findViewById<Spinner>(R.id.armor_spinner)
        val load = profile.findViewById<EditText>(R.id.transport_weight_equipment_preload)

        val cityDB = CityDB(profile)
        val transportDB = TransportDB(profile)
        val armorDB = ArmorDB(profile)
        // Expected values are read before the picks. The city name at index 2 of the database list
        // is taken to match spinner position 2, and the ids come from what the transport and armor
        // adapters report for positions 3 and 4.
        val cityName = cityDB.cityNameList[2]
        val transportId = transport.adapter.getItemId(3).toInt()
        val armorId = armor.adapter.getItemId(4).toInt()

        steps.pick(armor, 4)
        steps.pick(city, 2)
        steps.pick(transport, 3)
        // Typing the equipment load; the idle lets the text listener save it before the stored
        // settings are read.
        load.setText("40")
        steps.idle()

        // The shown weight is 40 percent of the transport's capacity, computed as capacity / 100 *
        // 40. For a capacity of 500 that is 5 * 40 = 200, formatted by Utils.getFormattedWeight.
        val capacity = transportDB.getTransportById(transportId).capacity
        assertEquals(Utils.getFormattedWeight(profile, capacity / 100 * 40),
            profile.findViewById<TextView>(R.id.transport_weight).text.toString())
        val saved = steps.stored()
        // The city is stored as the id looked up from its name, while transport and armor are
        // stored as their adapter ids.
        assertEquals(cityDB.getCityIdByName(cityName), saved.startingCity)
        assertEquals(transportId, saved.transportId)
        assertEquals(armorId, saved.armorId)
        assertEquals(40, saved.equipmentLoad)

        // A screen opened after the profile is complete shows the header filled with the saved
        // choices.
        val next = AppHost.drawer(profile, R.id.action_trade_routes)
        val shown = header(next)
        assertEquals(View.VISIBLE, shown.visibility)
        assertEquals(cityName, shown.findViewById<TextView>(R.id.nav_header_starting_city).text.toString())
        assertEquals(transportDB.getTransportById(transportId).name,
            shown.findViewById<TextView>(R.id.nav_header_transport_name).text.toString())
        assertEquals(armorDB.getArmorById(armorId).name,
            shown.findViewById<TextView>(R.id.nav_header_armor_name).text.toString())
        // The capacity line reads load / capacity, for example 200 / 500 with the numbers above,
        // each part formatted.
        assertEquals("${Utils.getFormattedWeight(next, capacity / 100 * 40)} / ${Utils.getFormattedWeight(next, capacity)}",
            shown.findViewById<TextView>(R.id.nav_header_transport_capacity).text.toString())
        assertNotNull(shown.findViewById<ImageView>(R.id.nav_header_transport_icon).drawable)
        assertNotNull(shown.findViewById<ImageView>(R.id.nav_header_armor_icon).drawable)
        val bar = shown.findViewById<ProgressBar>(R.id.nav_header_transport_load)
        // The load bar shows the 40 percent load as progress and 100 as secondary progress.
        assertEquals(40, bar.progress)
        assertEquals(100, bar.secondaryProgress)

        // The profile screen shows the saved choices when opened again.
        val again = AppHost.drawer(next, R.id.action_profile_settings)
        assertEquals(cityName, again.findViewById<Spinner>(R.id.starting_city_spinner).selectedItem.toString())
        assertEquals(transportId.toLong(), again.findViewById<Spinner>(R.id.transport_spinner).selectedItemId)
        assertEquals(armorId.toLong(), again.findViewById<Spinner>(R.id.armor_spinner).selectedItemId)
        assertEquals("40", again.findViewById<EditText>(R.id.transport_weight_equipment_preload).text.toString())

        // another armor alone is saved; a load too large for a number is taken as 0
        steps.pick(again.findViewById(R.id.armor_spinner), 1)
        // The id comes from the first profile screen's armor adapter, so both screens must list
        // the armors in the same order.
        assertEquals(armor.adapter.getItemId(1).toInt(), steps.stored().armorId)
        // 99999999999 is beyond the Int limit of 2147483647, so it cannot be read as an Int and
        // the stored load is expected to be 0.
        again.findViewById<EditText>(R.id.transport_weight_equipment_preload).setText("99999999999")
        assertEquals(0, steps.stored().equipmentLoad)
    }

    @Test
    fun helpActionShowsOnlyWithAHelpPreviewAndToggles() {
        val routes = AppHost.startPastOnboarding()
        // On the routes screen the help action is offered while the preview starts hidden.
        val preview = routes.findViewById<View>(R.id.help_preview)
        assertTrue(helpItem(routes).isVisible)
        assertEquals(View.GONE, preview.visibility)

        // Each help press toggles the preview: one shows it and the next hides it again.
        pressHelp(routes)
        assertEquals(View.VISIBLE, preview.visibility)
        pressHelp(routes)
        assertEquals(View.GONE, preview.visibility)

        pressHelp(routes)
        // The preview's close button hides it as well.
        routes.findViewById<ImageButton>(R.id.help_preview_close).performClick()
        assertEquals(View.GONE, preview.visibility)

        // The settings screen does not offer the help action.
        val settings = steps.openSettings(routes)
        assertFalse(helpItem(settings).isVisible)
    }

    @Test
    fun backClosesTheDrawerThenTheHelpThenAsksOnceMoreBeforeLeaving() {
        val routes = AppHost.startPastOnboarding()
        val drawer = routes.findViewById<DrawerLayout>(R.id.drawer_layout)
        val preview = routes.findViewById<View>(R.id.help_preview)
        // Both the help preview and the drawer are opened first, so the test can check the order
        // in which back closes them.
        pressHelp(routes)
        // Passing false opens the drawer without animation, so it counts as open right after
        // idling.
        drawer.openDrawer(GravityCompat.START, false)
        steps.idle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        // The first back closes only the drawer. settle lets the closing slide finish before
        // isDrawerOpen is read, and the help preview stays visible.
        back(routes)
        settle(routes)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(View.VISIBLE, preview.visibility)

        // The second back hides the help preview without leaving the screen.
        back(routes)
        assertEquals(View.GONE, preview.visibility)
        assertFalse(routes.isFinishing)

        // With nothing left to close, the third back shows the exit toast and starts nothing.
        // ShadowToast.reset clears earlier toasts so the latest one comes from this press.
        ShadowToast.reset()
        back(routes)
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(routes.application).nextStartedActivity)
        assertFalse(routes.isFinishing)

        // A fourth back within the window starts a MAIN intent in the HOME category.
        back(routes)
        val home = shadowOf(routes.application).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))

        // More than two seconds later a back asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        ShadowToast.reset()
        back(routes)
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(routes.application).nextStartedActivity)
    }

    @Test
    fun backOnAnotherScreenReturnsToTheStartScreen() {
        val items = AppHost.drawer(AppHost.startPastOnboarding(), R.id.action_item_list)
        // Back on a screen opened through the drawer finishes it and leads to the start screen,
        // which is trade routes by default.
        back(items)
        assertTrue(items.isFinishing)
        assertTrue(AppHost.follow(items) is TradingRoutesActivity)

        // With the barter screen chosen as start screen, back leads there.
        val settings = steps.stored()
        // Start screen 2 is the barter screen, matching spinner position 2 in the settings test.
        // AppHost.start launches the app afresh so the new value is read.
        settings.startScreen = 2
        Utils.IOHelper.writeObject(items, "settings", settings)
        val weapons = AppHost.drawer(AppHost.start(), R.id.action_weapon_list)
        back(weapons)
        assertTrue(AppHost.follow(weapons) is BarterCompatActivity)
    }

    @Test
    fun sendMailWithoutAMailAppShowsAToast() {
        val routes = AppHost.startPastOnboarding()
        // The Robolectric package manager has no mailto handler here, so the app shows a toast and
        // starts nothing.
        ShadowToast.reset()
        sendMailFromDrawer(routes)
        assertEquals("No mail app is installed.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(routes.application).nextStartedActivity)
    }

    @Test
    fun sendMailWithAMailAppOpensAChooserForAFeedbackMail() {
        val routes = AppHost.startPastOnboarding()
        // Registers an activity with a SENDTO filter in the DEFAULT category for the mailto
        // scheme, so the mail intent can resolve.
        val mailApp = ComponentName("org.example.mail", "org.example.mail.Compose")
        val packageManager = shadowOf(routes.packageManager)
        packageManager.addActivityIfNotPresent(mailApp)
        packageManager.addIntentFilterForActivity(mailApp,
            IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        ShadowToast.reset()

        sendMailFromDrawer(routes)
        val chooser = shadowOf(routes.application).nextStartedActivity
        // The started intent is a chooser titled for mail apps, wrapping a SENDTO mailto intent
        // with the feedback subject, and no toast is shown.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Choose a mail app", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        // The one-argument getParcelableExtra is deprecated on newer APIs; the suppression keeps
        // this form.
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("Feedback on the trade helper", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
