/*
 * Pairs one connection with one codec. newStream ignores all its arguments and always returns that
 * same codec.
 */
package unnamed;

/**
 * The connection and codec given to the streams of a call.
 */
public final class StreamAllocation {
    public final StreamConnection connection;
    public final HttpCodec codec;

    public StreamAllocation(StreamConnection connection, HttpCodec codec) {
        this.connection = connection;
        this.codec = codec;
    }

    public HttpCodec newStream(HttpClient client, Interceptor.Chain chain, boolean doExtensiveHealthChecks) {
        return codec;
    }

    public StreamConnection connection() {
        return connection;
    }
}
