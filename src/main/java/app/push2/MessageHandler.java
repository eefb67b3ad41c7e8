/*
 * Accepts incoming Firebase RemoteMessage objects and new registration token strings.
 */
package app.push2;

import com.google.firebase.messaging.RemoteMessage;

public interface MessageHandler {
    void onMessageReceived(RemoteMessage message);

    void onNewToken(String token);
}
