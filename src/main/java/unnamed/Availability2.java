/*
 * Declares one boolean query for implementations to answer.
 */
package unnamed;

public interface Availability2 {
  boolean isAvailable();
}
