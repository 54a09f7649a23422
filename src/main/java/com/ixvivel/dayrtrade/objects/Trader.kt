/*
 * A named trader with a growing list of trades. Each trade pairs an item and amount bought with an
 * item and amount sold, and addTrade appends trades in call order.
 */
package com.ixvivel.dayrtrade.objects

import java.io.Serializable

class Trader(var name:String?): Serializable {
    val trades = ArrayList<Trade>()
    data class Trade(var buy:Item, var buyAmount:Double,var sell:Item,var sellAmount:Double) : Serializable

    fun addTrade(buy:Item, buyAmount:Double, sell:Item, sellAmount:Double) {
        trades.add(Trade(buy,buyAmount,sell,sellAmount))
    }

    companion object {
        const val TRADER = 0
        const val SMITH = 1
    }
}
