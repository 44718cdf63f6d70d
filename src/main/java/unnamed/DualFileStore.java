/*
 * Passes two file locations and a name generator unchanged to FileStoreBase and adds no behaviour
 * of its own.
 */
package unnamed;

import java.io.File;

public class DualFileStore extends FileStoreBase {
    public DualFileStore(File location1, File location2, FileNameGenerator filenameSource) {
        super(location1, location2, filenameSource);
    }
}
