/*
 * Operator grid tab that hands OperatorGridFragment the "DTH Connection" category and
 * DTHCActivity.
 */
package unnamed;

import com.brinoro.activity.DTHCActivity;

/**
 * Recharge tab of the "DTH Connection" operators.
 */
public class DthConnectionFragment extends OperatorGridFragment {
    public DthConnectionFragment() {
        super("DTH Connection", DTHCActivity.class);
    }
}
