package view.attr;

/**
 * Options of one inflation, handed by Lesson to its ViewFactory with each tag. Text pages carry
 * none yet.
 */
public final class AdsConfig {
}
