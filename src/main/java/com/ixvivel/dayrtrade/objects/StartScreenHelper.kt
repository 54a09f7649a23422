/*
 * Maps start screen ids to launch Intents and builds the list of start screens the user can pick,
 * with localized names. The companion's getStartScreenIntent needs no instance. Constructing the
 * class reads string resources from the given Context into startScreenList in a fixed order.
 * namesList returns the names in that same order, so an index into one matches the other.
 */
package com.ixvivel.dayrtrade.objects

import android.content.Context
import android.content.Intent

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.activities.BarterCompatActivity
import com.ixvivel.dayrtrade.activities.CityTraderCompatActivity
import com.ixvivel.dayrtrade.activities.TradingRoutesActivity
import com.ixvivel.dayrtrade.activities.craftingScreen.CraftingActivity
import com.ixvivel.dayrtrade.activities.onBoarding.OnBoardingActivity

class StartScreenHelper(context: Context) {

    var startScreenList : MutableList<StartScreen> = mutableListOf()

    companion object {
        const val NONE = -1
        const val CITY_TRADER = 1
        const val TRADING_ROUTES = 0
        const val BARTER = 2
        const val CRAFTING = 3
        const val BOARDING = 4

        // Every returned Intent carries a SimpleClassName extra naming its target activity. Any id
        // not matched, including NONE, falls back to the trading routes screen; for example, id 7
        // opens TradingRoutesActivity.
        fun getStartScreenIntent(context: Context, id: Int): Intent{
            when(id) {
                TRADING_ROUTES -> return Intent(context, TradingRoutesActivity::class.java)
                    .also { it.putExtra("SimpleClassName", "TradingRoutesActivity") }
                CITY_TRADER -> return Intent(context, CityTraderCompatActivity::class.java)
                    .also { it.putExtra("SimpleClassName", "CityTraderCompatActivity") }
                BARTER -> return Intent(context, BarterCompatActivity::class.java)
                    .also { it.putExtra("SimpleClassName", "BarterCompatActivity") }
                CRAFTING -> return Intent(context, CraftingActivity::class.java)
                    .also { it.putExtra("SimpleClassName", "CraftingActivity") }
                // BOARDING can be launched here but is never added to startScreenList, so it does
                // not appear among the offered names.
                BOARDING -> return Intent(context, OnBoardingActivity::class.java)
                    .also { it.putExtra("SimpleClassName", "OnBoardingActivity") }
                else -> return Intent(context, TradingRoutesActivity::class.java)
                    .also { it.putExtra("SimpleClassName", "TradingRoutesActivity") }
            }
        }

    }

    data class StartScreen(val id: Int, val name: String)

    /**
     * The order here is TRADING_ROUTES, CITY_TRADER, BARTER, CRAFTING, which are ids 0 to 3 in
     * turn.
     */
    init {
        startScreenList.add(StartScreen(TRADING_ROUTES,  context.getString(R.string.trade_routes)))
        startScreenList.add(StartScreen(CITY_TRADER,  context.getString(R.string.city_traders)))
        startScreenList.add(StartScreen(BARTER,  context.getString(R.string.survivor_trade)))
        startScreenList.add(StartScreen(CRAFTING,  context.getString(R.string.crafting)))
    }

    /**
     * Builds a new list on each access, one name per entry and in list order.
     */
    val namesList: List<String> get() {
        val list: MutableList<String> = mutableListOf()

        for (screen in startScreenList){
            list.add(screen.name)
        }
        return list
    }
}
