/*
 * Holds one method string set at construction, readable as a field or through method().
 */
package unnamed;

/**
 * A request as it goes through the interceptors.
 */
public final class ProcessedResponse {
    public final String method;

    public ProcessedResponse(String method) {
        this.method = method;
    }

    public String method() {
        return method;
    }
}
