/*
 * Serves as the base for the app's screens: it applies the saved locale at each lifecycle point
 * and, once a subclass calls afterCreated, wires an optional navigation drawer, help panel and
 * drawer header. The view fields stay null when the current layout lacks those views, and every
 * handler checks them, so screens without a drawer still work. Picking a drawer item opens the
 * target screen and finishes this one. Back presses close the drawer first, then the help panel,
 * then fall through to goBack, which uses doubleBackToExitPressedOnce to require two presses
 * before leaving the start screen.
 */
package com.ixvivel.dayrtrade.helper

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.NavigationView
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.activities.ArmorListActivity
import com.ixvivel.dayrtrade.activities.BarterCompatActivity
import com.ixvivel.dayrtrade.activities.CityTraderCompatActivity
import com.ixvivel.dayrtrade.activities.ItemsListActivity
import com.ixvivel.dayrtrade.activities.ProfileSettingsActivity
import com.ixvivel.dayrtrade.activities.SettingsActivity
import com.ixvivel.dayrtrade.activities.ShoppingListActivity
import com.ixvivel.dayrtrade.activities.TradingRoutesActivity
import com.ixvivel.dayrtrade.activities.TransportListActivity
import com.ixvivel.dayrtrade.activities.WeaponListActivity
import com.ixvivel.dayrtrade.activities.craftingScreen.CraftingActivity
import com.ixvivel.dayrtrade.helper.Utils.CreateToast
import com.ixvivel.dayrtrade.helper.Utils.FontManager
import com.ixvivel.dayrtrade.helper.Utils.IOHelper
import com.ixvivel.dayrtrade.helper.Utils.MenuTintUtils.tintAllIcons
import com.ixvivel.dayrtrade.helper.Utils.openActivity
import com.ixvivel.dayrtrade.helper.Utils.sendMail
import com.ixvivel.dayrtrade.objects.Armor
import com.ixvivel.dayrtrade.objects.StartScreenHelper
import com.ixvivel.dayrtrade.objects.Transport
import com.ixvivel.dayrtrade.objects.dataBases.ArmorDB
import com.ixvivel.dayrtrade.objects.dataBases.CityDB
import com.ixvivel.dayrtrade.objects.dataBases.TransportDB

