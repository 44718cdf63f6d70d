package unnamed;

/**
 * Declares two boolean queries about an outcome for an implementation to answer.
 */
public interface StatusCheck {
    boolean isSuccessful();

    boolean isPending();
}
