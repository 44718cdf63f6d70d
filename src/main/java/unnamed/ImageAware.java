package unnamed;

/**
 * The view an image is loaded into.
 */
public interface ImageAware {
}
