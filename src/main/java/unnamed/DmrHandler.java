package unnamed;

/**
 * Empty marker interface with no methods. Implementing it adds no behaviour.
 */
public interface DmrHandler {
}
