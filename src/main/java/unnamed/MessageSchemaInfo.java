package unnamed;

/**
 * Schema info of a message class.
 */
public interface MessageSchemaInfo {
}
