/*
 * Holds one object reference fixed at construction and returns it on request.
 */
package app.util;

public class ValueHolder {
    private final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }
}
