/*
 * Pairs an id, which defaults to 0, with a display name.
 */
package com.ixvivel.dayrtrade.objects

class SpinnerItemHelper(
    var id: Int = 0,
    var name: String
    )
