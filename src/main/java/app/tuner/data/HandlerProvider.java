/*
 * Supplies an Android Handler to code that needs one for posting work.
 */
package app.tuner.data;

import android.os.Handler;

public interface HandlerProvider {
    Handler getHandler();
}
