/*
 * Receives an ApiResponse on success, or the response plus a NetworkError on failure.
 */
package unnamed;

public interface ResponseCallback<T> {
  void onSuccess(ApiResponse<T> response);

  void onFailure(ApiResponse<T> response, NetworkError error);
}
