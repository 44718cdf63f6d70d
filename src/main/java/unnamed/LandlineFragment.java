package unnamed;

import com.brinoro.activity.LandlineActivity;

/**
 * Recharge tab of the "Landline" operators.
 */
public class LandlineFragment extends OperatorGridFragment {
    public LandlineFragment() {
        super("Landline", LandlineActivity.class);
    }
}
