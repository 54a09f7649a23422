/*
 * Robolectric unit tests that pin down the app's arithmetic and storage helpers with concrete
 * numbers. Distances come from TradeDistance, and fuel and travel time come from Transport applied
 * to TransportDB entries. The formatting tests check the exact values where the units and rounding
 * change. The storage tests write, overwrite, corrupt and delete IOHelper's object files, and
 * separately save, load and clear its string states.
 */
package com.ixvivel.dayrtrade

import android.content.Context
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.helper.Utils.IOHelper
import com.ixvivel.dayrtrade.objects.Settings
import com.ixvivel.dayrtrade.objects.TradeDistance
import com.ixvivel.dayrtrade.objects.Trader
import com.ixvivel.dayrtrade.objects.Transport
import com.ixvivel.dayrtrade.objects.dataBases.ItemDB
import com.ixvivel.dayrtrade.objects.dataBases.TransportDB
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Distances, fuel and travel time, the formatting helpers and IOHelper's storage. */
@RunWith(RobolectricTestRunner::class)
class CalculationsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun tradeDistanceInEitherOrderAndZeroForUnknownPairs() {
        val distances = TradeDistance()
        // Swapping the two ids gives the same distance, so the lookup does not depend on argument
        // order.
        assertEquals(233, distances.getDistance(0, 1))
        assertEquals(233, distances.getDistance(1, 0))
        assertEquals(335, distances.getDistance(3, 1))
        assertEquals(1003, distances.getDistance(5, 0))
        assertEquals(840, distances.getDistance(8, 7))
        // A city paired with itself gives 0, as does the unlisted pair asserted next.
        assertEquals(0, distances.getDistance(4, 4))
        assertEquals(0, distances.getDistance(0, 9))
    }

    @Test
    fun fuelTravelTimeAndItsUnit() {
        val transports = TransportDB(context)
        // GAZ-24: 10 fuel per 100, road and off-road speed 56.
        val gaz = transports.getTransportById(8)
        // 233 × 10 / 100 = 23.3 fuel units.
        assertEquals("23.3", Transport.getNeededFuel(gaz, 233.0))
        assertEquals("4.2", Transport.getTravelTime(gaz, 233.0))       // 4.16 h
        // Type 1 goes with the hour results and 10 with the day results, so the type tells the
        // caller which unit the travel-time text is in.
        assertEquals(1, Transport.getTravelTimeType(gaz, 233.0))
        // 1344 / 56 = 24.0 h exactly; days are only used above 24 hours.
        assertEquals("24", Transport.getTravelTime(gaz, 1344.0))       // exactly 24 h stays in hours
        assertEquals(1, Transport.getTravelTimeType(gaz, 1344.0))
        // 1350 / 56 ≈ 24.11 h, and 24.11 / 24 ≈ 1.005 days, which is shown as "1" without trailing
        // zeros.
        assertEquals("1", Transport.getTravelTime(gaz, 1350.0))        // 24.1 h = 1.0 days
        assertEquals(10, Transport.getTravelTimeType(gaz, 1350.0))
        // Black GAZ: road 100, off-road 83, so the mean 91.5 is used: 3063 / 91.5 = 33.5 h = 1.4 days.
        val black = transports.getTransportById(7)
        // The mean speed is used rather than the road speed alone; with the road speed, 3063 / 100
        // = 30.6 h would give 1.3 days.
        assertEquals("1.4", Transport.getTravelTime(black, 3063.0))
        assertEquals(10, Transport.getTravelTimeType(black, 3063.0))
        // The bicycle uses no fuel.
        assertEquals("0", Transport.getNeededFuel(transports.getTransportById(1), 1003.0))
    }

    @Test
    fun numberAndTimeFormatting() {
        // Commas group the thousands and the third decimal is cut off: .891 becomes .89.
        assertEquals("1,234,567.89", Utils.reformatDoubleHumanReadable(1234567.891, 2))
        // Decimals are not padded with zeros up to the requested count.
        assertEquals("2.5", Utils.reformatDoubleHumanReadable(2.5, 2))
        // With 0 decimals, .56 rounds the value up to 1,235.
        assertEquals("1,235", Utils.reformatDoubleHumanReadable(1234.56, 0))

        // 5400 s / 3600 = 1.5 h.
        assertEquals("1.5 h", Utils.reformatTimeHumanReadable(context, 5400.0))
        // Exactly one hour stays in minutes, so hours are only used above 3600 s.
        assertEquals("60 min", Utils.reformatTimeHumanReadable(context, 3600.0))
        assertEquals("1.5 min", Utils.reformatTimeHumanReadable(context, 90.0))
        // at a minute or less the seconds are turned into minutes too
        assertEquals("0.5 min", Utils.reformatTimeHumanReadable(context, 30.0))
    }

    @Test
    fun amountFormattingAtItsThresholds() {
        // 2,500,000 / 1,000,000 = 2.5 with the million suffix.
        assertEquals("2.5M", Utils.getFormattedItemsAmount(context, 2500000.0))
        assertEquals("1.23M", Utils.getFormattedItemsAmount(context, 1234567.0, 2))
        // Exactly one million stays in thousands, so the M suffix only starts above it.
        assertEquals("1,000k", Utils.getFormattedItemsAmount(context, 1000000.0))
        // Exactly 1000 is still shown as a plain number with a grouping comma.
        assertEquals("1,000", Utils.getFormattedItemsAmount(context, 1000.0))
        // The plain range is rounded to a whole number.
        assertEquals("999", Utils.getFormattedItemsAmount(context, 999.4))
        // NaN is shown as "0" instead of failing.
        assertEquals("0", Utils.getFormattedItemsAmount(context, Double.NaN))
    }

    @Test
    fun weightFormattingAtItsThresholds() {
        // Every step up is a factor of 1000 from grams: 1e12 g = 1 Mt and 1e9 g = 1 kt.
        assertEquals("1 Mt", Utils.getFormattedWeight(context, 1e12))
        assertEquals("1 kt", Utils.getFormattedWeight(context, 1e9))
        assertEquals("2.5 t", Utils.getFormattedWeight(context, 2500000))
        // The expected "1 kg" fits 250 × 4.0 = 1000 g, the point where kilograms start.
        assertEquals("1 kg", Utils.getFormattedWeight(context, 250, 4.0))
        assertEquals("999 g", Utils.getFormattedWeight(context, 999))
        // A zero weight gives no text at all rather than "0 g".
        assertEquals("", Utils.getFormattedWeight(context, 0))
    }

    @Test
    fun objectStorageAndSettingsOnAMissingFile() {
        // Nothing saved yet: a read fails with an IOException, the settings are the defaults.
        try { IOHelper.readObject(context, IOHelper.STATE_SETTINGS); throw AssertionError("read a missing file") }
        catch (e: IOException) { }
        val defaults = IOHelper.getSettings(context)
        // A missing settings file gives the defaults, including -1 for the start screen.
        assertEquals(-1, defaults.startScreen)
        assertEquals("", defaults.language)
        assertFalse(IOHelper.isEarlyAccess(context))

        val settings = Settings().apply { isEarlyAccess = true; startingCity = 3; language = "Русский" }
        IOHelper.writeObject(context, IOHelper.STATE_SETTINGS, settings)
        val read = IOHelper.getSettings(context)
        assertEquals(3, read.startingCity)
        assertEquals("Русский", read.language)
        assertTrue(IOHelper.isEarlyAccess(context))

        // A later write replaces the file.
        IOHelper.writeObject(context, IOHelper.STATE_SETTINGS, Settings())
        // A default Settings has early access off, so this proves the second write replaced the
        // first.
        assertFalse(IOHelper.isEarlyAccess(context))

        // A trader with its trades and items round-trips.
        val items = ItemDB(context)
        val trader = Trader("smith")
        // The assertions below show the argument order: item 15 is bought with amount 1.0, and
        // item 130 is sold with amount 10.0.
        trader.addTrade(items.getItemById(15), 1.0, items.getItemById(130), 10.0)
        IOHelper.writeObject(context, "trader", trader)
        val back = IOHelper.readObject(context, "trader") as Trader
        assertEquals("smith", back.name)
        // The read-back trade still holds full Item objects, so the item names survive
        // serialization.
        assertEquals("Makarov Case", back.trades[0].sell.name)
        assertEquals(10.0, back.trades[0].sellAmount, 0.0)

        // A file that is not an object stream reads as no settings.
        context.openFileOutput(IOHelper.STATE_SETTINGS, Context.MODE_PRIVATE).use { it.write("junk".toByteArray()) }
        // Bytes that are not an object stream are read as no settings, so getSettings falls back
        // to the defaults instead of throwing.
        assertFalse(IOHelper.isEarlyAccess(context))
        assertEquals(-1, IOHelper.getSettings(context).startingCity)

        // After deleteObject the file is gone, so reading it fails like a file that was never
        // written.
        IOHelper.deleteObject(context, "trader")
        try { IOHelper.readObject(context, "trader"); throw AssertionError("read a deleted file") }
        catch (e: IOException) { }
    }

    @Test
    fun stateStorage() {
        // A state that was never saved loads as null.
        assertNull(IOHelper.loadState(context, IOHelper.STATE_CITY_TRADE_ROUTES))
        IOHelper.saveState(context, IOHelper.STATE_CITY_TRADE_ROUTES, "Steel")
        IOHelper.saveState(context, IOHelper.STATE_CITY_TRADE_SELLING, true)
        // A null value is stored as the text "null", not removed.
        IOHelper.saveState(context, IOHelper.STATE_SETTINGS, null as Boolean?)
        IOHelper.saveState(context, IOHelper.STATE_CITY_TRADE_AMOUNT, 1500)
        IOHelper.saveState(context, IOHelper.STATE_SHOPPING_LIST, 2.5)
        assertEquals("Steel", IOHelper.loadState(context, IOHelper.STATE_CITY_TRADE_ROUTES))
        // Each saved value is read back as its toString text, whatever its type.
        assertEquals("true", IOHelper.loadState(context, IOHelper.STATE_CITY_TRADE_SELLING))
        assertEquals("null", IOHelper.loadState(context, IOHelper.STATE_SETTINGS))
        assertEquals("1500", IOHelper.loadState(context, IOHelper.STATE_CITY_TRADE_AMOUNT))
        assertEquals("2.5", IOHelper.loadState(context, IOHelper.STATE_SHOPPING_LIST))

        // removeState clears only the given key; the other states stay.
        IOHelper.removeState(context, IOHelper.STATE_CITY_TRADE_ROUTES)
        assertNull(IOHelper.loadState(context, IOHelper.STATE_CITY_TRADE_ROUTES))
        assertEquals("true", IOHelper.loadState(context, IOHelper.STATE_CITY_TRADE_SELLING))
        // removeAllStates clears every state key.
        IOHelper.removeAllStates(context)
        assertNull(IOHelper.loadState(context, IOHelper.STATE_CITY_TRADE_SELLING))
        assertNull(IOHelper.loadState(context, IOHelper.STATE_CITY_TRADE_AMOUNT))
    }
}