open class BaseAppCompatActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var toolbar: Toolbar

    private var navigationView: NavigationView? = null
    private var drawerLayout: DrawerLayout? = null
    private var helpPreview: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.setLocale(this)
        super.onCreate(savedInstanceState)
    }

    // Binds the toolbar, navigation drawer, help preview and drawer header once the layout is set
    fun afterCreated() {
        val context = this

        toolbar = findViewById<Toolbar>(R.id.toolbar)
        navigationView = findViewById(R.id.navigation_drawer)
        drawerLayout = findViewById(R.id.drawer_layout)
        helpPreview = findViewById(R.id.help_preview)

        // The map menu group is hidden unless the stored settings mark early access.
        if(!IOHelper.isEarlyAccess(context)) {
            navigationView?.menu?.findItem(R.id.nav_menu_map_group)?.isVisible = false
        }

        val btnClose: ImageButton? = findViewById(R.id.help_preview_close)
        if(btnClose != null) {
            btnClose.setOnClickListener {
                findViewById<LinearLayout>(R.id.help_preview).visibility = View.GONE
            }
        }

        // Drawer toggle, item listener and header are set up only when the layout has both the
        // drawer and the navigation view.
        if (navigationView != null && drawerLayout != null) {
            setSupportActionBar(toolbar)
            val actionBarDrawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close)
            drawerLayout?.addDrawerListener(actionBarDrawerToggle)
            actionBarDrawerToggle.syncState()
            navigationView?.setNavigationItemSelectedListener(this)

            val settings = IOHelper.getSettings(context)
            val tdb = TransportDB(context)
            val adb = ArmorDB(context)
            val cdb = CityDB(context)

            // The header is the first (index 0) view added to the navigation view.
            val navHeader: View? = navigationView!!.getHeaderView(0)

            if (navHeader != null && settings != null) {
                // The header is filled only when starting city, transport and load are all set
                // (none is -1); otherwise it is hidden.
                if (!(settings.startingCity == -1 ||
                            settings.transportId == -1 ||
                            settings.equipmentLoad == -1)) {

                    val transport: Transport = tdb.getTransportById(settings.transportId)
                    val armor: Armor = adb.getArmorById(settings.armorId)

                    val tvSc: TextView =
                        navHeader.findViewById(R.id.nav_header_starting_city)
                    tvSc.text = cdb.getCityById(settings.startingCity).name
                    tvSc.typeface = FontManager.setFreeMono(context)

                    val tvArm: TextView =
                        navHeader.findViewById(R.id.nav_header_armor_name)
                    tvArm.text = armor.name
                    tvArm.typeface = FontManager.setFreeMono(context)

                    val tvTn: TextView =
                        navHeader.findViewById(R.id.nav_header_transport_name)
                    tvTn.text = transport.name
                    tvTn.typeface = FontManager.setFreeMono(context)

                    val tvTc: TextView =
                        navHeader.findViewById(R.id.nav_header_transport_capacity)
                    // Shows used weight over total capacity, with equipmentLoad as a percent: for
                    // capacity 200 and load 50 the left side is 200/100*50 = 100.
                    tvTc.text = "${Utils.getFormattedWeight(
                        context, transport.capacity/100*settings.equipmentLoad.toDouble())} / ${Utils.getFormattedWeight(
                        context, transport.capacity)}"
                    tvTc.typeface = FontManager.setFreeMono(context)

                    val iv: ImageView =
                        navHeader.findViewById(R.id.nav_header_transport_icon)
                    iv.setImageBitmap(IOHelper.getImageFromAssets(context,
                        IOHelper.IMAGE_TYPE_TRANSPORT, settings.transportId))

                    val ivA: ImageView =
                        navHeader.findViewById(R.id.nav_header_armor_icon)
                    ivA.setImageBitmap(IOHelper.getImageFromAssets(context,
                        IOHelper.IMAGE_TYPE_ARMOR, settings.armorId))

                    val bar: ProgressBar =
                        navigationView!!.getHeaderView(0).findViewById(
                            R.id.nav_header_transport_load)

                    CreateToast(context, "${settings.equipmentLoad}", true)
                    // The load percentage becomes the bar's primary progress, while
                    // secondaryProgress 100 draws the full track behind it.
                    bar.progress = settings.equipmentLoad
                    bar.secondaryProgress = 100
                } else {
                    navHeader.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Without a drawer this returns false. Otherwise every item, including unmatched ids and
     * sendMail, closes the drawer and then finishes this activity.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        if (navigationView == null || drawerLayout == null)
            return false
        when (menuItem.itemId) {
            R.id.action_armor_list -> openActivity(this, ArmorListActivity::class.java, true)
            R.id.action_city_trades -> openActivity(this, CityTraderCompatActivity::class.java, true)
            R.id.action_crafting -> openActivity(this, CraftingActivity::class.java, true)
            R.id.action_item_list -> openActivity(this, ItemsListActivity::class.java, true)
            R.id.action_profile_settings -> openActivity(this, ProfileSettingsActivity::class.java, true)
            R.id.action_send_mail -> sendMail(this)
            R.id.action_settings -> openActivity(this, SettingsActivity::class.java, true)
            R.id.action_shopping_list -> openActivity(this, ShoppingListActivity::class.java, true)
            R.id.action_survivor_trader -> openActivity(this, BarterCompatActivity::class.java, true)
            R.id.action_trade_routes -> openActivity(this, TradingRoutesActivity::class.java, true)
            R.id.action_transport_list -> openActivity(this, TransportListActivity::class.java, true)
            R.id.action_weapon_list -> openActivity(this, WeaponListActivity::class.java, true)
        }
        drawerLayout!!.closeDrawer(GravityCompat.START)
        finish()
        return true
    }

    /**
     * The base context is wrapped with the chosen locale before super receives it, so resources
     * resolve in that language from the start.
     */
    override fun attachBaseContext(newBase: Context) {
        val context = LocaleManager.setLocale(newBase)
        super.attachBaseContext(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleManager.setLocale(this)
    }

    /**
     * Order of handling: an open drawer closes first, then a visible help panel is hidden, and
     * only then goBack runs.
     */
    override fun onBackPressed() {
        if(drawerLayout == null) {
            goBack()
        } else {
            if (drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                drawerLayout!!.closeDrawer(GravityCompat.START)
            } else {
                if(helpPreview != null) {
                    if(helpPreview!!.visibility == View.VISIBLE) {
                        helpPreview!!.visibility = View.GONE
                    } else {
                        goBack()
                    }
                } else {
                    goBack()
                }
            }
        }
    }

    // On the start screen a second back press within two seconds goes home; elsewhere it returns to the start screen
    private fun goBack() {
        val context = this
        val settings = IOHelper.getSettings(context)

        // Compares this activity's simple class name with the "SimpleClassName" extra carried by
        // the configured start screen intent.
        if(this::class.java.simpleName ==
            StartScreenHelper.getStartScreenIntent(context, settings.startScreen)
                .getStringExtra("SimpleClassName")) {
            if (!doubleBackToExitPressedOnce) {
                CreateToast(context,
                    this.getString(R.string.press_back),
                    false)
                doubleBackToExitPressedOnce = true
            } else {
                // Launching the home screen sends the app to the background instead of finishing
                // the start screen.
                val startMain = Intent(Intent.ACTION_MAIN)
                startMain.addCategory(Intent.CATEGORY_HOME)
                startMain.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(startMain)
            }
            // The flag is reset two seconds after every press on the start screen, so only a
            // second press inside that window goes home.
            Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        } else {
            // Any other screen replaces itself with the start screen.
            startActivity(StartScreenHelper.getStartScreenIntent(context, settings.startScreen))
            finish()
        }
    }

    /**
     * Written only by goBack: set on the first back press on the start screen and cleared by the
     * delayed reset.
     */
    internal var doubleBackToExitPressedOnce = false

    /**
     * The help action is shown only when the current layout contains the help panel.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.options_menu, menu)
        tintAllIcons(menu, ContextCompat.getColor(this, R.color.lightOchre))
        // For an empty menu the range is 0..-1, so the loop does not run.
        for(i in 0..(menu.size()-1)) {
            val item = menu.getItem(i)
            if(item.itemId == R.id.action_help) {
                item.isVisible = findViewById<View?>(R.id.help_preview) != null
            }
        }
        return true
    }

    /**
     * The help action toggles the panel between GONE and VISIBLE, and any other non-GONE state
     * becomes GONE. The action is consumed even when there is no panel, while other items return
     * false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_help -> {
                if(helpPreview != null && helpPreview!!.visibility == View.GONE) {
                    helpPreview!!.visibility = View.VISIBLE
                } else {
                    if (helpPreview != null) {
                        helpPreview!!.visibility = View.GONE
                    }
                }
                true
            }
            else -> {
                false
            }
        }
    }
}
