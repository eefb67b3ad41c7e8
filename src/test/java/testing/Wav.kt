package testing

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The stand-in microphone's source (`wav:<path>`): a 16-bit mono WAV file of [samples] at [rate] Hz. */
object Wav {
    fun write(rate: Int, samples: Int, sample: (Int) -> Int): File {
        val data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) data.putShort(sample(i).toShort())
        return File.createTempFile("sound", ".wav").apply { deleteOnExit(); writeBytes(data.array()) }
    }
}
