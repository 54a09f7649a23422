/*
 * Shows chains of trades between cities that turn a chosen item and amount into other goods (Sell
 * tab) or that produce it (Buy tab). Each row also shows load, distance, fuel and travel time, and
 * any row can be added to a saved shopping list. onCreate loads the saved shopping list and
 * settings, builds the item dropdown and registers watchers. Any change to the tab, the amount or
 * the item text runs executeCalculation, which parses the amount and calls getTradingsByItemName;
 * that clears cityPlayerTrades, fills it through the recursive getTrade and renders one box per
 * entry with generateCityTradeBox. The selling flag, cityPlayerTrades and oldStack are shared by
 * these steps. init must run before any watcher fires, and initPresetData runs last because the
 * texts it sets start the first calculation.
 */
package com.ixvivel.dayrtrade.activities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.customAdapter.ItemSearchDropdown
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.NumberTextWatcherForThousand
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.helper.Utils.CreateToast
import com.ixvivel.dayrtrade.helper.Utils.IOHelper
import com.ixvivel.dayrtrade.helper.Utils.IOHelper.getImageFromAssets
import com.ixvivel.dayrtrade.helper.Utils.getFormattedItemsAmount
import com.ixvivel.dayrtrade.helper.Utils.getFormattedWeight
import com.ixvivel.dayrtrade.objects.City
import com.ixvivel.dayrtrade.objects.Item
import com.ixvivel.dayrtrade.objects.Settings
import com.ixvivel.dayrtrade.objects.ShoppingListHelper
import com.ixvivel.dayrtrade.objects.SortSpinnerItemsByName
import com.ixvivel.dayrtrade.objects.SpinnerItemHelper
import com.ixvivel.dayrtrade.objects.TradeDistance
import com.ixvivel.dayrtrade.objects.Transport
import com.ixvivel.dayrtrade.objects.dataBases.CityDB
import com.ixvivel.dayrtrade.objects.dataBases.ItemDB
import com.ixvivel.dayrtrade.objects.dataBases.TransportDB

import java.io.IOException
import java.io.Serializable
import java.util.Collections
import java.util.HashMap

class TradingRoutesActivity : BaseAppCompatActivity(), Serializable {
    /**
     * Set from settings.equipmentLoad in init and added to the load percentage of every row as
     * percentage points.
     */
    private var equipmentWeight: Double = 0.0
    /**
     * Resolved by name in init; generateCityTradeBox dereferences it with !!, so it must be
     * non-null before any row is rendered, and an id of 0 hides all transport figures.
     */
    private var selectedTransport: Transport? = null
    /**
     * Rebuilt on every calculation; insertion order is display order, and compareTrading also uses
     * it as the set of already visited trades that ends cyclic recursion.
     */
    private val cityPlayerTrades: ArrayList<City.PlayerTrade> = ArrayList()
    private val tradeDistance = TradeDistance()
    /**
     * Filled from cityDB in onCreate before getSpinnerItems runs; every search in this class walks
     * this list.
     */
    private var cities = ArrayList<City>()
    /**
     * Amount parsed with "," and "." removed, so "1,500" becomes 1500.0; the local EditText vals
     * named itemsAmount in onCreate and getTradingsByItemName shadow it only inside their own
     * scopes.
     */
    private var itemsAmount: Double = 0.0
    private lateinit var tradingItemDropdown: ItemSearchDropdown
    lateinit var itemDB: ItemDB
    /**
     * True on the Sell tab. It swaps which side of a trade (buy or sell) every search matches
     * against.
     */
    private var selling = true
    /**
     * Holds two flags, stored at the indices given by the companion constants.
     */
    private val states = ArrayList<Boolean>()
    /**
     * Name of the starting city; distances of all rows are measured from it.
     */
    private var selectedCity: String = ""
    private lateinit var tradingItem: AutoCompleteTextView
    private lateinit var context: Context
    /**
     * Looked up on each calculation and read with !! by the add buttons, so rows are only built
     * after it is set.
     */
    private var selectedItem: Item? = null

    // shopping_list
    private var shoppingListHelper = ShoppingListHelper()
    /**
     * Route stack of the previously rendered row; getTradingsByItemName compares against it to
     * detect where a new route begins.
     */
    private var oldStack = 0
    @SuppressLint("UseSparseArrays")
    private var stackList: HashMap<Int, Int> = hashMapOf()

