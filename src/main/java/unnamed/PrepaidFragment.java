/*
 * Passes "Prepaid" and PrepaidActivity to OperatorGridFragment; all other behavior comes from that
 * base class.
 */
package unnamed;

import com.brinoro.activity.PrepaidActivity;

/**
 * Recharge tab of the "Prepaid" operators.
 */
public class PrepaidFragment extends OperatorGridFragment {
    public PrepaidFragment() {
        super("Prepaid", PrepaidActivity.class);
    }
}
