package unnamed;

/**
 * The channel to a peer.
 */
public interface PeerChannel {
}
