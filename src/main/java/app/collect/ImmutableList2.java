/*
 * Immutable list that can be extended with plusAll or rebuilt through a mutable Builder, whose
 * build returns a new ImmutableList2.
 */
package app.collect;

import java.util.Collection;
import java.util.List;

import markers.IndexedCollection;
import markers.MapMarker;
import markers.ModifiableCollection;

public interface ImmutableList2 extends ImmutableList, Collection, MapMarker {
    ImmutableList2 plusAll(Collection elements);

    Builder builder();

    public interface Builder extends List, Collection, IndexedCollection, ModifiableCollection {
        ImmutableList2 build();
    }

    public abstract static class Lists {
        /**
         * Delegates to ImmutableList.Factory.subList, so the result is typed as a plain
         * ImmutableList.
         */
        public static ImmutableList subList(ImmutableList2 list, int fromIndex, int toIndex) {
            return ImmutableList.Factory.subList(list, fromIndex, toIndex);
        }
    }
}
