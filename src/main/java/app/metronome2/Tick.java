/*
 * Immutable value holding one tick index.
 */
package app.metronome2;

public final class Tick {
   private final int index;

   public Tick(int index) {
      this.index = index;
   }

   public final int getIndex() {
      return this.index;
   }

   /**
    * Equality and hash use only the index, so two Tick(3) instances are equal and both hash to 3.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof Tick)) {
         return false;
      }
      Tick tick = (Tick) other;
      return this.index == tick.index;
   }

   @Override
   public int hashCode() {
      return this.index;
   }

   @Override
   public String toString() {
      return "Tick(index=" + this.index + ")";
   }
}
