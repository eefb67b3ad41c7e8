/*
 * Storage operations for stored events, each an integer id with serialized JSON.
 */
package events.storage;

import java.util.List;

public interface StoredEventDao {
    void insertAll(java.util.List<StoredEvent> events);

    void insert(StoredEvent event);

    List<StoredEvent> getAll();

    StoredEvent getFirst();

    void delete(StoredEvent event);

    void deleteByIds(List<Integer> ids);

    int count();
}
