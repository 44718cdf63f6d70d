/*
 * Declares the session, channel, handshake, frame-sending and closing operations of a protocol
 * handler.
 */
package unnamed;

public interface ProtocolHandler {

  void close();

  void releaseSession(PeerChannel session);

  HandlerSession createSession(PeerChannel peerChannel);

  OpenedChannel openChannel(HandlerSession sc);

  void sendFrame(ProtocolFrame frame);

  void handshake(HandlerSession outgoingMagicFrame, HandlerSession incomingMagicFrame);
}
