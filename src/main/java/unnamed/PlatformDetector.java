package unnamed;

/**
 * Platform detection.
 */
public final class PlatformDetector {

  /**
   * Null unless libcore.io.Memory can be loaded, which is what marks an Android runtime.
   */
  public static final Class<?> MEMORY_CLASS = loadClass("libcore.io.Memory");
  public static final boolean ROBOLECTRIC = loadClass("org.robolectric.Robolectric") != null;

  /**
   * Loads the class with the given name.
   *
   * @param name the name of the class to load
   * @param <T>  the type of the result
   * @return the loaded class or {@code null}
   */
  public static <T> Class<T> loadClass(String name) {
    // Any Throwable, including linkage errors, counts as the class being absent and gives null.
    try {
      return (Class<T>) Class.forName(name);
    } catch (Throwable e) {
      return null;
    }
  }

  public static Class<?> getMemoryClass() {
    return MEMORY_CLASS;
  }

  /**
   * Returns true if the runtime being used is the Android runtime, excluding Robolectric.
   */
  public static boolean isAndroidRuntime() {
    // Robolectric provides Android classes on the JVM, so it is excluded explicitly.
    return getMemoryClass() != null && !ROBOLECTRIC;
  }
}
