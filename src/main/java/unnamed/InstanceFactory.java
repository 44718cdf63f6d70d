/*
 * One call that returns a new mutable object built from the given default instance.
 */
package unnamed;

/**
 * Makes a new mutable instance of a message from its default instance.
 */
public interface InstanceFactory {
    Object newMutable(Object defaultInstance);
}
