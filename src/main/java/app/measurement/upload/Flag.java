/*
 * A named setting whose value comes from a supplier, with a default to fall back on.
 */
package app.measurement.upload;

public final class Flag {
    public final String name;
    public final Object defaultValue;
    public final ValueSupplier supplier;

    public Flag(String name, Object defaultValue, ValueSupplier supplier) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.supplier = supplier;
    }

    public Object get() {
        // A null from the supplier falls back to defaultValue, so UPLOAD_QUEUE reads false when
        // its supplier yields nothing.
        Object value = supplier.get();
        return value == null ? defaultValue : value;
    }
}
