/*
 * Handler bound to whatever Looper the caller passes; it adds no behavior.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler extends Handler {
  public MainThreadHandler(Looper looper) {
    super(looper);
  }
}
