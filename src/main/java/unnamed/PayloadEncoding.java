/*
 * Value type keyed only by name: equals and hashCode both use name, so equal encodings work as map
 * keys; a null name throws in both.
 */
package unnamed;

/**
 * A named encoding of request payloads; encodings with the same name are equal.
 */
public final class PayloadEncoding {
    public final String name;

    public PayloadEncoding(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PayloadEncoding && name.equals(((PayloadEncoding) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
