package app.handler

interface PosterFactory {
    /**
     * The name is given to the poster's thread.
     */
    fun createPoster(name: String): Poster
}
