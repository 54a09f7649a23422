/*
 * Shows a splash screen whose progress bar fills over at least half a second, then opens a start
 * screen and finishes itself. onCreate prepares the app through Utils.IOHelper and fills the logo,
 * version and font. onStart starts a background thread that posts each progress value to the main
 * thread, and picks the target intent from the stored start screen. The update that reaches 100
 * calls loadStartScreen, which finishes this activity and starts that intent.
 */
package com.ixvivel.dayrtrade.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ixvivel.dayrtrade.R
import com.ixvivel.dayrtrade.helper.BaseAppCompatActivity
import com.ixvivel.dayrtrade.helper.Utils
import com.ixvivel.dayrtrade.objects.Settings
import com.ixvivel.dayrtrade.objects.StartScreenHelper

class SplashScreenActivity : BaseAppCompatActivity() {

    private lateinit var context: Context

    private lateinit var settings: Settings

    private lateinit var nextView: Intent

    private val TAG = this.javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        context = this
        Utils.IOHelper.initApplication(context)
        // Must run here, before onStart, because onStart reads the lateinit settings that init()
        // assigns.
        init()
    }

    override fun onStart() {
        super.onStart()
        startProgress(0,500)
        // Assigned after the thread has started, yet always before it is used: the progress
        // updates are posted to a main-thread Handler, so none of them can run until onStart
        // returns.
        nextView = when {
            // With no start screen stored, the onboarding is opened instead.
            settings.startScreen != StartScreenHelper.NONE -> StartScreenHelper.getStartScreenIntent(context, settings.startScreen)
            else -> StartScreenHelper.getStartScreenIntent(context, StartScreenHelper.BOARDING)
        }
    }

    private fun startProgress(from:Int, to:Int) {
        // Created on the main thread, so the posted runnables run there and may touch views.
        val handler = Handler()

        // Steps the progress bar from start to end on a background thread and opens the start screen at 100 %
        class Task(private val start: Int, val end: Int) : Runnable {

            override fun run() {
                for(i in start..end){
                    // Percent of the way to end, e.g. i = 250 of end 500 gives 50; with from 0 the
                    // loop runs end + 1 steps, each at least 1 ms apart.
                    val round = Math.round(i.toFloat() / end * 100)
                    try {
                        Thread.sleep(1)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    handler.post(
                            object : Runnable {
                                override fun run() {
                                    val progressBar = findViewById<ProgressBar>(R.id.splash_screen_progressbar)
                                    progressBar.progress = round
                                    if (round >= 100){
                                        loadStartScreen()
                                    }
                                }
                            }
                    )
                }

            }

        }

        Thread(Task(from, to) ).start()
    }

    /**
     * Left empty so back does nothing while the splash is running.
     */
    override fun onBackPressed() {

    }

    internal fun loadStartScreen(){
        // The last steps (498 to 500 of 500) all round to 100, so only the first of them opens
        // the start screen.
        if (isFinishing) return
        finish()
        context.startActivity(nextView)
    }

    private fun init(){
        // Read by onStart to choose the start screen, so it must be set in onCreate.
        settings = Utils.IOHelper.getSettings(context)
        findViewById<TextView>(R.id.toolbar_label_city_vendors).setTypeface(Utils.FontManager.setFreeMono(context))
        findViewById<TextView>(R.id.splash_screen_version).text = Utils.IOHelper.getVersion(context)
        findViewById<ImageView>(R.id.splash_screen_logo_day_r).setImageBitmap(Utils.IOHelper.getImageFromAssets(context, "images/logo_white.png"))
    }
}
