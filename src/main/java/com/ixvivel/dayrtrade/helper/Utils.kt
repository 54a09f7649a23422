/*
 * Collects helpers for an Android app: fonts from assets, toasts gated by a stored debug flag,
 * persistence, menu tinting, screen orientation, number, time and weight formatting, and activity
 * launching. Persistence uses two stores: Java-serialized objects in private files named by a key,
 * and strings in the default shared preferences. A Settings object read from the file named
 * STATE_SETTINGS drives CreateToast, initApplication, getSettings and isEarlyAccess, and each
 * falls back differently when that file is missing or unreadable. Within this file only
 * initApplication writes that settings file, so it should run before code that expects saved
 * settings. All formatting helpers end in reformatDoubleHumanReadable.
 */
package com.ixvivel.dayrtrade.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.preference.PreferenceManager
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.Menu
import android.view.MenuItem
import android.view.Surface
import android.view.WindowManager
import android.widget.Toast

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.objects.Settings

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.text.DecimalFormat

import org.json.JSONException
import org.json.JSONObject

/**
 * This class is responsible for little useful stuff (named like methods).
 */
object Utils {

    /**
     * Boolean aliases; DISABLED is passed as the debugOnly flag in sendMail and is the fallback
     * result of isEarlyAccess.
     */
    const val DISABLED = false
    const val ENABLED = true

    const val PLUS = 1
    const val MINUS = 0

    /**
     * Each call loads the font file from assets again and caches nothing, so callers that reuse a
     * typeface should keep the returned one.
     */
    object FontManager {

        fun setSpecialElite(context: Context): Typeface {
            return Typeface.createFromAsset(context.assets, "fonts/TrixieCyr-Plain.otf")
        }

        fun setFreeMono(context: Context): Typeface {
            return Typeface.createFromAsset(context.assets, "fonts/freemono.ttf")
        }
    }

    /**
     * Building an instance shows the toast at once; the object keeps no state, so the constructors
     * are the whole behaviour.
     */
    class CreateToast{

        /**
         * The settings file is read even when debugOnly is false. If debugOnly is true, the toast
         * appears only when that read succeeds and isDebugToasts is set. For example, with
         * debugOnly true and no saved settings, settings stays null and nothing is shown.
         */
        constructor(context: Context, text: String, debugOnly: Boolean){
            var settings : Settings? = null
            try {
                settings = IOHelper.readObject(context, IOHelper.STATE_SETTINGS) as Settings
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }


            if (debugOnly &&
                    settings != null && settings.isDebugToasts) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            }else if (!debugOnly){
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Shows the toast unconditionally, without touching storage.
         */
        constructor(context: Context, text: String) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }

    object IOHelper {

        /**
         * Folder names placed between "images/" and the id by the three-argument
         * getImageFromAssets.
         */
        const val IMAGE_TYPE_ITEM = "items"
        const val IMAGE_TYPE_ARMOR = "armor"
        const val IMAGE_TYPE_TRANSPORT = "transport"

        /**
         * Keys that name private files for writeObject/readObject or entries for
         * saveState/loadState; which store a key lives in is up to the caller.
         */
        const val STATE_SETTINGS = "settings"
        const val STATE_SHOPPING_LIST = "shopping_list"
        const val STATE_CRAFTING_LIST = "crafting_list"
        const val STATE_CITY_TRADE_ROUTES = "user_city_trade_routes"
        const val STATE_CITY_TRADE_AMOUNT = "user_city_trade_amount"
        const val STATE_CITY_TRADE_SELLING = "user_city_trade_selling"

        /**
         * A successful load only reports itself. On either read failure, the default Settings
         * built below is kept and, when its version is empty, it is stamped with the app version
         * and written, which creates the settings file. The outcome goes through a debug-only
         * toast, so whether it shows depends on the settings just loaded or written.
         */
        fun initApplication(context: Context) {
            var strCreateToast: String
            // Created before the try so both catch branches have an object to report, stamp and
            // save.
            var settings = Settings()
            try {
                settings = readObject(context, IOHelper.STATE_SETTINGS) as Settings

                //Toast text for loaded settings
                strCreateToast = context.resources.getString(R.string.object_loaded, settings.toString())
            } catch (e: IOException) {
                e.printStackTrace()
                strCreateToast = context.resources.getString(R.string.object_not_loaded, settings.toString(), e.toString())

                // Only a Settings with an empty applicationVersion is stamped and saved; if the
                // default already carries a version, nothing is written and the file stays absent.
                if (settings.applicationVersion.isEmpty()) {
                    settings.applicationVersion = getVersion(context)
                    try {
                        writeObject(context, IOHelper.STATE_SETTINGS, settings)
                        strCreateToast = context.resources.getString(R.string.object_saved, settings.toString())
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                        strCreateToast = context.resources.getString(R.string.object_not_loaded, settings.toString(), e1.toString())
                    }

                }
            } catch (e: ClassNotFoundException) {
                // Same recovery as the IOException branch, used when the stored bytes name a class
                // that cannot be loaded.
                e.printStackTrace()
                strCreateToast = context.resources.getString(R.string.object_not_loaded, settings.toString(), e.toString())

                if (settings.applicationVersion.isEmpty()) {
                    settings.applicationVersion = getVersion(context)
                    try {
                        writeObject(context, IOHelper.STATE_SETTINGS, settings)
                        strCreateToast = context.resources.getString(R.string.object_saved, settings.toString())
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                        strCreateToast = context.resources.getString(R.string.object_not_loaded, settings.toString(), e1.toString())
                    }

                }
            }

            //Create debug toast with response information
            CreateToast(context, strCreateToast, true)
        }

