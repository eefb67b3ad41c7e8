package audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioConfig {

  /**
   * Shared instance holding the device's output sample rate and frames per buffer,
   * falling back to 48000 and 480 when the system does not report them.
   */
  private static AudioConfig instance;
  /**
   * These defaults remain in place when the system reports no value.
   */
  private int sampleRate = 48000;
  private int framesPerBuffer = 480;

  private AudioConfig(Context context) {
    AudioManager am =
        (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    String sampleRateStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
    if (sampleRateStr != null) {
      // parseInt throws NumberFormatException if the reported property is not numeric.
      sampleRate = Integer.parseInt(sampleRateStr);
    }
    String frameSizeStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
    if (frameSizeStr != null) {
      framesPerBuffer = Integer.parseInt(frameSizeStr);
    }
  }

  public static AudioConfig getInstance(Context context) {
    // The values are read once, and later device changes are not reflected. The context is used
    // only here and is not kept.
    if (instance == null) {
      instance = new AudioConfig(context);
    }
    return instance;
  }

  public int getSampleRate() {
    return sampleRate;
  }

  public int getFramesPerBuffer() {
    return framesPerBuffer;
  }

}
