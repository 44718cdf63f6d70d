package unnamed;

/**
 * The extensions known while merging.
 */
public class ExtensionRegistry {
}
