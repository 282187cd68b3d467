/*
 * Starts one activity in Robolectric with native graphics: either the class named by the activity
 * system property, or the package's launcher activity. It then lets the looper and background
 * threads run, renders the window's decor view to a PNG and prints every visible text. Nothing is
 * asserted.
 */
package com.lansadex.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start in its host, Robolectric (README): starts the launcher activity, or the one named
 * with -Dactivity=<class>, draws its window to target/start-<Activity>.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // A missing or blank property, such as -Dactivity= with no value, falls back to the launch
        // intent's component.
        val name = System.getProperty("activity").orEmpty().ifBlank {
            app.packageManager.getLaunchIntentForPackage(app.packageName)?.component?.className
                ?: error("no launcher activity: name one with -Dactivity=<class>")
        }
        // The cast is not checked here, so a class that is not an Activity is only caught when
        // Robolectric tries to build it.
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        // Two seconds of the screen's time, in which its background loads come back
        repeat(40) {
            // idleFor only moves the looper's clock; the real sleep gives worker threads time to
            // post their results, about 1 s of real time for 2 s of looper time.
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory of the test run.
        val png = File("target/start-${activity.javaClass.simpleName}.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("drawn to ${png.absolutePath}")
        texts(root).forEach(::println)
    }

    /**
     * Walks depth first in child order; a view that is not shown hides its whole subtree, and
     * blank texts are skipped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
