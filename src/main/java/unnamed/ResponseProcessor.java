package unnamed;

import javax.annotation.Nullable;

/**
 * Produces a processed response, or null when there is none.
 */
public interface ResponseProcessor {
  /**
   * Shared processor that always yields no processed response.
   */
  ResponseProcessor NO_OP = new ResponseProcessor() {

    @Override
    public ProcessedResponse resolve(@Nullable RequestContext requestContext, ResponseHeaders responseHeaders) {
      return null;
    }
  };

  @Nullable
  ProcessedResponse resolve(@Nullable RequestContext requestContext, ResponseHeaders responseHeaders);
}
