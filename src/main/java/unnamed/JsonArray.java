/*
 * An array's elements in order; JsonElementAdapters fills and walks this list directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class JsonArray extends JsonElement {
    public final List<JsonElement> elements = new ArrayList<JsonElement>();
}
