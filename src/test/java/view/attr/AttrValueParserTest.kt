/*
 * Checks resolveViewId. The @+id and @id forms of one name give the same id, while different names
 * give different ids. Reserved names give their R.id values, and @ followed by a number gives that
 * number.
 */
package view.attr

import com.ralvalor.android.sdk.dynamic_screen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttrValueParserTest {

    @Test
    fun pageIdsResolveToOneIdPerNameAndTheFixedIdsToR() {
        val start = AttrValueParser.resolveViewId(null, "@+id/start")
        assertEquals(start, AttrValueParser.resolveViewId(null, "@id/start"))
        assertNotEquals(start, AttrValueParser.resolveViewId(null, "@id/close"))
        assertEquals(R.id.ds_metadata_id, AttrValueParser.resolveViewId(null, "@+id/ds_metadata_id"))
        assertEquals(R.id.a, AttrValueParser.resolveViewId(null, "@id/ds_back_button_id"))
        assertEquals(42, AttrValueParser.resolveViewId(null, "@42"))
    }
}
