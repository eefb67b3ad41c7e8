/*
 * Immutable event value holding an optional code, a required payload and priority, optional
 * product data and an event context. The constructor enforces the non-null fields. equals and
 * hashCode work against any EventBase and use code, payload, priority and product data. The event
 * context is left out of identity, though toString still prints it.
 */
package app.event;

/**
 * 事件记录
 *
 */
final class EventRecord extends EventBase {
    private final Integer code;
    private final Object payload;
    private final Priority priority;
    private final ProductData productData;
    private final EventContext eventContext;

    /**
     * Payload and priority are checked in that order, so a call with both null fails with "Null
     * payload"; code, productData and eventContext may be null.
     */
    EventRecord(Integer code, Object payload, Priority priority, ProductData productData, EventContext eventContext) {
        this.code = code;
        this.eventContext = eventContext;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        } else {
            this.payload = payload;
            if (priority == null) {
                throw new NullPointerException("Null priority");
            } else {
                this.priority = priority;
                this.productData = productData;
            }
        }
    }

    @Override
    public Integer getCode() {
        return this.code;
    }

    @Override
    public EventContext getEventContext() {
        return this.eventContext;
    }

    @Override
    public Object getPayload() {
        return this.payload;
    }

    @Override
    public Priority getPriority() {
        return this.priority;
    }

    @Override
    public ProductData getProductData() {
        return this.productData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            // Accepts any EventBase, not only EventRecord, and compares through its getters, so
            // another implementation with equal fields counts as equal.
            if (o instanceof EventBase) {
                EventBase that = (EventBase)o;
                // 编码
                Integer thisCode = this.code;
                // Code and product data are nullable, so both sides being null counts as equal;
                // payload and priority are never null here and are compared directly.
                if (thisCode == null) {
                    if (that.getCode() != null) {
                        return false;
                    }
                } else if (!thisCode.equals(that.getCode())) {
                    return false;
                }

                if (!this.payload.equals(that.getPayload())) {
                    return false;
                }

                if (!this.priority.equals(that.getPriority())) {
                    return false;
                }

                // 产品数据
                ProductData thisProductData = this.productData;
                if (thisProductData == null) {
                    if (that.getProductData() != null) {
                        return false;
                    }
                } else if (!thisProductData.equals(that.getProductData())) {
                    return false;
                }

                // The event context is read but not compared.
                that.getEventContext();
                return true;
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Each field is folded in with XOR and then multiplied by 1000003, with null fields
        // contributing 0; only the fields that equals compares take part, so equal records hash
        // alike.
        int h = (this.code == null ? 0 : this.code.hashCode()) ^ 1000003;
        h *= 1000003;
        h ^= this.payload.hashCode();
        h *= 1000003;
        h ^= this.priority.hashCode();
        h *= 1000003;
        return (h ^ (this.productData != null ? this.productData.hashCode() : 0)) * 1000003;
    }

    @Override
    public String toString() {
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + ", productData=" + this.productData + ", eventContext=" + this.eventContext + "}";
    }
}
