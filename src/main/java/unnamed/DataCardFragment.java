/*
 * Operator grid tab that hands OperatorGridFragment the "DataCard" category and DataCardActivity.
 */
package unnamed;

import com.brinoro.activity.DataCardActivity;

/**
 * Recharge tab of the "DataCard" operators.
 */
public class DataCardFragment extends OperatorGridFragment {
    public DataCardFragment() {
        super("DataCard", DataCardActivity.class);
    }
}
