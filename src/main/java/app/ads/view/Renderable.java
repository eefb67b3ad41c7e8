/*
 * Renders itself and accepts a VisibilityTarget to bind its visibility to.
 */
package app.ads.view;

public interface Renderable {

    void render();

    void bindVisibility(VisibilityTarget indicator);
}
