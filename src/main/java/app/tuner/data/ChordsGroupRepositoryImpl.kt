/*
 * Keeps the chord groups produced by a GameEditoLoader and answers lookups by id or by position.
 * At construction, loading is posted to a handler, so the group list stays empty until that
 * runnable runs. Listeners added before then receive onDataChanged once loading finishes. Every
 * lookup throws IllegalArgumentException when nothing matches, including any call made before
 * loading.
 */
package app.tuner.data

import app.ads.control.Level

/**
 * {@inheritDoc}
 *
 * The game chords groups are loaded asynchronously via a [GameEditoLoader].
 */
class ChordsGroupRepositoryImpl(
    parser: GameEditoLoader,
    handlerProvider: HandlerProvider
) : TunerRepository {
    private val groups = mutableListOf<AldaTraGroup>()
    private val listeners = mutableListOf<TunerRepository.RepositoryListener>()

    /**
     * Posting moves the load out of the constructor. Queries made before the posted block runs see
     * no groups.
     */
    init {
        handlerProvider.getHandler()
            .post {
                onGroupsLoaded(parser)
            }
    }

    private fun onGroupsLoaded(parser: GameEditoLoader) {
        // Appends to the existing list rather than replacing it, then notifies the listeners in
        // the order they were added.
        groups.addAll(parser.loadGroups())
        notifyRepositoryListeners()
    }

    private fun notifyRepositoryListeners() {
        for (listener in listeners) {
            listener.onDataChanged()
        }
    }

    /**
     * Linear search by id. If two groups share an id, the first one in load order is returned.
     */
    override fun findItem(chordsGroupId: String): AldaTraGroup =
        groups.find { it.id == chordsGroupId } ?: throw IllegalArgumentException(
            "Cannot find AldaTraGroup with id : $chordsGroupId"
        )

    /**
     * Returns a new list, so changes the caller makes do not reach the group's own level list.
     */
    override fun findItems(chordsGroupId: String): List<Level> =
        findItem(chordsGroupId).levelList.toMutableList()

    override fun getAll(): List<String> = groups.map {
        it.id
    }

    /**
     * Matches on chordGroupPosition, not on list order. For example, index 2 returns the group
     * whose position is 2, wherever it sits in the list.
     */
    override fun getItemAt(index: Int): AldaTraGroup =
        groups.find { it.chordGroupPosition == index } ?: throw IllegalArgumentException(
            "Cannot find AldaTraGroup with position : $index"
        )

    override fun addListener(listener: TunerRepository.RepositoryListener) {
        // A listener that is already registered, by equality, is not added again, so each listener
        // gets one call per change.
        if (listener in listeners) return

        listeners += listener
    }

    /**
     * Returns the ids of the group's levels in list order, and throws like findItem when the group
     * id is unknown.
     */
    override fun searchItems(chordsGroupId: String): List<String> =
        findItem(chordsGroupId).levelList.map {
            it.id
        }
}
