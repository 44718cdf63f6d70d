package unnamed;

/**
 * Info about a registered message class.
 */
public interface MessageInfo {
}
