/*
 * Starts InputImageImportActivity with Lesson metadata passed as a JSON string extra. The test
 * checks that setup launches a content picker for a result. It then recreates the activity and
 * checks that the new instance launches no second picker.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity

import android.content.Intent
import importmetadata.Lesson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InputImageImportActivityTest {

    @Test
    fun aRecreatedImportKeepsTheOnePickerItOpened() {
        val intent = Intent(RuntimeEnvironment.getApplication(), InputImageImportActivity::class.java)
            .putExtra("INPUT_IMAGE_IMPORT_METADATA", Lesson.toJson(Lesson("picture", 512, 512)).toString())
        val controller = Robolectric.buildActivity(InputImageImportActivity::class.java, intent).setup()
        // The picker is started for a result, so it is read from the for-result queue rather than
        // from the plain started-activity queue.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(controller.get()).nextStartedActivityForResult.intent.action)

        // The screen turns while the picker is open.
        controller.recreate()

        // The recreated instance must start nothing, so the activity has to carry across
        // recreation the fact that a picker is already open.
        assertNull(shadowOf(controller.get()).nextStartedActivityForResult)
    }
}