        /**
         * The path is built from type and id; for example, type "armor" and id "12" open
         * images/armor/12.png. If that fails, "default.png" at the assets root is tried instead.
         * If both fail, ims stays null and is passed to decodeStream as is.
         */
        fun getImageFromAssets(context: Context, type: String, id: String): Bitmap {
            val filePath = "images/$type/$id.png"
            val assets = context.assets

            var ims: InputStream? = null

            try {
                ims = assets.open(filePath)
            } catch (ex: IOException) {
                try {
                    ims = assets.open("default.png")
                } catch (ex1: IOException) {
                    ex1.printStackTrace()
                }
                ex.printStackTrace()
            }

            // The stream is closed in also, after decoding has consumed it.
            return BitmapFactory.decodeStream(ims).also { ims?.close() }
        }

        /**
         * The number becomes the file name, so type "items" and 7 give images/items/7.png.
         */
        fun getImageFromAssets(context: Context, type: String, id: Int): Bitmap {
            return getImageFromAssets(context, type, id.toString())
        }

        /**
         * Takes a full asset path; it catches any Exception, not only IOException, and falls back
         * to images/default.png.
         */
        fun getImageFromAssets(context: Context, fileName: String): Bitmap {
            val assets = context.assets

            var ims: InputStream? = null

            try {
                ims = assets.open(fileName)
            } catch (ex: Exception) {
                try {
                    ims = assets.open("images/default.png")
                } catch (ex1: IOException) {
                    ex1.printStackTrace()
                }
                ex.printStackTrace()
            }
            return BitmapFactory.decodeStream(ims).also { ims?.close() }
        }

