/*
 * A single shared instance stands for JSON null, returned for null tokens and for empty input.
 */
package unnamed;

public final class JsonNull extends JsonElement {
    public static final JsonNull INSTANCE = new JsonNull();
}
