/*
 * Runs a list of interceptors one after another. Each chain knows its own position, and proceed
 * builds the chain for the next position and hands it to the interceptor at the current one.
 */
package unnamed;

import java.util.List;

/**
 * The chain from one interceptor onward; proceed hands the request to the next interceptor.
 */
public final class RealChain implements Interceptor.Chain {
    public final List<Interceptor> interceptors;
    public final int index;
    public final ProcessedResponse request;
    public final StreamAllocation streamAllocation;
    public final HttpCodec httpCodec;
    public final StreamConnection connection;

    public RealChain(List<Interceptor> interceptors, int index, ProcessedResponse request,
                     StreamAllocation streamAllocation, HttpCodec httpCodec, StreamConnection connection) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.streamAllocation = streamAllocation;
        this.httpCodec = httpCodec;
        this.connection = connection;
    }

    public ProcessedResponse request() {
        return request;
    }

    public StreamAllocation streamAllocation() {
        return streamAllocation;
    }

    public ResponseHeaders proceed(ProcessedResponse request, StreamAllocation streamAllocation, HttpCodec httpCodec,
                                   StreamConnection connection) {
        // With three interceptors, the chain at index 0 calls interceptor 0 with a chain at index
        // 1, and interceptor 2 gets a chain at index 3. Calling proceed there throws, so the last
        // interceptor must answer without proceeding.
        if (index >= interceptors.size()) {
            throw new AssertionError();
        }
        // The arguments, not this chain's fields, are carried forward, so an interceptor can
        // replace the request or the connection for the interceptors after it.
        RealChain next = new RealChain(interceptors, index + 1, request, streamAllocation, httpCodec, connection);
        return interceptors.get(index).intercept(next);
    }
}
