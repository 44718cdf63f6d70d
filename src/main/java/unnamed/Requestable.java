/*
 * Gives access to the RequestPayload that an object carries.
 */
package unnamed;

/**
 * Holds a request payload.
 */
public interface Requestable {
    RequestPayload getRequest();
}
