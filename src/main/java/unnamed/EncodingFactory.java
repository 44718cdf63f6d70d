/*
 * Builds encoded requests for a fixed set of payload encodings. createRequest rejects any encoding
 * outside supportedEncodings; otherwise it packs the path, encoding and request converter into an
 * EncodedRequestImpl, together with the body converter and stream factory given at construction.
 */
package unnamed;

import java.util.Set;

public final class EncodingFactory implements RequestFactory {

  public final Set<PayloadEncoding> supportedEncodings;
  public final BodyConverter bodyConverter;
  public final StreamFactory streamFactory;

  public EncodingFactory(Set<PayloadEncoding> supportedEncodings, BodyConverter bodyConverter,
      StreamFactory streamFactory) {
    this.supportedEncodings = supportedEncodings;
    this.bodyConverter = bodyConverter;
    this.streamFactory = streamFactory;
  }

  @Override
  public <T> EncodedRequest<T> createRequest(
      String path,
      Class<T> returnExpectedTypeClass,
      PayloadEncoding encoding,
      PayloadConverter<T, byte[]> requestConverter) {

    // The check runs before anything is built, so an unsupported encoding yields no request and
    // the exception message lists the whole supported set.
    if (!supportedEncodings.contains(encoding)) {
      throw new IllegalArgumentException(
          String.format(
              "%s is not supported byt this factory. Supported encodings "
                  + "are: %s.", encoding, supportedEncodings));
    }

    return new EncodedRequestImpl<>(bodyConverter, path,
        encoding, requestConverter, streamFactory);
  }
}
