/*
 * Maps a reflected field to the member name used in JSON.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * Gives the JSON member name of a field.
 */
public interface NamingPolicy {
    String translateName(Field f);
}
