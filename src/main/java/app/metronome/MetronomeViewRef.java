package app.metronome;

/**
 * Handle of one metronome screen, passed with the MetronomeController calls that a screen makes.
 */
public interface MetronomeViewRef {
}
