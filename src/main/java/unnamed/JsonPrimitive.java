/*
 * One Object field holds a String, a Number or a boxed Boolean. The constructor picks which, so
 * readers of value test its type with instanceof.
 */
package unnamed;

/**
 * A JSON string, number or boolean.
 */
public final class JsonPrimitive extends JsonElement {
    public final Object value;

    public JsonPrimitive(String value) {
        this.value = value;
    }

    public JsonPrimitive(Number value) {
        this.value = value;
    }

    public JsonPrimitive(boolean value) {
        this.value = value;
    }
}
