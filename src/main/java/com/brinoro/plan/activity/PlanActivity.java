/*
 * Shows a plan screen where a one-entry spinner chooses which plan fragment fills
 * R.id.container_mplan. onCreate reads a type value and four string extras from the launching
 * intent. For the mobile type it loads the simple list unless fourthExtra equals the roffer type,
 * and for the DTH type it loads the DTH list; each load installs a single-item adapter. When the
 * spinner reports a selection, the listener replaces planTitle with the item's text and matches it
 * against three string resources to build the matching fragment with a subset of the extras. The
 * simple and roffer branches also reset the shared PlanCache.items list before the new fragment
 * starts.
 */
package com.brinoro.plan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brinoro.R;

import java.util.ArrayList;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ErrorLogger;
import unnamed.ItemSpinnerAdapter;
import unnamed.PlanCache;
import unnamed.PlanDthFragment;
import unnamed.PlanOffersFragment;
import unnamed.PlanSimpleFragment;
import unnamed.SessionStore;
import unnamed.SpinnerItem;

public class PlanActivity extends BaseActivity {
    private Toolbar toolbar;
    /**
     * These four fields are read from the intent in onCreate: the op code, op name, input number
     * and the simple-or-roffer selector, in that order. A key missing from the extras makes its
     * field null rather than empty.
     */
    private String firstExtra = "";
    private String secondExtra = "";
    private String thirdExtra = "";
    private String fourthExtra = "";

    /**
     * Holds the intent's type value after onCreate. Once the selection listener runs, it holds the
     * selected spinner item's title instead, so its meaning changes between the two phases.
     */
    private String planTitle = "Mobile Plans";
    public static final String TAG = PlanActivity.class.getSimpleName();
    private Spinner planTypeSpinner;
    /**
     * Rebuilt by each load method; the selection listener indexes it by spinner position, so it
     * must match the adapter's contents.
     */
    private ArrayList<SpinnerItem> planItems;
    private ProgressDialog progressDialog;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed on entry; set on the window before the content view is
        // inflated.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);

        //initialize
        context = PlanActivity.this;
        new SessionStore(getApplicationContext());

