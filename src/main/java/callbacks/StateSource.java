/*
 * Lets Callback2 listeners be added and removed, and exposes a String key.
 */
package callbacks;

public interface StateSource {
    interface Callback2 {
        void onComplete();
    }
    
    void addListener(Callback2 callback);
    void removeListener(Callback2 callback);
    String getKey();
}
