/*
 * Abstract fragment that a subclass ties to one category and one target activity. onCreateView
 * rebuilds the plans list from AppData.services and shows it in a grid. A tap starts the target
 * with a Recharge type and the tapped operator's code, icon and name. The list is kept in a field
 * so the click handler reads the same entries the grid shows, by position.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.brinoro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the active operators of one category from AppData.services; tapping one opens the
 * category's recharge screen with the operator's code, icon and name.
 */
public abstract class OperatorGridFragment extends Fragment {
    public static final String TAG = OperatorGridFragment.class.getSimpleName();
    public final String category;
    public final Class<?> screen;
    public List<ServicePlan> plans;
    public GridView gridView;

    /**
     * Fragments recreated by the system use a no-argument constructor, so each subclass needs one
     * that passes its category and screen here.
     */
    public OperatorGridFragment(String category, Class<?> screen) {
        this.category = category;
        this.screen = screen;
    }

    public final List<ServicePlan> loadPlans() {
        plans = new ArrayList<>();
        // With no services loaded, the grid is simply empty.
        if (AppData.services != null) {
            for (ServiceEntry service : AppData.services) {
                // Only entries whose type equals the category exactly and whose active text is
                // exactly "true" are shown; a null type or active value throws here.
                if (service.getServiceType().equals(category) && service.getActive().equals("true")) {
                    ServicePlan plan = new ServicePlan();
                    plan.setName(service.getName());
                    plan.setCode(service.getCode());
                    plan.setIcon(service.getIcon());
                    plans.add(plan);
                }
            }
        }
        return plans;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while the grid is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View rootView = inflater.inflate(R.layout.fragment_op, container, false);
        gridView = rootView.findViewById(R.id.gridview);
        gridView.setAdapter(new PlanGridAdapter(getActivity(), loadPlans(), "Prepaid"));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // If the screen fails to start, the failure is logged under TAG and swallowed, so
                // the tap shows no error.
                try {
                    Intent recharge = new Intent(getActivity(), screen);
                    recharge.putExtra(ApiConfig.typeKey2, "Recharge");
                    recharge.putExtra(ApiConfig.opCodeKey, plans.get(position).getCode());
                    recharge.putExtra(ApiConfig.opIconKey, plans.get(position).getIcon());
                    recharge.putExtra(ApiConfig.opNameKey, plans.get(position).getName());
                    getActivity().startActivity(recharge);
                    // Must come right after startActivity so the slide animation applies to that
                    // transition.
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(TAG);
                    ErrorLogger.getInstance().logException(e);
                }
            }
        });
        return rootView;
    }
}
