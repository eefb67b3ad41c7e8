package app.embedded

/**
 * What an embedded page's view does when its controller pauses or resumes: the delayed actions
 * and the video readers it holds stop and start with the page.
 */
internal interface PlaybackCallbacks {
    fun cancelDelayedActions()
    fun pauseVideos()
    fun resumeDelayedActions()
    fun resumeVideos()
}
