/*
 * Callback that receives a caller name, a summary and a results string.
 */
package unnamed;

public interface ResultHandler {
    void handleResult(String caller, String summary, String results);
}
