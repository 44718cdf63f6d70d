/*
 * Supplies schema info for message classes derived from LiteMessage and rejects every other class.
 */
package unnamed;

/**
 * Provides the message info of generated lite messages.
 */
public class MessageInfoFactory implements MessageInfoSource {
  public static final MessageInfoFactory INSTANCE = new MessageInfoFactory();

  /**
   * Gets the singleton instance of this message info factory.
   */
  public static MessageInfoFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean isSupported(Class<?> clazz) {
    // Returns true for LiteMessage itself or for any subclass.
    return LiteMessage.class.isAssignableFrom(clazz);
  }

  @Override
  public MessageSchemaInfo getMessageInfo(Class<?> messageType) {
    // The check comes before the cast below, so a wrong type fails here with a clear message.
    if (!LiteMessage.class.isAssignableFrom(messageType)) {
      throw new IllegalArgumentException("Unsupported message type: " + messageType.getName());
    }

    try {
      // Builds the info from the type's default instance; any failure is rethrown with the type
      // name.
      return (MessageSchemaInfo) LiteMessage.getDefaultInstance(messageType.asSubclass(LiteMessage.class)).buildMessageInfo();
    } catch (Exception e) {
      throw new RuntimeException("Unable to get message info for " + messageType.getName(), e);
    }
  }
}
