/*
 * Wraps a RequestPayload behind the Requestable interface, so callers read it through
 * getRequest(). The nested Builder collects the payload, a retry count and a timestamp through
 * chained setters that each return the same Builder. build() then passes all three to the
 * constructor.
 */
package unnamed;

public class RequestHolder  implements  Requestable{

    public final RequestPayload request;

    @Override

    public RequestPayload getRequest (){
        return request;
    }

    public static class Builder {
        public RequestPayload requestValue;
        public int retryCount;
        public long timestamp;

        public Builder setRequest (RequestPayload request){
            requestValue = request;
            return this;
        }

        public Builder setRetryCount (int retryCount){
            this.retryCount = retryCount;
            return this;
        }

        public Builder setTimestamp (long timestamp){
            this.timestamp = timestamp;
            return this;
        }

        public RequestHolder build (){
            return new RequestHolder(timestamp, retryCount, requestValue);
        }
    }

    /**
     * Returns a new Builder whose fields hold Java defaults. Calling build() without setRequest
     * therefore yields a holder whose getRequest() returns null.
     */
    public static Builder builder() {
        return new Builder();
    }

    public RequestHolder(final long timestamp, final int retryCount, final RequestPayload request){
        this.request = request;
    }
}
