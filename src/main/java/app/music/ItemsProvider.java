package app.music;

import java.util.List;

/**
 * Supplies the tones.
 */
public interface ItemsProvider {
    List<Tone> getItems();
}
