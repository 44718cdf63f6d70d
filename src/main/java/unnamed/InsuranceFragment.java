/*
 * Only fixes the title and the activity class given to OperatorGridFragment; all behaviour is
 * inherited.
 */
package unnamed;

import com.brinoro.activity.InsuranceActivity;

/**
 * Recharge tab of the "Insurance" operators.
 */
public class InsuranceFragment extends OperatorGridFragment {
    public InsuranceFragment() {
        super("Insurance", InsuranceActivity.class);
    }
}
