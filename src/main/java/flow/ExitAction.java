package flow;

import enums.a_2;
import enums.b_2;

/**
 * Declaration order fixes ordinal() and the order of values(), so reordering changes both.
 */
public enum ExitAction {
  QUIT,
  RESTART,
  CONTINUE;

  /** All constants, computed once at class load. */
  private static final a_2 allActions = b_2.a(values());
}
