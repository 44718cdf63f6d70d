/*
 * Lets the user pick a circle and an operator from two spinners and then loads plans for that pair
 * into tabs. Both spinners are filled from JSON strings kept in SessionStore, and each parse also
 * publishes its records to PlanCache.circles or PlanCache.operators. The spinner listeners look
 * labels up there to turn them into codes. Once both selections hold codes, a listener fills the
 * stored URL template and sends it through VolleyHelper with this fragment as listener. onResult
 * then turns the distinct types in PlanCache.plans into ordered tabs, each backed by a
 * PlanListFragment. onCreate must run before onCreateView, because sessionStore, resultListener
 * and progressDialog are created there.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinoro.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanSimpleFragment extends Fragment implements ResponseListener {
    public static final String TAG = PlanSimpleFragment.class.getSimpleName();
    /**
     * Static, so every instance shares these two. onCreateView overwrites them with the operator
     * code and name arguments, or with "" when there are no arguments, so the initial values only
     * last until the first view is created.
     */
    public static String opcodeKey ="OPCODE",opNameKey="OPNAME";
    /**
     * Holds a circle code after a matching selection; otherwise it holds defaultCircle, which
     * isCircleSelected treats as "nothing chosen".
     */
    public String selectedCircle = "Select Circle";
    public String selectedOperator = "Select Operator";
    /**
     * Serves both as the label of the prompt row at spinner index 0 and as the "nothing chosen"
     * value for selectedCircle.
     */
    public String defaultCircle = "Select Circle";
    public String defaultOperator = "Select Operator";
    public View rootView;
    /**
     * Set to this in onCreate and handed to VolleyHelper, so plan replies arrive in onResult.
     */
    public ResponseListener resultListener;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Spinner circlespinner,operatorspinner;
    /**
     * Lowercase-l lists are the spinner rows, indexed by spinner position; circleList and
     * operatorList below hold the parsed records that are published to PlanCache.
     */
    public ArrayList<SpinnerItem> circlelist,operatorlist;
    public List<CircleItem> circleList;
    public List<OperatorItem2> operatorList;
    public SessionStore sessionStore;
    public TabPagerAdapter pagerAdapter;
    /**
     * Distinct plan types in tab order, rebuilt by onResult; tab i and fragment i both come from
     * entry i.
     */
    public ArrayList<String> tabtypelist;
    public ProgressDialog progressDialog;

    public PlanSimpleFragment() {
    }

    public static PlanSimpleFragment newInstance() {
        PlanSimpleFragment fragment = new PlanSimpleFragment();
        return fragment;
    }

    /**
     * Builds the tab fragments in tabtypelist order, so the fragment list and the tab titles stay
     * aligned. If an error occurs, it is logged and the fragments built so far are returned.
     */
    public final List<Fragment> getListFragment() {

        List<Fragment> fList = new ArrayList<Fragment>();
        try {


                // One PlanListFragment per tab type, passing its position and type as arguments. A
                // null tabtypelist is caught and gives an empty list.
                for (int i = 0; i < tabtypelist.size(); i++) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("position", i);
                    bundle.putString("type", tabtypelist.get(i));
                    // Fragment.instantiate creates the fragment by class name and attaches the
                    // bundle as its arguments.
                    fList.add(Fragment.instantiate(getActivity(), PlanListFragment.class.getName(), bundle));

                }

        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
        return fList;

    }



    /**
     * Dismisses only a dialog that is showing, so repeated calls do no harm; progressDialog must
     * already exist from onCreate.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Parses the stored circle JSON, an array of objects with "title" and "code", into CircleItems
     * and spinner rows. Row 0 is always the prompt and JSON element i becomes row i+1, so three
     * circles give four rows. A missing key throws into the catch, which leaves the spinner
     * without a new adapter.
     */
    public final void loadCircles() {

        try {


            if (getActivity() != null && sessionStore.getMplanCircle() != null) {


                // An empty stored string is skipped, and the spinner keeps whatever adapter it
                // had.
                if (sessionStore.getMplanCircle().length() > 0) {

                    String str_response = sessionStore.getMplanCircle();
                    circleList = new ArrayList<>();
                    CircleItem e;
                    circlelist = new ArrayList<>();
                    circlelist.add(0, new SpinnerItem(defaultCircle, R.drawable.ic_finger_right_direction));
                    JSONArray jsonArray = new JSONArray(str_response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        e = new CircleItem();
                        // Ids are 1-based strings, matching each item's spinner row.
                        e.setId("" + (i + 1));
                        e.setTitle(jsonObject.getString("title"));
                        e.setCode(jsonObject.getString("code"));
                        circleList.add(e);
                        circlelist.add((i + 1), new SpinnerItem(jsonObject.getString("title"), R.drawable.ic_india_republic));

                    }

                    // Published before the adapter is set, so the circle listener can map a chosen
                    // title to its code.
                    PlanCache.circles = circleList;
                    ItemSpinnerAdapter itemSpinnerAdapter = new ItemSpinnerAdapter(getActivity(), R.id.custome_txt, circlelist, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    circlespinner.setAdapter(itemSpinnerAdapter);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().recordException(e);
        }

    }


    /**
     * Parses the stored operator JSON into OperatorItem2 records. The setters are reused: status
     * holds the "operator" name, transactionId holds "code", amount holds "simple" and date holds
     * "roffer". The operator listener later matches the spinner label against status and sends
     * amount as the operator value.
     */
    public final void loadOperators() {

        try {


            if (getActivity() != null && sessionStore.getMplanOp() != null) {

                if (sessionStore.getMplanOp().length() > 0) {

                    String str_response = sessionStore.getMplanOp();
                    operatorList = new ArrayList<>();
                    OperatorItem2 e;
                    operatorlist = new ArrayList<>();
                    // The prompt row is always at index 0; operator rows are appended after it.
                    operatorlist.add(0, new SpinnerItem(defaultOperator, R.drawable.ic_finger_right_direction));

                    JSONArray jsonArray = new JSONArray(str_response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        e = new OperatorItem2();
                        e.setReserved("" + (i + 1));
                        e.setStatus(jsonObject.getString("operator"));
                        e.setTransactionId(jsonObject.getString("code"));
                        e.setAmount(jsonObject.getString("simple"));
                        e.setDate(jsonObject.getString("roffer"));
                        operatorList.add(e);
                        // Operators without a usable "simple" value are left out of the spinner.
                        if (jsonObject.getString("simple").length() > 1)
                            operatorlist.add(new SpinnerItem(jsonObject.getString("operator"), R.drawable.ic_tower));

                    }

                    // Every parsed operator goes to PlanCache, including those left out of the
                    // spinner, so spinner positions can differ from JSON indexes.
                    PlanCache.operators = operatorList;
                    ItemSpinnerAdapter itemSpinnerAdapter = new ItemSpinnerAdapter(getActivity(), R.id.custome_txt, operatorlist, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    operatorspinner.setAdapter(itemSpinnerAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().recordException(e);
        }


    }

    /**
     * Like loadOperators, but the spinner lists only operators whose "code" equals opcode and
     * whose "simple" value is longer than one character. It has no prompt row unless nothing
     * matches. A single match therefore becomes the only row and is already selected.
     */
    public final void loadOperatorsForCode(String opcode) {


        try {


            if (getActivity() != null && sessionStore.getMplanOp() != null) {

                if (sessionStore.getMplanOp().length() > 0) {

                    String str_response = sessionStore.getMplanOp();
                    operatorList = new ArrayList<>();
                    OperatorItem2 e;
                    operatorlist = new ArrayList<>();

                    JSONArray jsonArray = new JSONArray(str_response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        e = new OperatorItem2();
                        e.setStatus(jsonObject.getString("operator"));
                        e.setTransactionId(jsonObject.getString("code"));
                        e.setAmount(jsonObject.getString("simple"));
                        e.setDate(jsonObject.getString("roffer"));
                        operatorList.add(e);
                        if (jsonObject.getString("simple").length() > 1)
                            if (jsonObject.getString("code").equals(opcode)) {
                                // Each match is inserted at index 0, so later matches come before
                                // earlier ones.
                                operatorlist.add(0, new SpinnerItem(jsonObject.getString("operator"), R.drawable.ic_tower));
                            }
                    }


                    // With no match the only row is the prompt, so isOperatorSelected stays false
                    // and no plan request can be sent.
                    if (operatorlist.size() == 0)
                        operatorlist.add(0, new SpinnerItem(defaultOperator, R.drawable.ic_finger_right_direction));

                    PlanCache.operators = operatorList;
                    ItemSpinnerAdapter itemSpinnerAdapter = new ItemSpinnerAdapter(getActivity(), R.id.custome_txt, operatorlist, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    operatorspinner.setAdapter(itemSpinnerAdapter);


                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().recordException(e);
        }

    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * When the device is connected, shows the wait dialog and sends the URL with an empty
     * parameter map; the reply reaches onResult through resultListener. Offline, it only shows a
     * network message dialog, and no request or progress dialog follows.
     */
    public final void fetchPlans(String url) {
        try {

            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();

                HashMap<String, String> aP = new HashMap<>();
                VolleyHelper.getInstance(getActivity()).sendRequest(resultListener, url, aP);

            } else {
                MessageDialog messageDialog = new MessageDialog(getActivity(), 3);
                messageDialog.setTitle(getActivity().getResources().getString(R.string.oops));
                messageDialog.setMessage(getActivity().getResources().getString(R.string.network_conn));
                messageDialog.show();
            }

        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * True once selectedCircle differs from the prompt text. If selectedCircle is null, the equals
     * call throws and the method returns false.
     */
    public final boolean isCircleSelected() {

        try {

            if (selectedCircle.equals(defaultCircle)) {
                return false;
            } else {
                return true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Mirrors isCircleSelected for selectedOperator against defaultOperator.
     */
    public final boolean isOperatorSelected() {

        try {

            if (selectedOperator.equals(defaultOperator)) {
                return false;
            } else {
                return true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * The dialog is hidden first in every case. Only "SUCCESS" builds tabs. "FAILED" shows the
     * server message in a type-1 dialog, and "ERROR" or any other code shows it in a type-3
     * dialog.
     */
    @Override
    public void onResult(String resultCode, String message) {
        try {


            hideProgress();


            if (resultCode.equals("SUCCESS")) {

                // A null or empty PlanCache.plans leaves this list empty, so the pager gets no
                // tabs.
                tabtypelist = new ArrayList<String>();
                if (PlanCache.plans != null) {

                    if (PlanCache.plans.size() > 0) {

                        for (int i = 0; i < PlanCache.plans.size(); i++) {
                            tabtypelist.add(PlanCache.plans.get(i).getType());

                        }
                    }
                }
                // The round trip through a HashSet removes duplicate types but loses their order,
                // which the loop below restores. For example, TOPUP, SMS, TOPUP, DATA becomes
                // TOPUP, SMS, then DATA.
                HashSet<String> set = new HashSet<>(tabtypelist);
                tabtypelist.clear();
                tabtypelist.addAll(set);

                ArrayList<String> ordertabs = new ArrayList<String>();

                // Matching against these names is exact and case-sensitive; a type spelled
                // differently counts as unknown and is placed after them.
                ArrayList<String> returnArrayList = new ArrayList<String>(Arrays.asList("FULLTT", "TOPUP", "3G/4G", "RATE CUTTER", "SMS", "Romaing", "COMBO", "FRC"));

                // Known plan types come first in this fixed order, any others follow.
                for (int i = 0; i < returnArrayList.size(); i++) {

                    String s = returnArrayList.get(i);
                    if (tabtypelist.contains(s)) {

                        ordertabs.add(s);
                        tabtypelist.remove(s);

                    }

                }

                // Unknown types keep the HashSet's iteration order, which Java does not define.
                ordertabs.addAll(tabtypelist);
                tabtypelist = ordertabs;


                List<Fragment> fList = getListFragment();
                // Fragments and titles are passed in the same order, and setupWithViewPager builds
                // the tabs from this adapter.
                pagerAdapter = new TabPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), fList, tabtypelist);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);

            } else if (resultCode.equals("FAILED")) {
                MessageDialog messageDialog = new MessageDialog(getActivity(), 1);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            } else if (resultCode.equals("ERROR")) {
                MessageDialog messageDialog = new MessageDialog(getActivity(), 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            } else {
                MessageDialog messageDialog = new MessageDialog(getActivity(), 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            }

        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Hides the soft keyboard and creates the state every later method uses. The progress dialog
     * cannot be cancelled by the user, so it stays up until hideProgress runs, as it does in
     * onResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        sessionStore = new SessionStore(getActivity());
        resultListener = this;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_plansimple, container, false);
        try {
                // When arguments are given, both values must be present. A missing one throws here,
                // and the catch skips the rest of view setup, including the spinners and listeners.
                opcodeKey=  getArguments() != null ? getArguments().getString(ApiConfig.opCodeKey) : "";
            opNameKey=  getArguments() != null ? getArguments().getString(ApiConfig.opNameKey) : "";
            viewPager = rootView.findViewById(R.id.viewpagerrecharge);
            tabLayout = rootView.findViewById(R.id.tabs);
            operatorspinner = rootView.findViewById(R.id.select_op);
            // With both arguments non-empty, only the given operator is listed; with no arguments
            // both are "", and the full list is loaded.
            if(opcodeKey.length()>0 && opNameKey.length()>0) {
                loadOperatorsForCode(opcodeKey);
            }
            else{
                loadOperators();
            }

            operatorspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    try {

                        // Resets to the prompt first, so a label with no match, such as the prompt
                        // row, leaves the operator unselected and sends no request.
                        selectedOperator = defaultOperator;
                        String selectedName = operatorlist.get(i).getLabel();

                        if (PlanCache.operators != null) {
                            if (PlanCache.operators.size() > 0) {

                                for (int k = 0; k < PlanCache.operators.size(); k++) {


                                    // Matches by display name; if names repeat, the last match
                                    // wins.
                                    if (PlanCache.operators.get(k).getStatus().equals(selectedName)) {
                                        selectedOperator = PlanCache.operators.get(k).getAmount();

                                    }


                                }

                            }
                        }

                        if (isOperatorSelected() && isCircleSelected()) {
                            // Fills the stored template: replaceAll replaces the token, circle and
                            // operator keys as regular expressions, then spaces become %20. A code
                            // such as "A B" is therefore sent as "A%20B".
                            String url = ApiConfig.dmrBaseUrl2 + sessionStore.getUrlSimple().replaceAll(ApiConfig.mplanTokenKey, sessionStore.getApiToken()).replaceAll(ApiConfig.mplanCircleKey2, selectedCircle).replaceAll(ApiConfig.mplanOpKey2, selectedOperator).replaceAll(" ", "%20");
                            fetchPlans(url);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().recordException(e);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }


            });

            circlespinner = rootView.findViewById(R.id.select_circle);

            // Loaded after the operator listener is attached, so either selection can later
            // complete the pair.
            loadCircles();


            circlespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    try {

                        // Same reset as the operator listener, so choosing the prompt row clears
                        // the circle code.
                        selectedCircle = defaultCircle;
                        String selectedName = circlelist.get(i).getLabel();

                        if (PlanCache.circles != null) {
                            if (PlanCache.circles.size() > 0) {

                                for (int k = 0; k < PlanCache.circles.size(); k++) {


                                    // Looks the chosen title up in PlanCache.circles and stores
                                    // that circle's code.
                                    if (PlanCache.circles.get(k).getTitle().equals(selectedName)) {
                                        selectedCircle = PlanCache.circles.get(k).getCode();

                                    }


                                }

                            }
                        }


                        // A plan request is sent only once both spinners hold real codes. Either
                        // selection, circle or operator, can trigger the fetch.
                        if (isOperatorSelected() && isCircleSelected()) {
                            String url = ApiConfig.dmrBaseUrl2 + sessionStore.getUrlSimple().replaceAll(ApiConfig.mplanTokenKey, sessionStore.getApiToken()).replaceAll(ApiConfig.mplanCircleKey2, selectedCircle).replaceAll(ApiConfig.mplanOpKey2, selectedOperator).replaceAll(" ", "%20");
                            fetchPlans(url);

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().recordException(e);
        }


        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


}
