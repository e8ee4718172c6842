/*
 * Immutable Event implementation: the constructor rejects a null payload or priority with
 * NullPointerException while code may be null, and equals, hashCode and toString all cover the
 * three fields.
 */
package transport;

import com.google.android.datatransport.Priority;

final class EventValue extends Event {
    private final Integer code;
    private final Object payload;
    private final Priority priority;

    EventValue(Integer code, Object payload, Priority priority) {
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
    }

    @Override
    public Integer getCode() {
        return this.code;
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
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event other = (Event) o;
            Integer num = this.code;
            // Compares code null-aware, then payload and priority; any Event with equal getters
            // counts as equal, not only an EventValue.
            if ((num != null ? !num.equals(other.getCode()) : other.getCode() != null) || !this.payload.equals(other.getPayload()) || !this.priority.equals(other.getPriority())) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        Integer num = this.code;
        // Mixes each field in with XOR and multiplication by 1000003; a null code contributes 0,
        // so it starts as (0 ^ 1000003) * 1000003 before the payload is folded in.
        return (((((num == null ? 0 : num.hashCode()) ^ 1000003) * 1000003) ^ this.payload.hashCode()) * 1000003) ^ this.priority.hashCode();
    }

    @Override
    public String toString() {
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}