        //progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // One try covers all setup, so an exception here skips the remaining steps, including
        // attaching the selection listener, and is only logged with TAG.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Bundle.get returns null for an absent key, and the cast passes null through.
                planTitle = (String) bundle.get(ApiConfig.typeKey2);
                firstExtra = (String) bundle.get(ApiConfig.opCodeKey);
                secondExtra = (String) bundle.get(ApiConfig.opNameKey);
                thirdExtra = (String) bundle.get(ApiConfig.inputNumberKey);
                fourthExtra = (String) bundle.get(ApiConfig.simpleRofferKey);
            }
            planTypeSpinner = (Spinner) findViewById(R.id.Spinner_type);
            // The constant is the receiver, so a null planTitle matches neither branch and no
            // adapter is set.
            if (ApiConfig.mobileTypeKey.equals(planTitle)) {

                // Example: fourthExtra equal to rofferType loads the roffer list; simpleType or
                // any other string falls back to the simple list.
                if (fourthExtra.equals(ApiConfig.simpleType)) {
                    loadSimplePlans();
                } else if (fourthExtra.equals(ApiConfig.rofferType)) {
                    loadRofferPlans();
                } else {
                    loadSimplePlans();
                }
            } else if (ApiConfig.dthTypeKey.equals(planTitle)) {

                loadDthPlans();

            }
            planTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // From here planTitle is the resource text of the chosen item, which is
                        // what the three comparisons below test, not the intent's type key.
                        planTitle = planItems.get(position).getTitle();

                        // Each spinner list is built from these same resource strings, so the
                        // single item's title matches the branch for whichever list was loaded.
                        if (getPlanTitle(PlanActivity.this).equals(getResources().getString(R.string.plan_simple))) {
                            //empty cache array before proceed
                            PlanCache.items = new ArrayList<>();
                            // The simple fragment receives only the op code and op name.
                            Bundle bundle = new Bundle();
                            bundle.putString(ApiConfig.opCodeKey, getFirstExtra(PlanActivity.this));
                            bundle.putString(ApiConfig.opNameKey, getSecondExtra(PlanActivity.this));
                            Fragment fragment = PlanSimpleFragment.newInstance();
                            fragment.setArguments(bundle);

                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            // replace(), not add(): each new selection swaps out whatever fragment
                            // the container already holds.
                            fragmentTransaction.replace(R.id.container_mplan, fragment);
                            fragmentTransaction.commit();

                        } else if (getPlanTitle(PlanActivity.this).equals(getResources().getString(R.string.plan_roffer))) {
                            //empty cache array before proceed
                            PlanCache.items = new ArrayList<>();
                            // The roffer fragment also receives the input number, which the other
                            // two branches omit.
                            Bundle bundle = new Bundle();
                            bundle.putString(ApiConfig.opCodeKey, getFirstExtra(PlanActivity.this));
                            bundle.putString(ApiConfig.opNameKey, getSecondExtra(PlanActivity.this));
                            bundle.putString(ApiConfig.inputNumberKey, getThirdExtra(PlanActivity.this));

                            Fragment fragment = PlanOffersFragment.newInstance();
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.container_mplan, fragment);
                            fragmentTransaction.commit();

                        } else if (getPlanTitle(PlanActivity.this).equals(getResources().getString(R.string.plan_dth))) {
                            // Unlike the two mobile branches, this one leaves PlanCache.items
                            // untouched.
                            Bundle bundle = new Bundle();
                            bundle.putString(ApiConfig.opCodeKey, getFirstExtra(PlanActivity.this));
                            bundle.putString(ApiConfig.opNameKey, getSecondExtra(PlanActivity.this));
                            Fragment fragment = PlanDthFragment.newInstance();
                            fragment.setArguments(bundle);

                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.container_mplan, fragment);
                            fragmentTransaction.commit();
                        }
                    } catch (Exception e) {
                        // Selection failures are logged and leave the current fragment in place.
                        e.printStackTrace();
                        ErrorLogger.getInstance().logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Installs a one-item list titled with the DTH string, so the listener's position 0 maps to
     * the DTH branch. Failures are logged and leave the spinner without this adapter.
     */
    private void loadDthPlans() {
        try {
            planItems = new ArrayList<>();
            planItems.add(0, new SpinnerItem(getResources().getString(R.string.plan_dth), R.drawable.ic_finger_right_direction));
            ItemSpinnerAdapter adapter = new ItemSpinnerAdapter(context, R.id.custome_txt, planItems,
                    0, 0, 0);

            //set adapter
            planTypeSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
        }
    }


    /**
     * Same single-item setup as loadDthPlans but titled with the simple-plan string; this is the
     * default for mobile plans.
     */
    private void loadSimplePlans() {
        try {
            planItems = new ArrayList<>();
            planItems.add(0, new SpinnerItem(getResources().getString(R.string.plan_simple), R.drawable.ic_finger_right_direction));
            ItemSpinnerAdapter adapter = new ItemSpinnerAdapter(context, R.id.custome_txt, planItems,
                    0, 0, 0);

            //set adapter
            planTypeSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Same single-item setup, titled with the roffer string; chosen only when fourthExtra equals
     * rofferType.
     */
    private void loadRofferPlans() {
        try {
            planItems = new ArrayList<>();
            planItems.add(0, new SpinnerItem(getResources().getString(R.string.plan_roffer), R.drawable.ic_finger_right_direction));
            ItemSpinnerAdapter adapter = new ItemSpinnerAdapter(context, R.id.custome_txt, planItems,
                    0, 0, 0);

            //set adapter
            planTypeSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * These static accessors read the instance fields for the anonymous listener and return
     * whatever the fields hold at selection time.
     */
    private static String getFirstExtra(PlanActivity planActivity){return planActivity.firstExtra;}

    private static String getPlanTitle(PlanActivity planActivity) {
        return planActivity.planTitle;
    }


    private static String getThirdExtra(PlanActivity planActivity) {
        return planActivity.thirdExtra;
    }

    private static String getSecondExtra(PlanActivity planActivity) {
        return planActivity.secondExtra;
    }
}
