/*
 * Callback that is handed a single File.
 */
package sollevik.sync;

import java.io.File;

public interface FileCallback {
    void accept(File p);
}