        /**
         * Reads line by line and appends "\n" after each, so a non-empty result always ends in a
         * newline and "\r\n" endings become "\n"; an empty stream gives "". Closing the reader
         * also closes the stream passed in. Returns null if reading fails.
         */
        private fun stringFromStream(inputStream: InputStream): String? {
            try {
                val br = BufferedReader(InputStreamReader(inputStream))
                val stringBuilder = StringBuilder()
                var line: String? = br.readLine()
                while (line != null) {
                    stringBuilder.append(line).append("\n")
                    line = br.readLine()
                }
                br.close()
                return stringBuilder.toString()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Returns null when the asset cannot be opened or read, so callers must handle null.
         */
        fun stringFromAsset(context: Context, assetFileName: String): String? {
            val assets = context.assets
            try {
                val inputStream = assets.open(assetFileName)
                val result = stringFromStream(inputStream)
                inputStream.close()
                return result
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        /**
         * MODE_PRIVATE replaces any file already stored under the key. The object must be
         * Serializable, or ObjectOutputStream throws NotSerializableException, which is an
         * IOException.
         */
        @Throws(IOException::class)
        fun writeObject(context: Context, key: String, `object`: Any) {

            val fos = context.openFileOutput(key, Context.MODE_PRIVATE)
            val os = ObjectOutputStream(fos)
            os.writeObject(`object`)
            os.close()
            fos.close()
        }

        /**
         * A key never written fails with FileNotFoundException, an IOException; callers cast the
         * result to the type they expect.
         */
        @Throws(IOException::class, ClassNotFoundException::class)
        fun readObject(context: Context, key: String): Any {

            val fis = context.openFileInput(key)
            val ois = ObjectInputStream(fis)
            // Closing the object stream closes the file stream as well.
            return ois.use { it.readObject() }
        }

        /**
         * Catches every Exception, including a failed cast, and returns a fresh Settings that is
         * not saved.
         */
        fun getSettings(context: Context): Settings {
            var settings: Settings
            try {
                settings = readObject(context, IOHelper.STATE_SETTINGS) as Settings
            } catch (e: Exception) {
                settings = Settings()
                e.printStackTrace()
            }

            return settings
        }

        /**
         * deleteFile reports success as a Boolean, which is ignored here, so a key with no file
         * passes silently.
         */
        fun deleteObject(context: Context, key: String) {
            context.deleteFile(key)
        }

        /**
         * Returns false whenever the settings file is missing or cannot be deserialized.
         */
        fun isEarlyAccess(context: Context): Boolean {
            var settings: Settings? = null

            try {
                settings = readObject(context, STATE_SETTINGS) as Settings
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

            return if (settings != null) settings.isEarlyAccess else DISABLED
        }

        /**
         * apply() commits asynchronously. Every overload stores a string, so loadState hands
         * values back as text for the caller to parse.
         */
        fun saveState(context: Context, key: String, value: String) {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            editor.putString(key, value)
            editor.apply()
        }

        /**
         * Kotlin's toString on a nullable gives "null" for null, so null is stored as the text
         * "null", and true as "true".
         */
        fun saveState(context: Context, key: String, value: Boolean?) {
            saveState(context, key, value.toString())
        }

        fun saveState(context: Context, key: String, value: Int) {
            saveState(context, key, value.toString())
        }

        /**
         * Stored in Kotlin's default text form, so 1.5 becomes "1.5".
         */
        fun saveState(context: Context, key: String, value: Double) {
            saveState(context, key, value.toString())
        }

        /**
         * Returns null when the key was never saved or was removed.
         */
        fun loadState(context: Context, key: String): String? {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)
        }

        fun removeState(context: Context, key: String) {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            editor.remove(key)
            editor.apply()
        }

        /**
         * Clears every key in the default preferences file, including keys not written through
         * saveState.
         */
        fun removeAllStates(context: Context) {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            editor.clear()
            editor.apply()
        }

        /**
         * Returns "" when the package cannot be found.
         */
        fun getVersion(context: Context): String {
            try {
                return context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return ""
        }

        /**
         * Returns "" both when the key is absent and when its string is empty, so callers cannot
         * tell those cases apart.
         */
        @Throws(JSONException::class)
        fun getObjectValue(obj: JSONObject, value: String): String {
            return if (obj.has(value) && obj.getString(value).isNotEmpty()) {
                obj.getString(value)
            } else ""

        }
    }

    object MenuTintUtils {
        /**
         * Visits top-level items only; items inside submenus are not tinted.
         */
        fun tintAllIcons(menu: Menu, color: Int) {
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                tintMenuItemIcon(color, item)
            }
        }

        /**
         * Items without an icon are skipped. mutate() gives the drawable its own state, so the
         * tint does not spread to other drawables loaded from the same resource. The tinted
         * wrapper then replaces the item's icon.
         */
        private fun tintMenuItemIcon(color: Int, menuItem: MenuItem) {
            val drawable = menuItem.icon
            if (drawable != null) {
                val wrapped = DrawableCompat.wrap(drawable)
                drawable.mutate()
                DrawableCompat.setTint(wrapped, color)
                menuItem.icon = wrapped
            }
        }
    }

    object DisplayTools {

        const val PORTRAIT = 0
        const val LANDSCAPE = 1

        /**
         * ROTATION_0 maps to PORTRAIT and ROTATION_90 or ROTATION_270 to LANDSCAPE. ROTATION_180
         * falls through and returns its raw value, 2, which matches neither constant.
         */
        fun rotation(context: Context): Int {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay

            return if (display.rotation == Surface.ROTATION_0) {
                PORTRAIT
            } else if (display.rotation == Surface.ROTATION_90 || display.rotation == Surface.ROTATION_270) {
                LANDSCAPE
            } else {
                display.rotation
            }
        }
    }

    /**
     * Builds a pattern with one optional digit per decimal; for example, 2 decimals give
     * "#,###.##", and 1234.5 formats as "1,234.5" because optional digits drop trailing zeros.
     * DecimalFormat rounds half-even by default, so 2.5 with 0 decimals gives "2". Separators
     * follow the default locale.
     */
    fun reformatDoubleHumanReadable(number: Double, decimals: Int): String {
        val decimalFormat = StringBuilder()
        decimalFormat.append("#,###")
        if (decimals > 0) {
            decimalFormat.append(".")
            for (i in 0 until decimals) {
                decimalFormat.append("#")
            }
        }
        val rnd = DecimalFormat(decimalFormat.toString())
        return rnd.format(number)
    }

    fun reformatTimeHumanReadable(context: Context, time: Double): String {
        // The boundaries are strict, so 3600 shows as "60" minutes and 5400 as "1.5" hours. At 60
        // or below, the minutes keep up to three decimals, so 30 shows as "0.5" minutes.
        return if (time > 3600)
            // For example, 9000 seconds gives "2.5" in the hours string.
            context.resources.getString(R.string.hours, reformatDoubleHumanReadable(time / 3600, 1))
        else if (time > 60)
            context.resources.getString(R.string.minutes, reformatDoubleHumanReadable(time / 60, 1))
        else
            context.resources.getString(R.string.minutes, reformatDoubleHumanReadable(time / 60, 3))

    }

    @JvmOverloads
    fun getFormattedItemsAmount(context: Context, value: Double, decimals: Int = 1): String {
        // Thresholds are strict: 1000 is not above 10^3, so it prints as "1,000" with no suffix,
        // while 1500 gives "1.5" plus the thousand string and 2,500,000 gives "2.5" plus the
        // million string. Negative values take the no-suffix branch. Only NaN fails every
        // comparison and reaches "0".
        return if (value > Math.pow(10.0, 6.0))
            reformatDoubleHumanReadable(value / Math.pow(10.0, 6.0), decimals) + context.resources.getString(R.string.million)
        else if (value > Math.pow(10.0, 3.0))
            reformatDoubleHumanReadable(value / Math.pow(10.0, 3.0), decimals) + context.resources.getString(R.string.thousand)
        else if (value <= Math.pow(10.0, 3.0))
            reformatDoubleHumanReadable(value, 0)
        else
            "0"
    }

    /**
     * The total is weight times amount, read as grams, and units step by factors of 1000 with
     * inclusive bounds. For example, weight 250 and amount 4 give 1000, shown as "1" followed by
     * the kilogram string. A total of zero or below returns "".
     */
    fun getFormattedWeight(context: Context, weight: Double, amount: Double): String {
        val calculatedWeight = weight * amount


        if (calculatedWeight >= Math.pow(10.0, 12.0)) {
            val newWeight = calculatedWeight / Math.pow(10.0, 12.0)
            return reformatDoubleHumanReadable(newWeight, 2) + " " + context.resources.getString(R.string.megaton)
        } else if (calculatedWeight >= Math.pow(10.0, 9.0)) {
            val newWeight = calculatedWeight / 1000000000
            return reformatDoubleHumanReadable(newWeight, 2) + " " + context.resources.getString(R.string.kiloton)
        } else if (calculatedWeight >= Math.pow(10.0, 6.0)) {
            val newWeight = calculatedWeight / 1000000
            return reformatDoubleHumanReadable(newWeight, 2) + " " + context.resources.getString(R.string.ton)
        } else if (calculatedWeight >= Math.pow(10.0, 3.0)) {
            val newWeight = calculatedWeight / 1000
            return reformatDoubleHumanReadable(newWeight, 2) + " " + context.resources.getString(R.string.kilogram)
        } else if (calculatedWeight > 0) {
            return reformatDoubleHumanReadable(calculatedWeight, 2) + " " + context.resources.getString(R.string.gram)
        }

        return ""
    }

    /**
     * The shorter overloads convert Int weights to Double and use an amount of 1.0.
     */
    fun getFormattedWeight(context: Context, weight: Int, amount: Double): String {
        return getFormattedWeight(context, weight.toDouble(), amount)
    }

    fun getFormattedWeight(context: Context, weight: Int): String {
        return getFormattedWeight(context, weight.toDouble(), 1.0)
    }

    fun getFormattedWeight(context: Context, weight: Double): String {
        return getFormattedWeight(context, weight, 1.0)
    }

    /**
     * With finishActivity true, the context is cast to Activity, so any other Context throws
     * ClassCastException after the activity has already been started.
     */
    @JvmOverloads
    fun openActivity(context: Context, target: Class<*>, finishActivity: Boolean = false) {
        context.startActivity(Intent(context, target))

        if (finishActivity) {
            (context as Activity).finish()
        }
    }

    /**
     * Same as above, but the caller builds the Intent, so its extras and flags pass through
     * unchanged.
     */
    @JvmOverloads
    fun openActivity(context: Context, target: Intent, finishActivity: Boolean = false) {
        context.startActivity(target)

        if (finishActivity) {
            (context as Activity).finish()
        }
    }

    fun sendMail(context: Context) {

        // ACTION_SENDTO with a mailto URI fixes the recipient, and the subject comes from string
        // resources.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.type = "message/rfc822"
        intent.data = Uri.parse("mailto:feedback@mail.example")
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.sendmail_subject))

        try {
            // If no app can take the mail, a non-debug toast reports it. Non-debug toasts show
            // regardless of settings. The chooser itself always resolves, so the mail is checked.
            if (intent.resolveActivity(context.packageManager) == null) throw ActivityNotFoundException()
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.sendmail_choose_mail_client_text)))
        } catch (ex: ActivityNotFoundException) {
            val strNoMail = context.getString(R.string.sendmail_no_clients_error)
            Utils.CreateToast(context, strNoMail, DISABLED)
        }

    }
}
