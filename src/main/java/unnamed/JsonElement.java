/*
 * Base type for JSON values. It answers which subtype an instance is through instanceof checks and
 * casts to that subtype. toString serializes the element through JsonIo.write into a lenient
 * JsonWriter over a StringWriter.
 */
package unnamed;

import java.io.IOException;
import java.io.StringWriter;

/**
 * A class representing an element of Json. It could either be a {@link JsonObject}, a
 * {@link JsonArray}, a {@link JsonPrimitive} or a {@link JsonNull}.
 *
 * @see JsonObject
 * @see JsonArray
 */
public abstract class JsonElement {

  public boolean isJsonArray() {
    return this instanceof JsonArray;
  }
  /**
   * Casts only after isJsonArray succeeds. Otherwise it throws IllegalStateException with this
   * element's serialized text in the message, so building the error also runs toString. The other
   * getAs methods follow the same pattern.
   */
  public JsonArray getAsJsonArray() {
    if (isJsonArray()) {
      return (JsonArray) this;
    } else {
      throw new IllegalStateException("Not a JSON Array: " + this);
    }
  }
  public boolean isJsonObject() {
    return this instanceof JsonObject;
  }

  public JsonObject getAsJsonObject() {
    if (isJsonObject()) {
      return (JsonObject) this;
    } else {
      throw new IllegalStateException("Not a JSON Object: " + this);
    }
  }
  public boolean isJsonPrimitive() {
    return this instanceof JsonPrimitive;
  }
  public JsonPrimitive getAsJsonPrimitive() {
    if (isJsonPrimitive()) {
      return (JsonPrimitive) this;
    } else {
      throw new IllegalStateException("Not a JSON Primitive: " + this);
    }
  }
  public boolean isJsonNull() {
    return this instanceof JsonNull;
  }
  @Override public String toString() {
    try {
      StringWriter stringWriter = new StringWriter();
      JsonWriter jsonWriter = new JsonWriter(stringWriter);
      jsonWriter.setLenient(true);
      JsonIo.write(this, jsonWriter);
      return stringWriter.toString();
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }
}
