/*
 * Linear scans of AppData.operatorInfos that turn an operator name into its code, either within
 * one category or across all of them. A list that was never loaded and a name with no match both
 * give an empty string.
 */
package unnamed;

import android.content.Context;

/**
 * Label-to-code lookups over the loaded operator list (AppData.operatorInfos).
 */
public class BillService {

    /**
     * Code of the operator with this name in this category, or "" when there is none.
     */
    public static String getLookupResultForCategory(Context context, String name, String category) {
        if (AppData.operatorInfos != null) {
            for (OperatorInfo op : AppData.operatorInfos) {
                // Matching is exact and case-sensitive. The first hit in list order wins, so a
                // repeated name and category resolve to the earlier entry.
                if (op.getName().equals(name) && op.getCategory().equals(category)) {
                    return op.getCode();
                }
            }
        }
        return "";
    }

    /**
     * Code of the first operator with this name in any category, or "" when there is none.
     */
    public static String getLookupResult(Context context, String name) {
        if (AppData.operatorInfos != null) {
            for (OperatorInfo op : AppData.operatorInfos) {
                // When a name appears in several categories, the list order decides which code is
                // returned.
                if (op.getName().equals(name)) {
                    return op.getCode();
                }
            }
        }
        return "";
    }
}
