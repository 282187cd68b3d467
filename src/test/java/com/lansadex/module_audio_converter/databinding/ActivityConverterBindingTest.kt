/*
 * Inflates the converter screen's view binding in a plain activity and checks where two of its
 * views are nested.
 */
package com.lansadex.module_audio_converter.databinding

import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityConverterBindingTest {
    @Test
    fun inflateBindsEveryView() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // bind() throws unless every id is there in its declared type
        val binding = ActivityConverterBinding.inflate(activity.layoutInflater)
        // titleBar sits directly in the root, and audioClip sits directly inside layoutClip.
        assertEquals(binding.root, binding.titleBar.parent)
        assertEquals(binding.layoutClip, binding.audioClip.parent)
    }
}
