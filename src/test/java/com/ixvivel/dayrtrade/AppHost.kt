package com.ixvivel.dayrtrade

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import com.ixvivel.dayrtrade.activities.SplashScreenActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host's part: starts the app from its launcher activity and opens each activity it starts. */
object AppHost {

    /** Launches the manifest's launcher activity and follows the app until no further screen opens. */
    fun start(onScreen: (Activity) -> Unit = {}): Activity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return follow(open(launch, onScreen), onScreen)
    }

    /** Starts the app on a first run and finishes the onboarding, which opens the trade routes. */
    fun startPastOnboarding(): Activity {
        val onboarding = start()
        onboarding.findViewById<View>(R.id.intro_btn_finish).performClick()
        return follow(onboarding)
    }

    /** Picks [itemId] in the screen's navigation drawer, as a user does, and returns the screen it opens. */
    fun drawer(from: Activity, itemId: Int): Activity {
        val menu = from.findViewById<NavigationView>(R.id.navigation_drawer).menu
        (from as NavigationView.OnNavigationItemSelectedListener).onNavigationItemSelected(menu.findItem(itemId))
        return follow(from)
    }

    /** Opens the activities that [from] starts, one after the other, and returns the last one. */
    fun follow(from: Activity, onScreen: (Activity) -> Unit = {}): Activity {
        var current = from
        while (true) {
            // Only the splash opens its next screen from a background thread; any other screen has
            // started its next one once the main looper is idle.
            val next = awaitStarted(if (current is SplashScreenActivity) 5000 else 0) ?: return current
            current = open(next, onScreen)
        }
    }

    /** Waits up to [millis] for a started activity of this app, letting background threads post. */
    fun awaitStarted(millis: Long = 5000): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val until = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            val next = app.nextStartedActivity
            if (next != null && next.component?.packageName == RuntimeEnvironment.getApplication().packageName) return next
            if (next == null) Thread.sleep(20)
        } while (System.currentTimeMillis() < until)
        return null
    }

    /** The user leaves the app and comes back to [activity], which stops and starts again. */
    fun leaveAndReturn(activity: Activity) {
        InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(activity); callActivityOnStop(activity)
            callActivityOnRestart(activity); callActivityOnStart(activity); callActivityOnResume(activity)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent, onScreen: (Activity) -> Unit = {}): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        onScreen(activity)
        return activity
    }
}
