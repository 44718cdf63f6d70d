/*
 * Declares a single readiness check that implementing types answer with a boolean.
 */
package unnamed;

public interface Checkable {
    boolean isReady();
}
