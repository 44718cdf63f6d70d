/*
 * Declares four independent boolean queries for implementations to answer.
 */
package unnamed;

public interface FlagSet {
  boolean isRequired();
  boolean isAllowed();
  boolean isReadOnly();
  boolean isHidden();
}
