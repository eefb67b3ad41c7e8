/*
 * Singleton Ib.b_2.b_3 whose a() always yields zero as a Long; the private constructor leaves
 * INSTANCE as the only object.
 */
package content;

public final class EmptyContent extends Ib.b_2.b_3 {

    public static final EmptyContent INSTANCE = new EmptyContent();

    private static final long ZERO = 0;

    private EmptyContent() {
    }

    @Override
    public Long a() {
        return ZERO;
    }

    @Override
    public String toString() {
        return "EmptyContent";
    }
}
