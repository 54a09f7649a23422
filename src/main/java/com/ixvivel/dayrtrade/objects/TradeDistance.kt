/*
 * Looks up a fixed distance between two city indices from 0 to 8. The constructor fills a list
 * with one entry for each unordered pair, 36 in all. getDistance scans that list in order and asks
 * each CityDistance, which forwards to its CityGroup, whether it holds the pair. A pair is matched
 * in either order, and a pair with no entry gives 0.
 */
package com.ixvivel.dayrtrade.objects

class TradeDistance {
    private val tradingDistances = ArrayList<CityDistance>()

    init {
        // Each pair is stored once with the lower index first; CityGroup also accepts the reversed
        // order, so no mirrored entries are needed.
        tradingDistances.add(CityDistance(233, CityGroup(0, 1)))
        tradingDistances.add(CityDistance(394, CityGroup(0, 2)))
        tradingDistances.add(CityDistance(591, CityGroup(0, 3)))
        tradingDistances.add(CityDistance(732, CityGroup(0, 4)))
        tradingDistances.add(CityDistance(1003, CityGroup(0, 5)))
        tradingDistances.add(CityDistance(1613, CityGroup(0, 6)))
        tradingDistances.add(CityDistance(2223, CityGroup(0, 7)))
        tradingDistances.add(CityDistance(3063, CityGroup(0, 8)))
        tradingDistances.add(CityDistance(200, CityGroup(1, 2)))
        tradingDistances.add(CityDistance(335, CityGroup(1, 3)))
        tradingDistances.add(CityDistance(499, CityGroup(1, 4)))
        tradingDistances.add(CityDistance(770, CityGroup(1, 5)))
        tradingDistances.add(CityDistance(1380, CityGroup(1, 6)))
        tradingDistances.add(CityDistance(1990, CityGroup(1, 7)))
        tradingDistances.add(CityDistance(2830, CityGroup(1, 8)))
        tradingDistances.add(CityDistance(302, CityGroup(2, 3)))
        tradingDistances.add(CityDistance(574, CityGroup(2, 4)))
        tradingDistances.add(CityDistance(845, CityGroup(2, 5)))
        tradingDistances.add(CityDistance(1184, CityGroup(2, 6)))
        tradingDistances.add(CityDistance(1794, CityGroup(2, 7)))
        tradingDistances.add(CityDistance(2634, CityGroup(2, 8)))
        tradingDistances.add(CityDistance(334, CityGroup(3, 4)))
        tradingDistances.add(CityDistance(537, CityGroup(3, 5)))
        tradingDistances.add(CityDistance(1147, CityGroup(3, 6)))
        tradingDistances.add(CityDistance(1757, CityGroup(3, 7)))
        tradingDistances.add(CityDistance(2597, CityGroup(3, 8)))
        tradingDistances.add(CityDistance(271, CityGroup(4, 5)))
        tradingDistances.add(CityDistance(881, CityGroup(4, 6)))
        tradingDistances.add(CityDistance(1491, CityGroup(4, 7)))
        tradingDistances.add(CityDistance(2331, CityGroup(4, 8)))
        tradingDistances.add(CityDistance(610, CityGroup(5, 6)))
        tradingDistances.add(CityDistance(1220, CityGroup(5, 7)))
        tradingDistances.add(CityDistance(2060, CityGroup(5, 8)))
        tradingDistances.add(CityDistance(610, CityGroup(6, 7)))
        tradingDistances.add(CityDistance(1450, CityGroup(6, 8)))
        tradingDistances.add(CityDistance(840, CityGroup(7, 8)))
    }

    /**
     * Returns the distance of the first matching entry, so getDistance(3, 1) matches CityGroup(1,
     * 3) and returns 335. Equal indices or any index outside 0..8 match nothing and return 0, the
     * same value a real zero distance would give.
     */
    fun getDistance(cityA: Int, cityB: Int): Int {
        for (cd in tradingDistances) {
            if (cd.compareCities(cityA, cityB)) {
                return cd.distance
            }
        }
        return 0
    }

    /**
     * Plain holder for one unordered pair of city indices; its comparison is the only matching
     * logic behind getDistance.
     */
    private inner class CityGroup(internal var cityA:Int, internal var cityB:Int) {
        // Matches the pair in either order
        internal fun compareCities(cityA:Int, cityB:Int):Boolean {
            return (this.cityA == cityA && this.cityB == cityB) ||
                    (this.cityB == cityA && this.cityA == cityB)
        }
    }

    /**
     * Joins a distance to its city pair; compareCities only forwards to the group, so getDistance
     * can test list entries directly.
     */
    private inner class CityDistance(internal var distance:Int, internal var cityGroup:CityGroup) {
        internal fun compareCities(cityA:Int, cityB:Int):Boolean {
            return this.cityGroup.compareCities(cityA,cityB)
        }
    }
}
