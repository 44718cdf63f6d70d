/*
 * Empty abstract base typed by a containing MessageType and a value type.
 */
package unnamed;

public abstract class MessageExtension<ContainingType extends MessageType, Type>{
}
