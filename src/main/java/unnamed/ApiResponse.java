package unnamed;

/**
 * The response to one request, carrying a value of type T.
 */
public class ApiResponse<T> {
}
