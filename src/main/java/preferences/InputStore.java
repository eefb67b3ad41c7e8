/*
 * Declares string-keyed storage for text and image inputs, with listeners that can be added and
 * removed.
 */
package preferences;

import java.util.Set;

public interface InputStore {
    void removeListener(Listener listener);
    void addListener(Listener listener);
    String getImageInput(String key);
    Set<String> getTextKeys();
    String getTextInput(String key);
    void setImageInput(String uri, String base64);
    void setTextInput(String key, String strValue);

    /**
     * Each callback gets only the changed key, not its new value.
     */
    interface Listener {
        void onTextChanged(String key);
        void onImageChanged(String uri);
    }
}