    // preload
    private lateinit var transportDB: TransportDB
    /**
     * Settings hold ids; these three fields keep the resolved names and the load, and init turns
     * the names back into objects.
     */
    private var stateTransport: String = ""
    private var stateStartingCity: String = ""
    private var stateEquipment = 0
    private lateinit var settings: Settings
    private lateinit var cityDB: CityDB


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_screen)
        context = this
        title = getString(R.string.trade_routes)

        cityDB = CityDB(context)
        transportDB = TransportDB(context)
        settings = IOHelper.getSettings(context)

        // The saved shopping list is read here. On any failure an empty list is written so later
        // reads find a valid object, and the toast reports the outcome; in the catch the field
        // still holds the fresh default.
        try {
            val tradingRoutes = IOHelper.readObject(context, IOHelper.STATE_SHOPPING_LIST) as ShoppingListHelper
            shoppingListHelper = tradingRoutes
            val text = context.resources.getString(R.string.object_loaded, shoppingListHelper.toString())
            CreateToast(context, text, true)
        } catch (e: Exception) {
            e.printStackTrace()
            IOHelper.writeObject(context, IOHelper.STATE_SHOPPING_LIST, ShoppingListHelper())
            val text = context.resources.getString(R.string.object_not_loaded, shoppingListHelper.toString(), e.toString())
            CreateToast(context, text, true)
        }

        // Both lookups use the ids from settings, so they must run before init, which reads these
        // names.
        stateStartingCity = cityDB.getCityById(settings.startingCity).name
        stateTransport = transportDB.getTransportById(settings.transportId).name
        stateEquipment = settings.equipmentLoad

        // Must be assigned before getSpinnerItems is called a few lines below, which builds the
        // dropdown from it.
        cities = cityDB.cityDB
        // Sets selectedTransport, selectedCity and equipmentWeight, which every later calculation
        // reads.
        init()
        afterCreated()
        // Created before the dropdown and all watchers, because executeCalculation uses it as soon
        // as any text changes.
        itemDB = ItemDB(context)
        // The autocomplete field lives inside the trading_item container, and the dropdown wraps
        // that same container.
        tradingItem = findViewById<LinearLayout>(R.id.trading_item).findViewById(R.id.autocomplete_item_spinner)
        tradingItemDropdown = ItemSearchDropdown(context, findViewById(R.id.trading_item), getSpinnerItems(selling), IOHelper.IMAGE_TYPE_ITEM)

        // on tab changed
        findViewById<TabLayout>(R.id.trading_routes_tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab is told apart by its label: any tab not labelled with the sell string
                // switches to buying.
                selling = tab.text.toString() == resources.getString(R.string.sell)
                // The saved mode is dropped here; executeCalculation saves it again only if an
                // item is selected.
                IOHelper.removeState(context, IOHelper.STATE_CITY_TRADE_SELLING)
                tradingItemDropdown.clear()
                // The list is rebuilt from the other side of every trade, because the items that
                // can be sold differ from those that can be obtained.
                tradingItemDropdown.changeItemList(getSpinnerItems(selling), IOHelper.IMAGE_TYPE_ITEM)
                executeCalculation()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // init amount textview
        val itemsAmount: EditText = findViewById(R.id.items_amount)
        // Every edit of the amount recalculates the whole list.
        itemsAmount.addTextChangedListener(object : NumberTextWatcherForThousand(itemsAmount) {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                executeCalculation()
            }
        })

        // Runs on every text change, including partial typing, not only when an entry is picked
        // from the dropdown.
        tradingItem.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                executeCalculation()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // trade amount +1000
        findViewById<TextView>(R.id.trade_amount_plus_one_thousand).setOnClickListener {
            val amount: EditText = findViewById(R.id.items_amount)
            // changeAmount strips separators and may return a negative value; for example, "500"
            // minus 1000 gives "-500".
            amount.setText(changeAmount(amount.text.toString(), Utils.PLUS, 1000))
        }

        // trade amount +100
        findViewById<TextView>(R.id.trade_amount_plus_one_hundred).setOnClickListener {
            val amount: EditText = findViewById(R.id.items_amount)
            amount.setText(changeAmount(amount.text.toString(), Utils.PLUS, 100))
        }

        // trade amount 0
        findViewById<TextView>(R.id.trade_amount_zero).setOnClickListener {
            // Setting the text fires the amount watcher, so the list is recalculated with zero.
            findViewById<EditText>(R.id.items_amount).setText(resources.getString(R.string.preset_zero))
        }

        // trade amount -100
        findViewById<TextView>(R.id.trade_amount_minus_one_hundred).setOnClickListener {
            val amount: EditText = findViewById(R.id.items_amount)
            amount.setText(changeAmount(amount.text.toString(), Utils.MINUS, 100))
        }

        // trade amount -1000
        findViewById<TextView>(R.id.trade_amount_minus_one_thousand).setOnClickListener {
            val amount: EditText = findViewById(R.id.items_amount)
            amount.setText(changeAmount(amount.text.toString(), Utils.MINUS, 1000))
        }

        // Must stay last: the texts it sets fire the watchers registered above, which need every
        // field to be initialised already.
        initPresetData()
    }

    private fun initPresetData() {
        // selling / buying
        val sellState = IOHelper.loadState(context, IOHelper.STATE_CITY_TRADE_SELLING)
        // toBoolean yields true only for "true", ignoring case; tab 0 is treated as Sell and tab 1
        // as Buy, and selecting a different tab runs onTabSelected.
        if (sellState != null && sellState != "") {
            selling = sellState.toBoolean()
            if (selling) {
                findViewById<TabLayout>(R.id.trading_routes_tab_layout).getTabAt(0)!!.select()
            } else {
                findViewById<TabLayout>(R.id.trading_routes_tab_layout).getTabAt(1)!!.select()
            }
        }

        // amount
        val amount = IOHelper.loadState(context, IOHelper.STATE_CITY_TRADE_AMOUNT)
        // A saved amount is kept only if, with separators removed, it parses to zero or more;
        // otherwise "0" is shown. A value that is not numeric makes toInt throw instead of falling
        // back.
        if (amount != null && amount != "" && amount.replace(",", "").replace(".", "").toInt() >= 0) {
            findViewById<EditText>(R.id.items_amount).setText(amount)
        } else {
            findViewById<EditText>(R.id.items_amount).setText("0")
        }

        // tradingRoutesItem
        val tradingRoutesItem = IOHelper.loadState(context, IOHelper.STATE_CITY_TRADE_ROUTES)
        // "-1" is the id that getSpinnerItems gives its separator entry, so that value never
        // selects an item.
        if (tradingRoutesItem != null && tradingRoutesItem != "" && tradingRoutesItem != "-1") {
            val item = itemDB.getItemById(tradingRoutesItem)
            // Setting the name fires the item watcher, which recalculates with the restored amount
            // and mode.
            tradingItem.setText(item.name)
            tradingItemDropdown.reloadImage()
        }
    }

    /**
     * @param inpValue current value
     * @param type Utils.MINUS or Utils.PLUS
     * @param amount value to add or subtract
     */
    private fun changeAmount(inpValue: String, type: Int, amount: Int): String {
        // Both separators are removed, so "2,500" plus 100 gives "2600"; a decimal point is
        // dropped as well, so "1.5" is read as 15.
        var value = inpValue.replace(",", "").replace(".", "")
        if (value == "") {
            // An empty field counts as zero, so pressing +100 on it gives "100".
            value = "0"
        }
        // Any type other than MINUS or PLUS returns "0".
        return when (type) {
            Utils.MINUS -> {
                (value.toInt() - amount).toString()
            }
            Utils.PLUS -> {
                (value.toInt() + amount).toString()
            }
            else -> {
                "0"
            }
        }
    }

    private fun init() {
        // List.add(index, value) requires the index to be no larger than the size, so index 0 has
        // to be added before index 1.
        states.add(CITIES_DROPDOWN_CONTAINER_STATE_ID, false)
        states.add(TRADINGS_DROPDOWN_CONTAINER_STATE_ID, false)

        equipmentWeight = stateEquipment.toDouble()
        // The transport is found again by the name resolved in onCreate, so stateTransport must be
        // set before init runs.
        selectedTransport = transportDB.getTransportByName(stateTransport)
        selectedCity = stateStartingCity

        // set font
        findViewById<TextView>(R.id.toolbar_label_items).typeface = Utils.FontManager.setFreeMono(this)
        findViewById<TextView>(R.id.toolbar_label_trades).typeface = Utils.FontManager.setFreeMono(this)
        findViewById<TextView>(R.id.item_spinner_label).typeface = Utils.FontManager.setFreeMono(this)
        findViewById<TextView>(R.id.trade_amount_minus_one_thousand).typeface = Utils.FontManager.setFreeMono(this)
        findViewById<TextView>(R.id.trade_amount_minus_one_hundred).typeface = Utils.FontManager.setFreeMono(this)
        findViewById<TextView>(R.id.trade_amount_zero).typeface = Utils.FontManager.setFreeMono(this)
        findViewById<TextView>(R.id.trade_amount_plus_one_hundred).typeface = Utils.FontManager.setFreeMono(this)
        findViewById<TextView>(R.id.trade_amount_plus_one_thousand).typeface = Utils.FontManager.setFreeMono(this)
    }

    private fun executeCalculation() {
        val selectedItemString = tradingItem.text.toString()
        // With an empty item field nothing is recalculated, and the previous list stays on screen.
        if (selectedItemString == "") return
        selectedItem = itemDB.getItemByName(selectedItemString)
        val itemsAmount: EditText = findViewById(R.id.items_amount)
        val amount: String = if (itemsAmount.text.toString().isEmpty()) {
            "0"
        } else {
            // Separators are removed before parsing, so "12,345" becomes 12345.0.
            itemsAmount.text.toString().replace(",", "").replace(".", "")
        }
        this.itemsAmount = amount.toDouble()
        // The name is passed as typed; getTrade matches it exactly against item names.
        getTradingsByItemName(selectedItemString)
    }

    /**
     * Tells whether a chain can continue from an item. When selling it looks for any trade that
     * accepts the item, when buying for any trade that gives it, and it returns on the first
     * match; with no cities it returns false.
     */
    private fun isItemTraded(name: String): Boolean {
        cities.forEach { city ->
            city.traders.forEach { trader ->
                trader.trades.forEach { trade ->
                    if (selling) {
                        if (compareItemNames(trade.buy, name)) {
                            return true
                        }
                    } else {
                        if (compareItemNames(trade.sell, name)) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Walks every trade in every city and follows chains recursively, appending each hop to
     * cityPlayerTrades. return@forEach skips only the current trade, so the remaining trades at
     * this level are still scanned.
     */
    private fun getTrade(name: String, itemsAmount: Double, startLvl: Int) {
        // A local copy: increments made in recursive calls do not reach the caller. For example,
        // from level 0 the first match A gets 0, and its child B also gets 0; the child then moves
        // to 1, and after returning the caller moves to 1, so the next top-level match C gets 1.
        var tradingLvl = startLvl
        cities.forEach { city ->
            city.traders.forEach { trader ->
                trader.trades.forEach { trade ->
                    val buyingItem: Item = trade.buy
                    val buyingItemAmount: Double = trade.buyAmount
                    val sellingItem: Item = trade.sell
                    val sellingItemAmount: Double = trade.sellAmount
                    if (selling) {
                        if (compareItemNames(buyingItem, name)) {
                            val playerTrade = City.PlayerTrade(city, buyingItem, sellingItem)
                            playerTrade.setTradingRouteStack(tradingLvl)
                            playerTrade.setBuyingItemsAmount(itemsAmount)
                            // When selling, the player hands over the trade's buy item and
                            // receives a share of its sell item. For example, a trade taking 10 of
                            // A for 2 of B, given 500 A, yields 500 / 10 × 2 = 100 B.
                            playerTrade.setSellingItemAmount((itemsAmount / buyingItemAmount) * sellingItemAmount)
                            // A city with the same buy and sell pair already in the list is
                            // skipped. This is what stops item cycles from recursing forever.
                            if (compareTrading(playerTrade)) {
                                return@forEach
                            }
                            cityPlayerTrades.add(playerTrade)
                            // The trade is still listed when either side is below one unit, but
                            // the chain stops there and the next trade starts a new route.
                            // generateCityTradeBox colours these rows red.
                            if (playerTrade.buyingItemAmount < 1
                                || playerTrade.sellingItemsAmount < 1
                            ) {
                                tradingLvl++
                                return@forEach
                            }
                            // The chain continues with what was just received, passing that amount
                            // on as the next input.
                            if (isItemTraded(sellingItem.name)) {
                                getTrade(playerTrade.sellingItem.name, playerTrade.sellingItemsAmount, tradingLvl)
                            }
                            tradingLvl++
                        }
                    } else {
                        if (compareItemNames(sellingItem, name)) {
                            val playerTrade = City.PlayerTrade(city, buyingItem, sellingItem)
                            playerTrade.setTradingRouteStack(tradingLvl)
                            playerTrade.setSellingItemAmount(itemsAmount)
                            // When buying, the wanted amount of the trade's sell item sets how
                            // much of its buy item is needed. For example, a trade giving 2 of X
                            // for 10 of Y needs 10 × 100 / 2 = 500 Y for 100 X.
                            playerTrade.setBuyingItemsAmount((buyingItemAmount * itemsAmount) / sellingItemAmount)
                            if (compareTrading(playerTrade)) {
                                return@forEach
                            }
                            cityPlayerTrades.add(playerTrade)
                            if (playerTrade.buyingItemAmount < 1
                                || playerTrade.sellingItemsAmount < 1
                            ) {
                                tradingLvl++
                                return@forEach
                            }
                            // The chain then looks for a way to obtain the item that this trade
                            // requires.
                            if (isItemTraded(buyingItem.name)) {
                                getTrade(playerTrade.buyingItem.name, playerTrade.buyingItemAmount, tradingLvl)
                            }
                            tradingLvl++
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches by city name, buying item name and selling item name only. Amounts and stack are
     * ignored, so the same trade reached through another chain with a different amount is not
     * added again.
     */
    private fun compareTrading(cityPlayerTradeNew: City.PlayerTrade): Boolean {
        cityPlayerTrades.forEach { cityPlayerTrade ->
            if (
                cityPlayerTrade.city.name == cityPlayerTradeNew.city.name
                && cityPlayerTrade.buyingItem.name == cityPlayerTradeNew.buyingItem.name
                && cityPlayerTrade.sellingItem.name == cityPlayerTradeNew.sellingItem.name
            ) {
                return true
            }
        }
        return false
    }

    private fun getTradingsByItemName(name: String) {
        // Old rows are removed before new ones are built, so each calculation replaces the list.
        findViewById<LinearLayout>(R.id.cities_trading_list).removeAllViews()

        // clear list for new entries
        cityPlayerTrades.clear()

        // Mode, amount and item id are saved only when an item was found, and initPresetData
        // restores them later.
        if (selectedItem != null) {
            IOHelper.saveState(context, IOHelper.STATE_CITY_TRADE_ROUTES, itemDB.getIdByName(selectedItem!!.name).toString())
            val itemsAmount: EditText = findViewById(R.id.items_amount)
            IOHelper.saveState(context, IOHelper.STATE_CITY_TRADE_AMOUNT, itemsAmount.text.toString())
            IOHelper.saveState(context, IOHelper.STATE_CITY_TRADE_SELLING, selling.toString())
        }

        // Here itemsAmount is the field set by executeCalculation, because the EditText val above
        // is scoped to the if block.
        getTrade(name, itemsAmount, 0)

        // extract stack-level of tradingroutes
        stackList.clear()
        // Keeps only the first index for each stack; for example, stacks 0, 0, 1, 2 give {0: 0, 1:
        // 2, 2: 3}.
        for (i in cityPlayerTrades.indices) {
            val stack = cityPlayerTrades[i].tradingRouteStack
            if (!stackList.containsKey(stack!!)) {
                stackList[stack] = i
            }
        }
        var distance: Int
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // The starting city is resolved by name through a new CityDB instance.
        val startCityId = CityDB(context).getCityIdByName(selectedCity)
        var totalDistance = 0

        for (i in cityPlayerTrades.indices) {
            // Each distance is from the starting city to the row's city, not from the previous
            // row.
            distance = tradeDistance.getDistance(startCityId, cityPlayerTrades[i].city.id)
            lp.setMargins(0, 0, 0, 0)
            // A higher stack than the previous row starts a new route: the running total restarts
            // and an accent separator is inserted. For example, with oldStack 0, stacks 0, 0, 1
            // and distances 5, 7, 3 give totals 5, 12, 3.
            if (cityPlayerTrades[i].tradingRouteStack!! > oldStack) {
                totalDistance = distance
                // add separator
                val separator = View(this)
                separator.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10)
                separator.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
                findViewById<LinearLayout>(R.id.cities_trading_list).addView(separator)
            } else {
                totalDistance += distance
            }
            // add divider
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                val divider = View(context)
                divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                divider.setBackgroundColor(Color.parseColor("#222222"))
                findViewById<LinearLayout>(R.id.cities_trading_list).addView(divider)
            }
            findViewById<LinearLayout>(R.id.cities_trading_list).addView(generateCityTradeBox(cityPlayerTrades[i], i, totalDistance))
            // Updated after every row, so the next row is compared with this one.
            oldStack = cityPlayerTrades[i].tradingRouteStack!!
        }
    }

    /**
     * Exact, case-sensitive comparison; every item match in the searches goes through names, not
     * ids.
     */
    private fun compareItemNames(item: Item, name: String): Boolean {
        return item.name == name
    }

    /**
     * When selling, lists every item that some trade accepts; when buying, every item that some
     * trade gives. Entries are unique by id, and the separator entry has id -1.
     */
    private fun getSpinnerItems(selling: Boolean): ArrayList<SpinnerItemHelper> {
        val spinnerItems: ArrayList<SpinnerItemHelper> = ArrayList()
        spinnerItems.add(SpinnerItemHelper(-1, getString(R.string.cache_separator)))

        cities.forEach { city ->
            city.traders.forEach { trader ->
                trader.trades.forEach { trade ->
                    if (selling) {
                        if (!spinnerItemsContains(spinnerItems, trade.buy)) {
                            spinnerItems.add(SpinnerItemHelper(trade.buy.id, trade.buy.name))
                        }
                    } else {
                        if (!spinnerItemsContains(spinnerItems, trade.sell)) {
                            spinnerItems.add(SpinnerItemHelper(trade.sell.id, trade.sell.name))
                        }
                    }
                }
            }
        }
        // The separator is sorted with the rest, so its position depends on
        // SortSpinnerItemsByName.
        Collections.sort(spinnerItems, SortSpinnerItemsByName())
        return spinnerItems
    }

    /**
     * Linear scan by id, so building the list checks every earlier entry for each trade.
     */
    private fun spinnerItemsContains(spinnerItems: ArrayList<SpinnerItemHelper>, item: Item): Boolean {
        spinnerItems.forEach { spinnerItem ->
            if (spinnerItem.id == item.id) {
                return true
            }
        }
        return false
    }

    /**
     * Collects city ids on the way from startItem back to endItem. When selling it follows trades
     * that give the current item and steps to the item they take, until a trade takes endItem;
     * when buying the sides are swapped.
     */
    private inner class TradingRoutes(startItem: Item, private val endItem: Item) {
        private val routeList: ArrayList<Int> = ArrayList()
        /**
         * Counts calls over the whole walk, not depth: calls stop doing work once it has passed
         * 10, so at most 11 calls scan the cities.
         */
        private var counter = 0

        /**
         * Returns the internal list itself, not a copy.
         */
        val route: List<Int>
            get() = routeList

        init {
            getTradeRoute(startItem)
        }

        private fun getTradeRoute(startItem: Item) {
            // stop after too many recursion steps
            if (counter++ > 10) return
            cities.forEach { city ->
                city.traders.forEach { trader ->
                    trader.trades.forEach { trade ->
                        if (selling && trade.sell.name == startItem.name && trade.buy.name == endItem.name) {
                            routeList.add(city.id)
                            // forEach is inline, so this return leaves the whole getTradeRoute
                            // call, not just the current trade.
                            return
                        } else if (selling && trade.sell.name == startItem.name && trade.buy.name != endItem.name) {
                            // Every city with a matching trade is recorded before recursing, even
                            // if that branch never reaches endItem.
                            routeList.add(city.id)
                            getTradeRoute(trade.buy)
                        } else if (!selling && trade.buy.name == startItem.name && trade.sell.name == endItem.name) {
                            routeList.add(city.id)
                            return
                        } else if (!selling && trade.buy.name == startItem.name && trade.sell.name != endItem.name) {
                            routeList.add(city.id)
                            getTradeRoute(trade.sell)
                        }
                    }
                }
            }
        }
    }

    private fun generateCityTradeBox(
            cityPlayerTrade: City.PlayerTrade,
            count: Int,
            totalDistance: Int
    ): LinearLayout {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent; the caller appends the result to cities_trading_list.
        val tradeList = inflater.inflate(R.layout.trade_list_box_item_first, null)

        // get trade list box
        val cityPlayerTradeBox: LinearLayout = tradeList.findViewById(R.id.trade_list_box)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Rows alternate by the parity of their index: even rows use the light box and odd
            // rows the ochre one.
            cityPlayerTradeBox.background = getDrawable(if (count and 1 == 0) R.drawable.box_light else R.drawable.box_ochre_bl)
        } else {
            // Below API 21 the same alternation uses plain colours.
            cityPlayerTradeBox.setBackgroundColor(Color.parseColor(if (count and 1 == 0) "#eae5db" else "#dad5cb"))
        }

        // get text view: name of city
        val cityName = tradeList.findViewById<TextView>(R.id.trade_list_city)
        cityName.typeface = Utils.FontManager.setFreeMono(this)
        cityName.text = cityPlayerTrade.city.name

        val buyingItemAmountWeight = tradeList.findViewById<TextView>(R.id.trade_list_buying_item_amount_weight)
        val buyingItemImage = tradeList.findViewById<ImageView>(R.id.trade_list_buying_item_image)
        val tradeDirection = tradeList.findViewById<TextView>(R.id.trade_list_direction)
        val sellingItemAmountWeight = tradeList.findViewById<TextView>(R.id.trade_list_selling_item_amount_weight)
        val sellingItemImage = tradeList.findViewById<ImageView>(R.id.trade_list_selling_item_image)
        // When selling, the left side shows what is given and the right side what is received; the
        // left text turns red if less than one unit is received.
        if (selling) {
            if (cityPlayerTrade.sellingItemsAmount < 1) {
                buyingItemAmountWeight.setTextColor(Color.RED)
            }
            buyingItemAmountWeight.text = context.resources.getString(
                    R.string.trading_list_item_amount_weight,
                    cityPlayerTrade.buyingItem.name,
                    getFormattedItemsAmount(context, cityPlayerTrade.buyingItemAmount),
                    getFormattedWeight(context, cityPlayerTrade.buyingItem.weight, cityPlayerTrade.buyingItemAmount)
            )
            buyingItemImage.setImageBitmap(getImageFromAssets(context, IOHelper.IMAGE_TYPE_ITEM, cityPlayerTrade.buyingItem.id))
            tradeDirection.text = getString(R.string.triangle_right)
            sellingItemAmountWeight.text = context.resources.getString(
                    R.string.trading_list_item_amount_weight,
                    cityPlayerTrade.sellingItem.name,
                    getFormattedItemsAmount(context, cityPlayerTrade.sellingItemsAmount),
                    getFormattedWeight(context, cityPlayerTrade.sellingItem.weight, cityPlayerTrade.sellingItemsAmount)
            )
            sellingItemImage.setImageBitmap(getImageFromAssets(context, IOHelper.IMAGE_TYPE_ITEM, cityPlayerTrade.sellingItem.id))
        } else {
            if (cityPlayerTrade.buyingItemAmount < 1) {
                sellingItemAmountWeight.setTextColor(Color.RED)
            }
            buyingItemAmountWeight.text = context.resources.getString(
                    R.string.trading_list_item_amount_weight,
                    cityPlayerTrade.sellingItem.name,
                    getFormattedItemsAmount(context, cityPlayerTrade.sellingItemsAmount),
                    getFormattedWeight(context, cityPlayerTrade.sellingItem.weight, cityPlayerTrade.sellingItemsAmount)
            )
            buyingItemImage.setImageBitmap(getImageFromAssets(context, IOHelper.IMAGE_TYPE_ITEM, cityPlayerTrade.sellingItem.id))
            tradeDirection.text = getString(R.string.triangle_left)
            sellingItemAmountWeight.text = context.resources.getString(
                    R.string.trading_list_item_amount_weight,
                    cityPlayerTrade.buyingItem.name,
                    getFormattedItemsAmount(context, cityPlayerTrade.buyingItemAmount),
                    getFormattedWeight(context, cityPlayerTrade.buyingItem.weight, cityPlayerTrade.buyingItemAmount)
            )
            sellingItemImage.setImageBitmap(getImageFromAssets(context, IOHelper.IMAGE_TYPE_ITEM, cityPlayerTrade.buyingItem.id))
        }

        val weightProgressBar = tradeList.findViewById<ProgressBar>(R.id.trade_list_weight_progress)
        val distance = tradeList.findViewById<TextView>(R.id.trade_list_distance)
        val fuelNeeded = tradeList.findViewById<TextView>(R.id.trade_list_fuel)
        val travelTime = tradeList.findViewById<TextView>(R.id.trade_list_duration)

        val transport = selectedTransport

        // Transport id 0 hides load, distance, fuel and time instead of calculating them.
        if (transport!!.id != 0) {
            // weight
            val weightLoad: Double = if (selling) {
                // This is the load as a percentage of capacity, with equipmentWeight added as
                // percentage points. For example, weight 2 g × 500 items / 10,000 g × 100 = 10,
                // plus equipment.
                cityPlayerTrade.buyingItem.weight * cityPlayerTrade.buyingItemAmount / transport.capacity * 100.0 + equipmentWeight
            } else {
                cityPlayerTrade.sellingItem.weight * cityPlayerTrade.sellingItemsAmount / transport.capacity * 100.0 + equipmentWeight
            }
            // Blue below 100 percent, red at 100 or more.
            if (weightLoad < 100) {
                weightProgressBar.progressDrawable.setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN)
            } else {
                weightProgressBar.progressDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)
            }
            // The percentage is truncated to an integer, so 99.9 shows as 99.
            weightProgressBar.progress = weightLoad.toInt()

            // distance
            distance.text = context.resources.getString(R.string.trading_list_distance_km, totalDistance.toString())

            // fuel
            fuelNeeded.text = context.resources.getString(R.string.trading_list_transport_needed_fuel,
                    Transport.getNeededFuel(transport, totalDistance.toDouble()))
            // travel time
            travelTime.text = context.resources.getQuantityString(R.plurals.trading_list_travel_duration,
                    Transport.getTravelTimeType(transport, totalDistance.toDouble()),
                    Transport.getTravelTime(transport, totalDistance.toDouble()))
        } else {
            weightProgressBar.visibility = View.GONE
            distance.visibility = View.GONE
            fuelNeeded.visibility = View.GONE
            travelTime.visibility = View.GONE
        }

        // Tapping a box toggles its button row; the container has to be a descendant of
        // trade_list_box for this lookup to find it.
        cityPlayerTradeBox.setOnClickListener { v ->
            val row = v.findViewById<LinearLayout>(R.id.trade_list_button_container)

            if (row.visibility == View.GONE) {
                row.visibility = LinearLayout.VISIBLE
            } else {
                row.visibility = LinearLayout.GONE
            }
        }

        val addButton = tradeList.findViewById<ImageButton>(R.id.trade_list_add_button)
        // When selling, the entry runs from the selected item and amount to this row's result;
        // when buying, from this row's required item to the selected item. In both cases the route
        // is collected backwards by TradingRoutes.
        addButton.setOnClickListener {
            if (selling) shoppingListHelper.addEntry(selectedItem!!.id, itemsAmount, cityPlayerTrade.sellingItem.id, cityPlayerTrade.sellingItemsAmount, TradingRoutes(cityPlayerTrade.sellingItem, selectedItem!!).route, selling)
            else shoppingListHelper.addEntry(cityPlayerTrade.buyingItem.id, cityPlayerTrade.buyingItemAmount, selectedItem!!.id, itemsAmount, TradingRoutes(cityPlayerTrade.buyingItem, selectedItem!!).route, selling)
            // The whole list is written after each addition; if the write fails, the new entry
            // still stays in memory and only the failure toast appears.
            try {
                IOHelper.writeObject(context, IOHelper.STATE_SHOPPING_LIST, shoppingListHelper)
                val text = resources.getString(R.string.object_saved, shoppingListHelper.toString())
                CreateToast(context, text, true)
                CreateToast(context, getString(R.string.added_to_list), false)
            } catch (e: IOException) {
                e.printStackTrace()
                val text = resources.getString(R.string.object_not_saved, shoppingListHelper.toString(), e.toString())
                CreateToast(context, text, true)
            }
        }

        // The root of the inflated layout must be a LinearLayout, or this cast throws.
        return tradeList as LinearLayout
    }

    /**
     * Indices into states; init adds them in ascending order.
     */
    companion object {
        private const val CITIES_DROPDOWN_CONTAINER_STATE_ID = 0
        private const val TRADINGS_DROPDOWN_CONTAINER_STATE_ID = 1
    }
}
