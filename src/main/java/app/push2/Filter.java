/*
 * A single predicate that says whether a given PushMessage.NotificationPush is accepted.
 */
package app.push2;

import app.push.PushMessage;

public interface Filter {
    public boolean accept(PushMessage.NotificationPush push);
}
