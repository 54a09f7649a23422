/*
 * Holds app preferences as plain mutable serializable fields, with every Int field starting at -1
 * until assigned.
 */
package com.ixvivel.dayrtrade.objects

import java.io.Serializable

class Settings : Serializable {

    var isEarlyAccess : Boolean = false
    var isDebugToasts : Boolean = false
    var applicationVersion : String = ""
    var language: String = ""
    var transportId: Int = -1
    var armorId: Int = -1
    var equipmentLoad: Int = -1
    var startingCity: Int = -1
    var startScreen: Int = -1
}
