/*
 * Holds an ordered, fixed-size list of factories and resolves a TypeToken by asking each in turn.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Finds adapters by asking its factories in order; the first one that answers wins.
 */
public class Gson {
    public final List<TypeAdapterFactory> factories;

    public Gson(TypeAdapterFactory... factories) {
        this.factories = Arrays.asList(factories);
    }

    public <T> JsonAdapter<T> getAdapter(TypeToken<T> type) {
        for (TypeAdapterFactory factory : factories) {
            JsonAdapter<T> adapter = factory.create(this, type);
            if (adapter != null) {
                return adapter;
            }
        }
        // No answering factory is an error, never a null return.
        throw new IllegalArgumentException("No adapter for " + type.getType());
    }

    /**
     * Asks only the factories after {@code skipPast}, so a factory can wrap the adapter it would
     * otherwise have hidden.
     */
    public <T> TypeAdapter<T> getDelegateAdapter(TypeAdapterFactory skipPast, TypeToken<T> type) {
        // indexOf gives -1 for a factory not in the list, so start becomes 0 and every factory is
        // asked; with factories A, B, C and skipPast B, start is 2 and only C is asked.
        int start = factories.indexOf(skipPast) + 1;
        for (TypeAdapterFactory factory : factories.subList(start, factories.size())) {
            final JsonAdapter<T> adapter = factory.create(this, type);
            if (adapter instanceof TypeAdapter) {
                return (TypeAdapter<T>) adapter;
            }
            // A JsonAdapter that is not a TypeAdapter is wrapped: writes pass straight through,
            // and read failures surface only as MalformedJsonException.
            if (adapter != null) {
                return new TypeAdapter<T>() {
                    @Override
                    public void write(JsonWriter out, T value) throws java.io.IOException {
                        adapter.write(out, value);
                    }

                    @Override
                    public T read(JsonReader in) throws MalformedURLException, UnknownHostException, MalformedJsonException {
                        try {
                            return adapter.read(in);
                        } catch (MalformedJsonException e) {
                            throw e;
                        } catch (DataParseException e) {
                            // The DataParseException message is kept in the new exception, but the
                            // original is not attached as its cause.
                            throw new MalformedJsonException(e.getMessage());
                        }
                    }
                };
            }
        }
        throw new IllegalArgumentException("No delegate adapter for " + type.getType());
    }
}
