package unnamed;

/**
 * A listener registered with a RemoteService.
 */
public interface BaseListener {
}
