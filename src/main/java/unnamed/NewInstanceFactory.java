/*
 * Casts its argument to LiteMessage and requests a new mutable instance from it.
 */
package unnamed;

public final class NewInstanceFactory implements InstanceFactory {

  @Override
  public Object newMutable(Object basicMessage) {
    return ((LiteMessage) basicMessage)
        .dynamicMethod(LiteMessage.MethodToInvoke.NEW_MUTABLE_INSTANCE);
  }
}
