/*
 * Operator grid tab passing the "DTH" category and DthActivity.
 */
package unnamed;

import com.brinoro.activity.DthActivity;

/**
 * Recharge tab of the "DTH" operators.
 */
public class DthFragment extends OperatorGridFragment {
    public DthFragment() {
        super("DTH", DthActivity.class);
    }
}
