package io.fenteno.ext

/**
 * The state a template component is drawn in; its styles are keyed by these names.
 */
enum class ComponentState {
    normal, selected, highlighted, focused, loading;

    /** The key of this state in a component's styles. */
    val value: String get() = name
}
