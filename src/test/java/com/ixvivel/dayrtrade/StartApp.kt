/*
 * Drives the app under Robolectric with native graphics. For each activity that AppHost.start
 * hands back, it prints the visible texts and writes a numbered PNG of the window. texts walks the
 * view tree depth-first, so the listing follows child order.
 */
package com.ixvivel.dayrtrade

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): launches the launcher activity as a device would and follows it to the
 * start screen, printing each screen's visible texts and writing its screenshot to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        var shown = 0
        // shown is incremented before each call, so file numbers start at 1 and keep the order in
        // which the screens arrived.
        AppHost.start { activity -> show(activity, ++shown) }
    }

    private fun show(activity: Activity, index: Int) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.name}")
        texts(root).forEach { println("   $it") }
        // Width and height are raised to at least 1 because createBitmap rejects a zero size,
        // which a window not yet laid out would report.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen-$index-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: ${file.path}")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
