/*
 * Narrows read so subclasses may declare only these three checked exceptions.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * A JsonAdapter whose read may fail only with a malformed-JSON error.
 */
public abstract class TypeAdapter<T> extends JsonAdapter<T> {

    @Override
    public abstract T read(JsonReader in) throws MalformedURLException, UnknownHostException, MalformedJsonException;
}
