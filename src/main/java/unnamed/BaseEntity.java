package unnamed;

import java.io.Serializable;

/**
 * Common base of the data models.
 */
public abstract class BaseEntity implements Serializable {
}
