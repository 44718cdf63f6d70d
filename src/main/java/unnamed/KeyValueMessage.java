/*
 * Protobuf-lite message with a string key and a bytes value. The generated-message runtime drives
 * it through dynamicMethod, which hands out new instances, builders, field info, the shared
 * default instance and a parser created on first request.
 */
package unnamed;

/**
 * A message containing a key/value pair.
 */
public final class KeyValueMessage extends GeneratedMessageLite<KeyValueMessage, KeyValueMessage.KeyValueBuilder>
    implements MessageLiteOrBuilder {
  public KeyValueMessage() {
    // Fields start as the empty string and empty bytes rather than null, so even the default
    // instance reads safely.
    key_ = "";
    value_ = ByteString.EMPTY;
  }
  public String key_;
  public String getKey() {
    return key_;
  }
  public ByteString value_;
  public ByteString getValue() {
    return value_;
  }

  public static KeyValueMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final class KeyValueBuilder extends
      GeneratedMessageLite.Builder<
        KeyValueMessage, KeyValueBuilder>
      implements MessageLiteOrBuilder {
    /**
     * Every builder starts from the shared default instance.
     */
    public KeyValueBuilder() {
      super(DEFAULT_INSTANCE);
    }

  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new KeyValueMessage();
      }
      case NEW_BUILDER: {
        return new KeyValueBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          // Names of the fields the runtime reflects on, passed together with the default instance
          // to newMessageInfo.
          Object[] objects = new Object[] {
            "bitField0_",
            "key_",
            "value_",
          };
          String info = "";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking: PARSER is volatile, so a thread that sees it non-null sees a
        // fully built parser, and the lock means only one parser is ever created.
        Parser<KeyValueMessage> parser = PARSER;
        if (parser == null) {
          synchronized (KeyValueMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
      case GET_MEMOIZED_IS_INITIALIZED: {
        // Always answers 1 (initialized), so the matching SET request has nothing to store.
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final KeyValueMessage DEFAULT_INSTANCE;
  static {
    // Built and registered in the static initializer, so the runtime can find the default instance
    // by class before any parse.
    KeyValueMessage defaultInstance = new KeyValueMessage();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      KeyValueMessage.class, defaultInstance);
  }

  public static volatile Parser<KeyValueMessage> PARSER;
}
