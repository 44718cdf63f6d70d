/*
 * Contract for objects that report through isValid whether their state is valid.
 */
package unnamed;

public interface Verifiable {
    boolean isValid();
}
