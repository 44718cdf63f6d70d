/*
 * Builds the DTH plan tabs in two steps. First, onCreateView fills the session's plan URL template
 * and starts the fetch. Then onResult, called back with this fragment as the ResponseListener,
 * builds the tabs. On "SUCCESS" it reads PlanCache.plans, which must be set by then, and groups
 * the plans by type in first-seen order. Each type gets its own PlanListFragment page. Any other
 * result shows a message dialog with the text it received.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinoro.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DTH plans of one operator (arguments OPCODE = operator code, OPNAME = its plan-lookup code), one
 * tab per plan type ("Plan", "Add-On Pack"), fetched through PlanRepository.
 */
public class PlanDthFragment extends Fragment implements ResponseListener {
    public static final String TAG = PlanDthFragment.class.getSimpleName();
    public View rootView;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ProgressDialog progressDialog;

    public static PlanDthFragment newInstance() {
        return new PlanDthFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_plansimple, container, false);
        // The circle and operator pickers of the shared layout are hidden, because the operator
        // comes from the fragment's arguments.
        rootView.findViewById(R.id.select_circle).setVisibility(View.GONE);
        rootView.findViewById(R.id.select_op).setVisibility(View.GONE);
        viewPager = rootView.findViewById(R.id.viewpagerrecharge);
        tabLayout = rootView.findViewById(R.id.tabs);
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up until onResult dismisses it.
        progressDialog.setCancelable(false);
        try {
            SessionStore sessionStore = new SessionStore(getActivity());
            // Swaps the token placeholder for the API token and the operator placeholder for the
            // opNameKey argument, then encodes spaces as %20. replaceAll reads each key as a
            // regular expression. Missing arguments throw here and land in the catch, which leaves
            // the pager empty.
            String url = ApiConfig.dmrBaseUrl2 + sessionStore.getUrlDth()
                    .replaceAll(ApiConfig.mplanTokenKey, sessionStore.getApiToken())
                    .replaceAll(ApiConfig.mplanOpKey2, getArguments().getString(ApiConfig.opNameKey))
                    .replaceAll(" ", "%20");
            // When offline, no fetch starts and the progress dialog is never shown; only the
            // network message appears.
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                progressDialog.show();
                // Passes this fragment as the listener, with an empty parameter map.
                PlanRepository.getInstance(getActivity()).fetchPlans(this, url, new HashMap<String, String>());
            } else {
                MessageDialog messageDialog = new MessageDialog(getActivity(), 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
        return rootView;
    }

    @Override
    public void onResult(String resultCode, String message) {
        try {
            // Dismissed first, so neither the tabs nor an error dialog sit behind it.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (resultCode.equals("SUCCESS")) {
                List<String> types = new ArrayList<>();
                // Example: plans typed Plan, Add-On Pack, Plan give two tabs, Plan at position 0
                // and Add-On Pack at 1. A null PlanCache.plans throws here and is caught below.
                for (PlanItem plan : PlanCache.plans) {
                    if (!types.contains(plan.getType()))
                        types.add(plan.getType());
                }
                List<Fragment> fragments = new ArrayList<>();
                for (int i = 0; i < types.size(); i++) {
                    // Each page gets its position and its type string through the bundle.
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", i);
                    bundle.putString("type", types.get(i));
                    fragments.add(Fragment.instantiate(getActivity(), PlanListFragment.class.getName(), bundle));
                }
                // The child fragment manager is used because the pages are nested in this
                // fragment. Tab titles come from types, in the same order as fragments.
                viewPager.setAdapter(new TabPagerAdapter(getActivity(), getChildFragmentManager(), fragments, types));
                tabLayout.setupWithViewPager(viewPager);
            } else {
                // FAILED uses dialog style 1; every other code uses style 3, the same as the
                // offline message.
                MessageDialog messageDialog = new MessageDialog(getActivity(), resultCode.equals("FAILED") ? 1 : 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }
}
