package threading

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExecutorFactoryTest {

    @Test
    fun postedWorkRunsLaterOnTheMainThreadInOrder() {
        val ran = mutableListOf<String>()
        val executor = ExecutorFactory().create()
        executor.post { ran += "first:" + (Looper.myLooper() == Looper.getMainLooper()) }
        executor.post { ran += "second" }
        assertEquals(emptyList<String>(), ran)

        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first:true", "second"), ran)
    }
}
