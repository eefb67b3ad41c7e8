/*
 * Supplies an identifier and an auth token, each as an asynchronous Task.
 */
package auth;

import com.google.android.gms.tasks.Task;

public interface AuthTokenSource {

    Task getId();

    Task requestToken(boolean forceRefresh);
}
