package app.push

import androidx.annotation.DrawableRes

/**
 * The small icon of every push notification.
 */
class PushIcon(@DrawableRes val drawableId: Int)
