/*
 * Getter-only description of a media item: name, duration, size, MIME type, URL, live flag and
 * extras.
 */
package media;

import java.util.Map;

public interface ContentInfo {
    String getName();

    long getDuration();

    boolean isLive();

    long getSize();

    String getMimeType();

    String getUrl();

    Map getExtras();
}
