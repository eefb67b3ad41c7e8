package app.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import okio.FileSystem;
import okio.Path;

public abstract class FileSystemUtils {

    // If the file does not exist, creates it. Note: Parent directories must already exist
    public static final void createFileIfMissing(FileSystem file, Path entry) throws IOException {
        if (file.exists(entry))
            return;
        // Opening a sink creates an empty file; closing it straight away writes nothing.
        Utils.closeQuietly(file.sink(entry));
        return;
    }



    // Recursively deletes the children of the specified directory, keeping the directory itself.
    // Does nothing if it does not exist; the first failure is rethrown after all children were tried
    public static final void deleteRecursively(FileSystem file, Path entry) {
        try {
            List files;
            try {
                // A missing directory counts as nothing to delete.
                files = file.list(entry);
            } catch (final FileNotFoundException e) {
                return;
            }
            int i = 0;
            IOException result = null;
            int count = files.size();
            while (i < count) {
                Path e = (Path) files.get(i);
                try {
                    if (file.metadata(e).isDirectory())
                        deleteRecursively(file, e);
                    file.delete(e);
                } catch (final IOException ioe) {
                    // Only the first failure is kept; later failures are dropped so the remaining
                    // siblings are still tried.
                    if (result == null)
                        result = ioe;
                }
                ++i;
            }
            if (result != null)
                throw result;
        } catch (Throwable thrown) {
            // Surfaces the IOException even though the method declares no throws clause.
            throw sneakyThrow(thrown);
        }
        return;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
