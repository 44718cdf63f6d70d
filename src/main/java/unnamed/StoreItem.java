/*
 * Empty class: declares no fields or methods.
 */
package unnamed;

public class StoreItem {
}
