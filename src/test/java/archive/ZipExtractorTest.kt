/*
 * Builds small archives with ZipOutputStream in a TemporaryFolder and unzips them over a config
 * directory that holds old.json. A successful unzip must replace the directory's content, while a
 * refused or empty archive must leave it as it was. After each unzip the folder may hold only
 * config besides the junit-named files TemporaryFolder creates, so no working directory may be
 * left behind.
 */
package archive

import app.archive.ZipManagerFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ZipExtractorTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Each pair is an entry name and its text; no pairs gives an archive with no entries.
     */
    private fun zip(vararg entries: Pair<String, String>): File {
        val file = folder.newFile()
        ZipOutputStream(file.outputStream()).use { out ->
            entries.forEach { (name, text) ->
                out.putNextEntry(ZipEntry(name))
                out.write(text.toByteArray())
                out.closeEntry()
            }
        }
        return file
    }

    @Test
    fun unzipReplacesTheTargetWithTheArchiveContent() {
        val target = File(folder.root, "config")
        File(target, "old.json").apply { parentFile!!.mkdirs(); writeText("old") }

        val ok = ZipManagerFactory().create().unzip(zip("a.json" to "A", "screens/b.json" to "B"), target)

        assertTrue(ok)
        assertEquals("A", File(target, "a.json").readText())
        assertEquals("B", File(target, "screens/b.json").readText())
        assertFalse(File(target, "old.json").exists())
        assertEquals(listOf("config"), folder.root.list()!!.filter { !it.startsWith("junit") })
    }

    @Test
    fun entryLeavingTheTargetIsRefusedAndTheTargetKept() {
        val target = File(folder.root, "config")
        File(target, "old.json").apply { parentFile!!.mkdirs(); writeText("old") }

        try {
            // With the target at root/config, ../../evil.txt resolves to evil.txt in root's
            // parent, outside the target. A SecurityException is therefore expected even though
            // ok.json came first.
            ZipExtractor().unzip(zip("ok.json" to "x", "../../evil.txt" to "x"), target)
            fail()
        } catch (expected: SecurityException) {
        }
        assertEquals("old", File(target, "old.json").readText())
        assertFalse(File(folder.root.parentFile, "evil.txt").exists())
        assertEquals(listOf("config"), folder.root.list()!!.filter { !it.startsWith("junit") })
    }

    @Test
    fun anArchiveWithNoEntriesKeepsTheTarget() {
        val target = File(folder.root, "config")
        File(target, "old.json").apply { parentFile!!.mkdirs(); writeText("old") }

        assertFalse(ZipExtractor().unzip(zip(), target))
        assertEquals("old", File(target, "old.json").readText())
    }
}
