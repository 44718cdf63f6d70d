/*
 * Lets an object report whether it is available and whether it is ready.
 */
package unnamed;

public interface Toggleable {

    boolean isAvailable();

    boolean isReady();
}
