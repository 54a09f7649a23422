package com.ixvivel.dayrtrade.objects

import java.io.Serializable

/**
 * Each Int setting starts at -1 until set. A startScreen of -1 equals StartScreenHelper.NONE,
 * which getStartScreenIntent sends to the trading routes screen.
 */
class Settings : Serializable {

    /**
     * Flags start false and strings start empty.
     */
    private var isEarlyAccess : Boolean = false
    private var isDebugToasts : Boolean = false
    private var applicationVersion : String = ""
    private var language: String = ""
    private var transportId: Int = -1
    private var armorId: Int = -1
    private var equipmentLoad: Int = -1
    private var startingCity: Int = -1
    private var startScreen: Int = -1

    fun isEarlyAccess(): Boolean {return isEarlyAccess}
    fun setEarlyAccess(isEarlyAccess: Boolean) {this.isEarlyAccess = isEarlyAccess}

    fun isDebugToasts(): Boolean {return isDebugToasts}
    fun setDebugToasts(isDebugToasts: Boolean) {this.isDebugToasts = isDebugToasts}

    fun getApplicationVersion(): String {return applicationVersion}
    fun setApplicationVersion(applicationVersion: String) {this.applicationVersion = applicationVersion}

    fun getLanguage(): String { return language }
    fun setLanguage(language: String){ this.language = language}

    fun getTransportId(): Int {return transportId}
    fun setTransportId(transportId: Int) {this.transportId = transportId}

    fun getArmorId(): Int {return armorId}
    fun setArmorId(armorId: Int) {this.armorId = armorId}

    fun getEquipmentLoad(): Int { return equipmentLoad }
    fun setEquipmentLoad(equipmentLoad: Int){ this.equipmentLoad = equipmentLoad }

    fun getStartingCity(): Int { return startingCity }
    fun setStartingCity(startingCity: Int){ this.startingCity = startingCity }

    fun getStartScreen(): Int { return startScreen }
    fun setStartScreen(startScreen: Int){ this.startScreen = startScreen }
}
