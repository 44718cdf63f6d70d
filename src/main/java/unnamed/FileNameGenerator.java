/*
 * Turns an image URI string into the file name used for its cached copy.
 */
package unnamed;

/**
 * Gives the file name an image is cached under.
 */
public interface FileNameGenerator {
    String generate(String imageUri);
}
