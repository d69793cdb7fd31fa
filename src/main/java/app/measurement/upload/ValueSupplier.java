/*
 * Supplies a flag's current value; a null result makes Flag fall back to its default.
 */
package app.measurement.upload;

public interface ValueSupplier {
    Object get();
}
