package unnamed;

/**
 * Fetches images from their URIs.
 */
public interface ImageDownloader {
}
