/*
 * Passes "Postpaid" and PostpaidActivity to OperatorGridFragment; all other behavior comes from
 * that base class.
 */
package unnamed;

import com.brinoro.activity.PostpaidActivity;

/**
 * Recharge tab of the "Postpaid" operators.
 */
public class PostpaidFragment extends OperatorGridFragment {
    public PostpaidFragment() {
        super("Postpaid", PostpaidActivity.class);
    }
}
