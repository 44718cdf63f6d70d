/*
 * Takes JsonWriter calls and assembles the matching JsonElement tree in memory instead of text.
 * Open objects and arrays sit on stack, and a member name waits in pendingName until its value
 * arrives. put attaches each new element to whatever is open. The outermost element becomes
 * product, which getTree returns once writing ends.
 */
package unnamed;

import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A JsonWriter that builds a JsonElement tree instead of text.
 */
public class TreeWriter extends JsonWriter {
    public final Deque<JsonElement> stack = new ArrayDeque<JsonElement>();
    public String pendingName;
    /**
     * Stays JsonNull if nothing is ever written.
     */
    public JsonElement product = JsonNull.INSTANCE;

    public TreeWriter() {
        // The StringWriter only satisfies the superclass constructor; none of the overridden
        // methods here write text to it.
        super(new StringWriter());
    }

    public JsonElement getTree() {
        return product;
    }

    /**
     * With a name pending, the top of the stack must be a JsonObject; without one it must be a
     * JsonArray, or the cast fails. Example: beginObject, name("a"), value("x"), endObject leaves
     * product as an object with member a = "x".
     */
    public final void put(JsonElement value) {
        if (pendingName != null) {
            ((JsonObject) stack.peek()).members.put(pendingName, value);
            pendingName = null;
        } else if (stack.isEmpty()) {
            product = value;
        } else {
            ((JsonArray) stack.peek()).elements.add(value);
        }
    }

    @Override
    public JsonWriter beginObject() {
        JsonObject object = new JsonObject();
        // The container is attached to its parent before it is pushed, so a nested container lands
        // inside the one enclosing it.
        put(object);
        stack.push(object);
        return this;
    }

    @Override
    public JsonWriter endObject() {
        stack.pop();
        return this;
    }

    @Override
    public JsonWriter beginArray() {
        JsonArray array = new JsonArray();
        put(array);
        stack.push(array);
        return this;
    }

    @Override
    public JsonWriter endArray() {
        stack.pop();
        return this;
    }

    @Override
    public JsonWriter name(String name) {
        pendingName = name;
        return this;
    }

    @Override
    public JsonWriter value(String value) {
        put(value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
        return this;
    }

    @Override
    public JsonWriter value(boolean value) {
        put(new JsonPrimitive(value));
        return this;
    }

    @Override
    public JsonWriter value(Number value) {
        put(value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
        return this;
    }

    @Override
    public JsonWriter nullValue() {
        put(JsonNull.INSTANCE);
        return this;
    }
}
