/*
 * Holds a pair of strings, first and second, that are set at construction and read through getters
 * or the public fields.
 */
package unnamed;

public class OperatorItem {

    public String first, second;

    public OperatorItem(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
