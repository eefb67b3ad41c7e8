package app.music;

import java.util.List;

/**
 * Supplies an untyped List, so callers must cast each element.
 */
public interface ItemsProvider {
    List getItems();
}
