package runtime;

/**
 * Thrown by a switch over an enum that reaches a constant it has no case for.
 */
public class NoWhenBranchException extends kotlin.NoWhenBranchMatchedException {
}
