package unnamed;

/** Opens a connection to the target server and proceeds to the next interceptor. */
public final class ConnectionInterceptor implements Interceptor {

    public final HttpClient client;

    public ConnectionInterceptor(HttpClient client) {
        this.client = client;
    }

    /**
     * The chain must be a RealChain or the cast throws.
     */
    @Override public ResponseHeaders intercept(Chain chain) {
        RealChain realChain = (RealChain) chain;
        ProcessedResponse request = realChain.request();
        StreamAllocation streamAllocation = realChain.streamAllocation();

        // Extensive health checks are requested for every method except GET.
        boolean doExtensiveHealthChecks = !request.method().equals("GET");
        HttpCodec httpCodec = streamAllocation.newStream(client, chain, doExtensiveHealthChecks);
        // Read after newStream so it is the connection the new stream was opened on.
        StreamConnection connection = streamAllocation.connection();

        return realChain.proceed(request, streamAllocation, httpCodec, connection);
    }
}
