package sampler;

import com.ralvalor.sdk.android.audio.sampler.NativeSampler;

/**
 * Wraps a native sampler instance and delegates sample loading and playback
 * to the native layer.
 */
public class Sampler extends NativeSampler {

  public Sampler(long samplingFrequency, float talkVolume) {
    // The native pointer is stored in the inherited field, and every call passes it back.
    nativePointer = nativeInitSampler(samplingFrequency, talkVolume);
  }

  /**
   * type and loop are passed unchanged to the native layer.
   */
  public void loadUrl(String sound, int type, int loop) {
    nativeLoadUrl(nativePointer, sound, type, loop);
  }

  public void playSample(int slot) {
    nativePlaySample(nativePointer, slot);
  }
}
