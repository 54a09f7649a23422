/*
 * Builds the in-memory city list once at construction from string resources, then replaces it with
 * the list GameVersionTradingRoutes returns. Lookups scan that list by id, by name, or by item,
 * where an item matches a trade when its name equals the name on the trade's buy or sell side.
 */
package com.ixvivel.dayrtrade.objects.dataBases

import android.content.Context
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.objects.City
import com.ixvivel.dayrtrade.objects.GameVersionTradingRoutes
import com.ixvivel.dayrtrade.objects.Item
import com.ixvivel.dayrtrade.objects.Trader

class CityDB(private val context: Context) {
    var cityDB = ArrayList<City>()
        private set

    init { initDB() }

    /**
     * Rebuilt on each read, keeping first-seen order and dropping repeats: names A, B, A give [A,
     * B].
     */
    val cityNameList: ArrayList<String> get() {
        val result = ArrayList<String>()
        for (i in cityDB) { if (i.name !in result) result += i.name }
        return result
    }

    private fun initDB()
    {
        cityDB.add ( City(0,context.resources.getString(R.string.city_magnitogorsk)) )
        cityDB.add ( City(1,context.resources.getString(R.string.city_chelyabinsk)) )
        cityDB.add ( City(2,context.resources.getString(R.string.city_sverdlovsk)) )
        cityDB.add ( City(3,context.resources.getString(R.string.city_tyumen)) )
        cityDB.add ( City(4,context.resources.getString(R.string.city_petropavlovsk)) )
        cityDB.add ( City(5,context.resources.getString(R.string.city_omsk)) )
        cityDB.add ( City(6,context.resources.getString(R.string.city_novosibirsk)) )
        cityDB.add ( City(7,context.resources.getString(R.string.city_krasnoyarsk)) )
        cityDB.add ( City(8,context.resources.getString(R.string.city_irkutsk)) )

        // Every lookup below reads whatever list this call returns.
        cityDB = GameVersionTradingRoutes(context).initTradersVersion(cityDB, 0)
    }

    fun getCityById(id: Int): City
    {
        for (i in cityDB) if (i.id == id) return i
        // An unknown id such as 42 falls back to the first entry; an empty list would throw here.
        return cityDB[0]
    }

    fun getCityIdByName(name: String): Int
    {
        for (i in cityDB) if (i.name == name) return i.id
        // -1 marks a name with no city.
        return -1
    }

    fun getCityByItem(item: Item): List<City>
    {
        val result: ArrayList<City> = ArrayList()
        for (city in cityDB)
            for (trader in city.traders)
                for (trade in trader.trades)
                    // A city is added once per matching trade, so two matching trades list it
                    // twice.
                    if (trade.buy.name == item.name || trade.sell.name == item.name) result += city
        return result
    }

    fun getTradeByItem(item: Item): List<Trader.Trade>
    {
        val result = ArrayList<Trader.Trade>()
        for (city in cityDB)
            for (trader in city.traders)
                for (trade in trader.trades)
                    // A trade that both buys and sells the item is still added once, as both tests
                    // share one condition.
                    if (trade.buy.name == item.name || trade.sell.name == item.name) result += trade
        return result
    }

    fun getTradeByCityAndItem(city: City, item: Item): List<Trader.Trade>
    {
        val result = ArrayList<Trader.Trade>()
        for (trader in city.traders)
            for (trade in trader.trades)
                if (trade.buy.name == item.name || trade.sell.name == item.name) result += trade
        return result
    }
}
