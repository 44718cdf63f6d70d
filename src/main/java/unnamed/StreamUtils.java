/*
 * Stream helpers. copy reads chunks until end of stream, writes them, then flushes. It neither
 * closes either stream nor catches IOException. closeQuietly skips null and swallows any failure
 * from close.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    /** Copies the whole input to the output in chunks of bufferSize bytes; true when done. */
    public static boolean copy(InputStream is, OutputStream os, ProgressListener listener, int bufferSize) throws IOException {
        byte[] bytes = new byte[bufferSize];
        int count;
        // bufferSize must be above zero: with 0, read returns 0 and the loop never reaches -1.
        while ((count = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, count);
        }
        os.flush();
        // The only return value is true; failures surface as IOException.
        return true;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Follows the progress of a copy. */
    public interface ProgressListener {
    }
}
