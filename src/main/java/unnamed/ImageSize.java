/*
 * Immutable width and height pair whose scaling methods return new instances, with a constructor
 * that swaps the sides for rotated orientations.
 */
package unnamed;

/**
 * Width and height of an image.
 */
public class ImageSize {
    public final int width, height;

    public ImageSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An orientation that is a multiple of 180 keeps the sides and any other swaps them, so (400,
     * 300, 90) gives 300x400.
     */
    public ImageSize(final int width, final int height, final int orientation) {
        if (orientation % 180 == 0) {
            this.width = width;
            this.height = height;
        } else {
            this.width = height;
            this.height = width;
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Scale image.
     *
     * @return New scaled image size
     */
    public ImageSize scale(final float scale) {
        // Each side is truncated toward zero, so 101x51 scaled by 0.5 gives 50x25.
        return new ImageSize((int) (width * scale), (int) (height * scale));
    }

    /**
     * Uses integer division, so 101x51 divided by 2 gives 50x25, and a zero divisor throws
     * ArithmeticException.
     */
    public ImageSize divide(final int scaleDown) {
        return new ImageSize(width / scaleDown, height / scaleDown);
    }

    @Override public String toString() {
        return new StringBuilder(9)
                .append(width)
                .append("x")
                .append(height)
                .toString();
    }
}
