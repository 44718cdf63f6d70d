package unnamed;

/**
 * The client a connection is made for.
 */
public class HttpClient {
}
