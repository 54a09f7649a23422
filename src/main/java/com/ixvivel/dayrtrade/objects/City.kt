package com.ixvivel.dayrtrade.objects

class City(val id:Int, val name:String) {
    val traders = ArrayList<Trader>()

    fun addTrader(trader:Trader) {
        traders.add(trader)
    }

    /**
     * One hop of a trade route: in city the player hands over buyingItem and gets sellingItem.
     * tradingRouteStack stays null until setTradingRouteStack runs.
     */
    class PlayerTrade(val city:City, val buyingItem:Item, val sellingItem:Item) {
        var tradingRouteStack:Int? = null
            private set
        var buyingItemAmount:Double = 0.0
            private set
        var sellingItemsAmount:Double = 0.0
            private set

        fun setTradingRouteStack(tradingRouteStack:Int) {
            this.tradingRouteStack = tradingRouteStack
        }

        fun setBuyingItemsAmount(amount:Double) {
            this.buyingItemAmount = amount
        }

        fun setSellingItemAmount(amount:Double) {
            this.sellingItemsAmount = amount
        }
    }
}
