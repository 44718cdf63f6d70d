/*
 * Wraps the adapter for a declared type so that values are written with the adapter of their
 * actual class when that is more specific. Reading has no value to inspect, so it always uses the
 * delegate. On writing, a non-null value whose class differs from a plain declared type has its
 * runtime adapter looked up through the context. That adapter replaces the delegate only when
 * doing so does not discard a custom adapter.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * Writes a value with the adapter of its runtime class when the declared type is less specific;
 * reads with the declared type's adapter.
 */
public final class ResolvingAdapter<T> extends JsonAdapter<T> {
    public final Gson context;
    public final JsonAdapter<T> delegate;
    public final Type type;

    public ResolvingAdapter(Gson context, JsonAdapter<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public T read(JsonReader in) throws MalformedURLException, UnknownHostException, DataParseException {
        return delegate.read(in);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter out, T value) throws IOException {
        JsonAdapter chosen = delegate;
        // Only Object, a type variable or a raw Class qualify; a parameterized type such as
        // List<String> always keeps the delegate. Example: a String value declared as Object is
        // written with the String adapter.
        if (value != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class)
                && value.getClass() != type) {
            JsonAdapter runtime = context.getAdapter(TypeToken.get(value.getClass()));
            // The reflective adapter of the runtime class is used only when the declared one is
            // reflective too; an adapter registered for the declared type wins.
            if (!(runtime instanceof ReflectiveAdapterFactory.ObjectAdapter)
                    || delegate instanceof ReflectiveAdapterFactory.ObjectAdapter) {
                chosen = runtime;
            }
        }
        chosen.write(out, value);
    }
}
