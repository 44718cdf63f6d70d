/*
 * Answers whether a message class is supported and gives its schema info.
 */
package unnamed;

/**
 * Gives the schema info of message classes.
 */
public interface MessageInfoSource {
    boolean isSupported(Class<?> clazz);

    MessageSchemaInfo getMessageInfo(Class<?> clazz);
}
