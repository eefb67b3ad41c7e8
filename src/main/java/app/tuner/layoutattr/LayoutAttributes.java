/*
 * Holds one shared list of attribute appliers, built once in the static initializer in this order:
 * generic, margin, frame, linear and constraint.
 */
package app.tuner.layoutattr;

import java.util.List;

import util.ListFactory;

public abstract class LayoutAttributes {
    private static final ConstraintLayoutAttributes constraintAttributes;
    /**
     * Public and not final, so any code can replace this list.
     */
    public static List handlers;
    private static final AttributeApplier frameAttributes = new FrameLayoutAttributes();
    private static final AttributeApplier genericAttributes = new GenericAttributes();
    private static final AttributeApplier linearAttributes = new LinearLayoutAttributes();
    private static final AttributeApplier marginAttributes = new MarginAttributes();

    static {
        // The static block comes after the applier field initializers, so those fields are already
        // set when the list is built; moving the block above them would put nulls into handlers.
        ConstraintLayoutAttributes constraintLayoutAttributes = new ConstraintLayoutAttributes();
        constraintAttributes = constraintLayoutAttributes;
        handlers = ListFactory.listOf(new AttributeApplier[]{
            genericAttributes,
            marginAttributes,
            frameAttributes,
            linearAttributes,
            constraintLayoutAttributes
        });
    }
}
