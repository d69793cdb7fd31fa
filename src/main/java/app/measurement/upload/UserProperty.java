/*
 * A named user property value; a repeated name overwrites the earlier value in user_attributes.
 */
package app.measurement.upload;

import model.Payload;

public final class UserProperty extends Payload {
    public final String name;
    final Object value;

    public UserProperty(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
