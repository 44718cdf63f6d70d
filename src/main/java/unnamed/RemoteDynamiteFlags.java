package unnamed;

/**
 * The flag that allows remote modules; isValid reports it.
 */
public interface RemoteDynamiteFlags extends Verifiable {
}
