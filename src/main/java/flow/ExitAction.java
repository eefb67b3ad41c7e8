package flow;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

/**
 * Declaration order fixes ordinal() and the order of values(), so reordering changes both.
 */
public enum ExitAction {
  QUIT,
  RESTART,
  CONTINUE;

  /** All constants, computed once at class load. */
  private static final EnumEntries<ExitAction> allActions = EnumEntriesFactory.of(values());
}
