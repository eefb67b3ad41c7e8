/*
 * Holds five Gb.a_2 instances created once when the class loads; the static accessors hand out
 * these shared objects, so every caller of a given accessor gets the same instance.
 */
package content;

public abstract class Contents {
    private static final Gb.a_2 primary = new Gb.a_2();
    private static final Gb.a_2 secondary = new Gb.a_2();
    private static final Gb.a_2 quinary = new Gb.a_2();
    private static final Gb.a_2 quaternary = new Gb.a_2();
    private static final Gb.a_2 tertiary = new Gb.a_2();

    public static final Gb.a_2 primary() {
        return primary;
    }

    public static final Gb.a_2 secondary() {
        return secondary;
    }

    public static final Gb.a_2 quinary() {
        return tertiary;
    }

    public static final Gb.a_2 quaternary() {
        return quaternary;
    }

    public static final Gb.a_2 tertiary() {
        return quinary;
    }

}
