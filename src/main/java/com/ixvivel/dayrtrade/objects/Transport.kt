/*
 * Holds a vehicle's stats and repair ingredients and turns a distance into fuel and travel-time
 * figures. setStats and addIngredient return the same instance, so they can be chained after
 * construction. Adding any ingredient marks the transport repairable. The companion helpers read
 * fuelUsage and the average of the road and off-road speeds, so they depend on setStats having
 * been called first.
 */
package com.ixvivel.dayrtrade.objects

import com.ixvivel.dayrtrade.helper.Utils

class Transport(val id:Int, val name:String) {
    var repairable:Boolean = false
    var weight:Int = 0
    var fuelUsage:Double = 0.0
    var fuelType:Int = 0
    var roadSpeed:Double = 0.0
    var offRoadSpeed:Double = 0.0
    var capacity:Double = 0.0
    private var durability:Double = 0.0
    val ingredients: MutableList<Ingredient> = ArrayList()
    private val speed:Double get() = (roadSpeed + offRoadSpeed) / 2

    fun setStats(_weight:Int,_fuelType:Int,_fuelUsage:Double,_speedStreet:Double,_speedLand:Double,_capacity:Double,_durability:Double):Transport {
        this.weight = _weight
        this.fuelType = _fuelType
        this.fuelUsage = _fuelUsage
        this.roadSpeed = _speedStreet
        this.offRoadSpeed = _speedLand
        this.capacity = _capacity
        this.durability = _durability
        return this
    }

    fun addIngredient(ingredient:Ingredient):Transport {
        this.repairable = true
        this.ingredients.add(ingredient)
        return this
    }

    class Ingredient(val item:Item, val amount:Double)

    companion object {

        fun getNeededFuel(transport:Transport, distance:Double):String {
            // Usage is per 100 distance units: a distance of 250 at usage 8.0 gives 20.0,
            // formatted to 2 decimals.
            val fuelUsage = distance / 100 * transport.fuelUsage
            return Utils.reformatDoubleHumanReadable(fuelUsage,2)
        }

        fun getTravelTime(transport:Transport, distance:Double):String {
            return reformatTravelTime(distance / transport.speed)
        }

        private fun reformatTravelTime(time:Double): String {
            // Times up to and including 24 stay in hours. Longer times are divided by 24 into
            // days, so 36 becomes 1.5. getTravelTimeType reports which unit applies.
            return if (time <= 24) {
                Utils.reformatDoubleHumanReadable(time,1)
            } else if (time > 24) {
                Utils.reformatDoubleHumanReadable(time/24,1)
            } else ""
        }

        // 1 when the travel time is given in hours, 10 when given in days
        fun getTravelTimeType(transport:Transport, distance:Double):Int {
            val time = distance / transport.speed
            // A time of exactly 24 skips both branches and returns 1 from the final else, which
            // agrees with reformatTravelTime keeping 24 in hours.
            return if (time < 24) {
                1
            } else if(time > 24) {
                10
            } else 1
        }
        const val GASOLINE = 2
        const val DIESEL = 1
        const val ELECTRO = 3
        const val NONE = -1
    }
}
