/*
 * Hosts a ViewPager of service tabs linked to a TabLayout; the tabs shown, and their order, depend
 * on "true" flags read from SessionStore. onCreate loads the store and initializes the shared
 * ConfigHolder if it is not yet initialized. onCreateView inflates the layout, builds the pager
 * adapter through setupTabs and links the tabs to the pager. TabsPagerAdapter keeps fragments and
 * titles in two parallel lists, indexed by page position.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinoro.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class RechargeTabsFragment extends Fragment {

    public static final String TAG = RechargeTabsFragment.class.getSimpleName();
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public SessionStore preferences;
    public View rootView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // setupTabs reads these flags later, so onCreate must run before onCreateView.
        preferences = new SessionStore(getActivity());

        ConfigHolder syncManager = ConfigHolder.getInstance();
        // Only the first fragment to find ConfigHolder uninitialized loads the config; later ones
        // see isInitialized true and skip loading.
        if (!syncManager.isInitialized()) {
            syncManager.init(ConfigLoader.load(getActivity()));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.activity_custom_view_icon_text_tabs_recharge, container, false);

        try {

            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerrecharge);
            // The adapter is set before setupWithViewPager, so the tabs take their titles from the
            // adapter's page titles.
            setupTabs(viewPager);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            // A failure anywhere in this block is logged, and the layout is returned without a
            // working pager or tabs.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
        return rootView;
    }



    public final void setupTabs(ViewPager viewPager) {
        // Uses the child fragment manager because the tab pages are nested inside this fragment.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager());

        // The order of these checks is the tab order; e.g. with only the prepaid and electricity
        // flags true, the pages are Prepaid then Electricity. A null flag value would throw and be
        // caught in onCreateView.
        if (preferences.getPrepaid().equals("true")) {
            adapter.addTab(new PrepaidFragment(), "Prepaid");
        }

        if (preferences.getPostpaid().equals("true")) {
            adapter.addTab(new PostpaidFragment(), "Postpaid");

        }

        // Reads the postpaid flag again, so Landline appears exactly when Postpaid does.
        if (preferences.getPostpaid().equals("true")) {
            adapter.addTab(new LandlineFragment(), "Landline");

        }

        if (preferences.getDataCard().equals("true")) {
            adapter.addTab(new DataCardFragment(), "DataCard");

        }

        if (preferences.getDth().equals("true")) {
            adapter.addTab(new DthFragment(), "");
        }

        if (preferences.getElectricity().equals("true")) {
            adapter.addTab(new ElectricityFragment(), "Electricity");
        }

        if (preferences.getGas().equals("true")) {
            adapter.addTab(new GasTypeFragment(), "");
        }

        if (preferences.getInsurance().equals("true")) {
            adapter.addTab(new InsuranceFragment(), "Insurance");
        }

        if (preferences.getDthConnection().equals("true")) {
            adapter.addTab(new DthConnectionFragment(), "DTH CONNECTION");
        }
        if (preferences.getImps().equals("true")) {
            // The last three tabs take their titles from stored names rather than fixed text.
            adapter.addTab(new ImpsFragment(), preferences.getSpName());
        }
        if (preferences.getImpsEko().equals("true")) {
            adapter.addTab(new ServiceFragment(), preferences.getEkoName());
        }

        if (preferences.getIpay().equals("true")) {
            adapter.addTab(new IpayDmrFragment(), preferences.getIpayDmrName());
        }

        viewPager.setAdapter(adapter);
    }

    /**
     * addTab fills both lists together, so index i in each belongs to the same page. getItem
     * returns the stored instance, and FragmentPagerAdapter calls it only when it has no fragment
     * for that position yet.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();


        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addTab(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
