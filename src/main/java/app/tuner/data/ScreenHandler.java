/*
 * Contract for a screen that can hide, handle back presses and take a SettingsWriter.
 */
package app.tuner.data;

public interface ScreenHandler {
    void hide();

    boolean onBackPressed();

    void setListener(SettingsWriter settingsWriter);
}
