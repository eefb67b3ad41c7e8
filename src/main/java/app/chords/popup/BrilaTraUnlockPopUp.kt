package app.chords.popup

import app.ads.control.Level

/**
 * The popup offering to unlock a locked game level with a rewarded video.
 */
data class BrilaTraUnlockPopUp(val level: Level)
