/*
 * Members by name in the order first put; putting a repeated name again keeps its first position
 * but takes the last value.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonObject extends JsonElement {
    public final Map<String, JsonElement> members = new LinkedHashMap<String, JsonElement>();
}
