/*
 * Checks, under Robolectric, the mapping rules behind language and start-screen choice, the
 * reapplying of a saved language, and debug-only toasts. The language and toast tests write a
 * Settings object through Utils.IOHelper under the key "settings", so what they observe depends on
 * what was stored earlier in the same test.
 */
package com.ixvivel.dayrtrade

import android.content.res.Configuration
import com.ixvivel.dayrtrade.activities.BarterCompatActivity
import com.ixvivel.dayrtrade.activities.CityTraderCompatActivity
import com.ixvivel.dayrtrade.activities.TradingRoutesActivity
import com.ixvivel.dayrtrade.activities.craftingScreen.CraftingActivity
import com.ixvivel.dayrtrade.activities.onBoarding.OnBoardingActivity
import com.ixvivel.dayrtrade.helper.LanguageSelector
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.Settings
import com.ixvivel.dayrtrade.objects.StartScreenHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The rules the start, language and toast jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class StartRulesTest {

    /**
     * This is a getter rather than a stored field, so each use reads StartSettingsSteps.app again
     * instead of holding one instance from when the test object was built.
     */
    private val app get() = StartSettingsSteps.app

    @Test
    fun languageNamesMapToLocalesAndUnknownOnesToEnglish() {
        val selector = LanguageSelector(app)
        assertEquals(listOf("English", "Deutsch", "Русский"), selector.languageNameList)
        assertEquals(Locale("de"), selector.getLocale("Deutsch"))
        assertEquals(Locale("ru"), selector.getLocale("Русский"))
        assertEquals(Locale("en"), selector.getLocale("English"))
        // An empty name and an unknown name both fall back to English, as an unknown code does in
        // getLanguage below.
        assertEquals(Locale("en"), selector.getLocale(""))
        assertEquals(Locale("en"), selector.getLocale("Klingon"))
        assertEquals("Deutsch", selector.getLanguage("de"))
        assertEquals("English", selector.getLanguage("xx"))
    }

    @Test
    fun startScreenIdsMapToTheirScreensAndUnknownOnesToTradeRoutes() {
        val expected = mapOf(
            0 to TradingRoutesActivity::class.java,
            1 to CityTraderCompatActivity::class.java,
            2 to BarterCompatActivity::class.java,
            3 to CraftingActivity::class.java,
            4 to OnBoardingActivity::class.java,
            -1 to TradingRoutesActivity::class.java,
            9 to TradingRoutesActivity::class.java)
        for ((id, screen) in expected) {
            val intent = StartScreenHelper.getStartScreenIntent(app, id)
            // Each intent must name its screen both as the component class and in the
            // SimpleClassName extra; -1 and 9 lie outside 0..4 and land on trade routes.
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(screen.simpleName, intent.getStringExtra("SimpleClassName"))
        }
        // namesList has only four names, so the onboarding screen that id 4 reaches is not offered
        // as a choice.
        assertEquals(listOf("Trade Routes", "City Traders", "Barter", "Crafting"),
            StartScreenHelper(app).namesList)
    }

    @Test
    fun theSavedLanguageIsAppliedAgainAfterAConfigurationChange() {
        val routes = AppHost.startPastOnboarding()
        val settings = StartSettingsSteps.stored()
        settings.language = "Deutsch"
        // The language is saved after the screen has started, so only the later configuration
        // change can pick it up.
        Utils.IOHelper.writeObject(routes, "settings", settings)

        // The system hands the screen a configuration in the device's language...
        val english = Configuration(routes.resources.configuration).apply { setLocale(Locale.ENGLISH) }
        @Suppress("DEPRECATION")
        routes.resources.updateConfiguration(english, routes.resources.displayMetrics)
        // This confirms the forced English configuration took hold, so the German result below can
        // only come from onConfigurationChanged.
        assertEquals("Language", routes.getString(R.string.label_language))
        // ...and the screen applies the saved one again.
        routes.onConfigurationChanged(english)
        assertEquals("de", routes.resources.configuration.locales[0].language)
        assertEquals("Sprache", routes.getString(R.string.label_language))
    }

    @Test
    fun debugOnlyToastsNeedReadableSettingsWithDebugToastsOn() {
        // Nothing stored yet: a debug toast stays silent, a plain one shows.
        ShadowToast.reset()
        Utils.CreateToast(app, "debug text", true)
        assertEquals(0, ShadowToast.shownToastCount())
        Utils.CreateToast(app, "plain text", false)
        Utils.CreateToast(app, "always")
        // The false flag and the two-argument call both show a toast, giving 2, while the debug
        // one before them stayed silent.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("always", ShadowToast.getTextOfLatestToast())

        Utils.IOHelper.writeObject(app, "settings", Settings().apply { isDebugToasts = true })
        // With isDebugToasts stored, the same debug call now shows, which raises the count to 3.
        Utils.CreateToast(app, "debug text", true)
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals("debug text", ShadowToast.getTextOfLatestToast())
    }
}
