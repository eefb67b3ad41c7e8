/*
 * Contract for a view holding an on/off state, visibility and text.
 */
package ads.debug;

public interface ToggleView {

    boolean isActive();

    void setActive(boolean active);

    void setVisibility(boolean visibility);

    void setText(String text);
}
