/*
 * Builds an image import action from a SolleVikInputImageImportActionView configured through
 * ExtraActionBinder. Its metadata is sent through Lesson's JSON form and read back, and the limits
 * received are passed to FileImageImporter.computeScaledSize. The view produces its action only
 * after onFinishInflate, which is protected on View, so the test calls it by reflection.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity

import actions.InputImageImportAction
import android.view.View
import app.sollevik.binding.ExtraActionBinder
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInputImageImportActionView
import importmetadata.Lesson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileImageImporterTest {

    @Test
    fun anImageInputsLimitsTravelAsJsonAndBoundTheImportedSize() {
        val view = SolleVikInputImageImportActionView(RuntimeEnvironment.getApplication())
        val binder = ExtraActionBinder()
        binder.apply(view, "app:ds_inputImageImportId", "avatar")
        binder.apply(view, "app:ds_inputImageImportMaxWidthPixel", "1000")
        binder.apply(view, "app:ds_inputImageImportMaxHeightPixel", "800")
        View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(view)
        // The metadata is taken from the built action, so this checks what the binder values
        // turned into, not the raw strings.
        val sent = (view.getAction() as InputImageImportAction).inputImageImportMetadata

        val received = Lesson.fromJson(JSONObject(Lesson.toJson(sent).toString()))!!
        assertEquals(listOf("avatar", 1000, 800), listOf(received.id, received.maxWidth, received.maxHeight))
        // JSON with only an id yields null, so the metadata needs both size limits to be read
        // back.
        assertNull(Lesson.fromJson(JSONObject("{\"id\":\"avatar\"}")))

        // 4000 x 2000 in a 1000 x 800 box: the width is the tighter limit, so the scale is 1000 /
        // 4000 = 0.25, giving 1000 x 500.
        val wide = FileImageImporter.computeScaledSize(4000, 2000, received)
        assertEquals(listOf(1000, 500), listOf(wide.width, wide.height))
        // 1000 x 4000: the height limits, so the scale is 800 / 4000 = 0.2, giving 200 x 800 and
        // keeping the 1:4 ratio.
        val tall = FileImageImporter.computeScaledSize(1000, 4000, received)
        assertEquals(listOf(200, 800), listOf(tall.width, tall.height))
    }
}
