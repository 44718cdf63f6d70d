/*
 * Lets the user pick an operator and enter a 10-character number, then fetches offers for that
 * pair and lists them. onCreateView copies the operator code, name and number from the arguments
 * into static fields, then fills the spinner through loadOperatorsForCode when code and name are
 * both non-empty, or through loadOperatorsFromSession otherwise. Both loaders parse the session's
 * operator JSON and publish it to PlanCache.operators. Spinner selection turns the shown label
 * into that operator's roffer value, and both the spinner listener and NumberInputWatcher fill the
 * session's URL template and call requestOffers once the number has 10 characters and an operator
 * is chosen. onResult hides the progress dialog and, on SUCCESS, lists PlanCache.offers.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanOffersFragment extends Fragment implements ResponseListener {


    public View rootView;
    /**
     * Static, so these three values are shared by all instances and overwritten from the arguments
     * on each onCreateView.
     */
    public static String selectedOpcode = "OPCODE";
    public static String selectedOpName = "OPNAME";
    public static String prefilledNumber = "";

    /**
     * Holds every JSON entry, including those not shown in the spinner, and is published as
     * PlanCache.operators.
     */
    public List<OperatorItem2> operatorDetails;
    /**
     * Index i matches spinner position i, which onItemSelected relies on to read the chosen label.
     */
    public ArrayList<SpinnerItem> operatorItems;
    public Spinner operatorSpinner;




    /**
     * Holds the chosen operator's roffer value, or this placeholder text while nothing valid is
     * chosen.
     */
    public String selectedOperator = "Select Operator";
    public String defaultOperatorLabel=selectedOperator;

    public SessionStore sessionStore;
    public EditText  numberInput;
    public ResponseListener responseListener;
    public ProgressDialog progressDialog;
    public OffersAdapter offersAdapter;
    public static final String TAG =
            PlanOffersFragment.class.getSimpleName();
    public PlanOffersFragment() {}
    public static PlanOffersFragment newInstance() {

        return new PlanOffersFragment();
    }

    /**
     * Returns false while selectedOperator still equals the placeholder text, for example "Select
     * Operator". It also returns false if the comparison throws, such as when selectedOperator is
     * null.
     */
    public final boolean isOperatorSelected() {
        boolean isSelected = true;
        try {

            if (selectedOperator.equals(defaultOperatorLabel)) {
                isSelected = false;
            }
        }   catch (Exception e) {
            e.printStackTrace();
            isSelected=false;
        }
        return isSelected;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        sessionStore=new SessionStore(getActivity());
        responseListener=this;
        // Not cancelable, so it stays on screen until onResult calls hideProgress. It must exist
        // before showProgress or hideProgress run.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_planroffers, container, false);

        try {


            // If the arguments are missing, the exception is logged by the catch at the end, and
            // the spinner and number setup below is skipped.
            selectedOpcode = getArguments().getString(ApiConfig.opCodeKey);
            selectedOpName = getArguments().getString(ApiConfig.opNameKey);
            prefilledNumber = getArguments().getString(ApiConfig.inputNumberKey);


            operatorSpinner = (Spinner)rootView.findViewById(R.id.select_op);

            // Both values must be non-empty to take the prefilled path; a null value throws here
            // and skips the rest of setup.
            if (selectedOpcode.length() > 0 && selectedOpName.length() > 0) {  // If prefilled drop down
               loadOperatorsForCode(selectedOpcode);

            } else {                                                        // If regular drop down
                loadOperatorsFromSession();

            }


            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                        try {
                            // Reset first so that a label with no matching entry, such as the
                            // placeholder row, leaves nothing selected. The loop matches the label
                            // against each entry's operator name and takes its roffer value. There
                            // is no break, so the last match wins.
                            selectedOperator=defaultOperatorLabel;
                            String op = operatorItems.get(position).getLabel();
                            if (PlanCache.operators!=null && PlanCache.operators.size()>0) {
                                for (int i = 0; i < PlanCache.operators.size(); i++) {
                                    if (PlanCache.operators.get(i).getStatus().equals(op)) {
                                        selectedOperator = PlanCache.operators.get(i).getDate();
                                    }
                                }
                            }
                            // Requests only when the trimmed number is exactly 10 characters and
                            // an operator is chosen; otherwise the selection is just recorded.
                            if (getNumberInput().getText().toString().trim().length()==10 && isOperatorSelected()) {
                                String mURL = sessionStore.getUrlRoffer();
                                // replaceAll treats each key as a regular expression and gives $
                                // and \ special meaning in the replacement. Spaces are encoded
                                // last, so spaces inside substituted values also become %20, for
                                // example "a b" becomes "a%20b".
                                mURL = mURL.replaceAll(ApiConfig.mplanTokenKey, sessionStore.getApiToken());
                                mURL = mURL.replaceAll(ApiConfig.mplanNoKey, getNumberInput().getText().toString().trim());
                                mURL = mURL.replaceAll(ApiConfig.mplanOpKey2, selectedOperator);
                                mURL = mURL.replaceAll(" ", "%20");

                                // The full request URL is the base URL followed by the filled
                                // template.
                                requestOffers(ApiConfig.dmrBaseUrl2 + mURL);
                            }



                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorLogger.getInstance().logException(e);

                        }



                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });




            numberInput=(EditText)rootView.findViewById(R.id.input_number);


            // A prefill is shown only if it has exactly 10 characters, and then the field is
            // locked so the number cannot change. A prefill of any other length is ignored.
            if (prefilledNumber.length()==10) {

                numberInput.setClickable(false);        // user can't tap EditText
                numberInput.setFocusable(false);        // user can't tap EditText
                numberInput.setText(prefilledNumber);
                // Puts the cursor after the prefilled text.
                numberInput.setSelection(numberInput.length());
                numberInput.setEnabled(false);

            }



            // setText above runs before this watcher is attached, so the prefill itself fires no
            // request from the watcher.
            numberInput.addTextChangedListener(new NumberInputWatcher(numberInput));


        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);

        }
        return rootView;
    }

    /**
     * Fills the spinner with the placeholder at position 0, then every operator from the session
     * JSON whose roffer is longer than one character. Does nothing when getActivity() or the stored JSON is
     * null or the JSON is empty. A missing key or malformed JSON aborts the load and is logged,
     * and the spinner adapter is left as it was.
     */
    public final void loadOperatorsFromSession() {


        try {
            if (getActivity() == null || sessionStore.getMplanOp() == null) return;

            if (sessionStore.getMplanOp().length() > 0) {

                operatorDetails = new ArrayList<OperatorItem2>();
                operatorItems = new ArrayList<>();

                // The placeholder goes first, so spinner position 0 is always the placeholder and
                // later positions follow the JSON order of shown operators.
                operatorItems.add(0, new SpinnerItem(defaultOperatorLabel, R.drawable.ic_finger_right_direction));

                JSONArray jsonArray = new JSONArray(sessionStore.getMplanOp());
                // k counts every JSON entry, not only shown ones, so the reserved number can
                // differ from the spinner position. For entries A with roffer "x" and B with
                // roffer "ab", A gets "1" and is hidden, while B gets "2" and sits at position 1.
                int k = 1;
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    OperatorItem2 operatorItem = new OperatorItem2();
                    operatorItem.setReserved(k + ""); // position number kept in the reserved field
                    operatorItem.setStatus(jsonObject.getString("operator"));
                    operatorItem.setTransactionId(jsonObject.getString("code"));
                    operatorItem.setAmount(jsonObject.getString("simple"));
                    operatorItem.setDate(jsonObject.getString("roffer"));

                    operatorDetails.add(operatorItem);

                    // An entry appears in the spinner only if its roffer has more than one
                    // character; entries with an empty or one-character roffer stay in
                    // operatorDetails only.
                    if (jsonObject.getString("roffer").length() > 1) {

                        operatorItems.add(new SpinnerItem(jsonObject.getString("operator"), R.drawable.ic_tower));

                    }
                    k = k + 1;

                }

                // Replaces the shared list that onItemSelected searches when mapping a label to
                // its roffer.
                PlanCache.operators=operatorDetails;
                // The adapter shows operatorItems with white text and top gravity; it is set only
                // after the whole array has parsed.
                ItemSpinnerAdapter customSpinnerAdapter = new ItemSpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14,  getResources().getColor(R.color.white),Gravity.TOP );
                operatorSpinner.setAdapter(customSpinnerAdapter);


            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
        }


    }

    /**
     * Adds to the spinner only operators whose code equals selectedOpCode and whose roffer has
     * more than one character, inserting each at position 0, so the last match ends up first. No
     * placeholder is added when a match exists, so the matched operator is the initial selection.
     * Reserved numbers are not set on this path.
     */
    public final void loadOperatorsForCode(String selectedOpCode) {

        try {

            if (getActivity() == null || sessionStore.getMplanOp() == null) return;

            if (sessionStore.getMplanOp().length() > 0) {

                operatorDetails = new ArrayList<OperatorItem2>();
                operatorItems = new ArrayList<>();

                JSONArray jsonArray = new JSONArray(sessionStore.getMplanOp());

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    OperatorItem2 operatorItem = new OperatorItem2();

                    operatorItem.setStatus(jsonObject.getString("operator"));
                    operatorItem.setTransactionId(jsonObject.getString("code"));
                    operatorItem.setAmount(jsonObject.getString("simple"));
                    operatorItem.setDate(jsonObject.getString("roffer"));

                    operatorDetails.add(operatorItem);

                    if (jsonObject.getString("roffer").length() > 1) {

                        if (jsonObject.getString("code").equals(selectedOpCode)) {
                            operatorItems.add(0, new SpinnerItem(jsonObject.getString("operator"), R.drawable.ic_tower));
                        }


                    }

                }

                // With no match, the spinner falls back to the placeholder alone, and no operator
                // can be chosen.
                if (operatorItems.size()==0) {
                    operatorItems.add(0, new SpinnerItem(defaultOperatorLabel, R.drawable.ic_finger_right_direction));
                }

                PlanCache.operators=operatorDetails;
                ItemSpinnerAdapter customSpinnerAdapter = new ItemSpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14,  getResources().getColor(R.color.white) ,Gravity.TOP );
                operatorSpinner.setAdapter(customSpinnerAdapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
        }

    }



    /**
     * The isShowing check keeps repeated requests from calling show on a dialog already on screen.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Dismisses only if showing, so results that arrive with no dialog up do nothing here.
     */
    public final void hideProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a new adapter over PlanCache.offers on each call and adds a touch listener whose
     * click handlers do nothing.
     */
    public void loadOffers() {

        try {

            RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.activity_listview);

            offersAdapter = new OffersAdapter(getActivity(),PlanCache.offers,"");
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recyclerView.setAdapter(offersAdapter);

            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));


        } catch (Exception e) {
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends an empty parameter map, because all data travels in the URL. The progress dialog is
     * shown only when online, so the offline path leaves nothing for onResult to hide.
     */
    public final void requestOffers(String url) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {

                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();

                OffersRequestManager.getInstance(getActivity()).send(responseListener,url, params);

            } else {

                MessageDialog messageDialog = new MessageDialog(getActivity(), 3);
                messageDialog.setTitle(getActivity().getResources().getString(R.string.oops));
                messageDialog.setMessage(getActivity().getResources().getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onResult(String status, String message) {

        try {

            // Runs first for every status, so the dialog closes before any message or list is
            // shown.
            hideProgress();

            // SUCCESS lists the offers; FAILED shows a dialog built with type 1; ERROR and any
            // other status show one built with type 3.
            if (status.equals("SUCCESS")) {

                loadOffers();

            }

            else if (status.equals("FAILED")) {

                MessageDialog messageDialog = new MessageDialog(getActivity(), 1);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            }

            else if (status.equals("ERROR")) {

                MessageDialog messageDialog = new MessageDialog(getActivity(), 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            }
            else {
                MessageDialog messageDialog = new MessageDialog(getActivity(), 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            }

        } catch (Exception e) {
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Acts only in onTextChanged and only for the number field. Once the trimmed text reaches 10
     * characters it requests offers if an operator is chosen and hides the keyboard either way.
     */
    public class NumberInputWatcher implements TextWatcher {

        public View view;

        public NumberInputWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {

        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {

        }



        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            switch (view.getId()) {


                case R.id.input_number:

                    try {
                        // An empty field is skipped before the length test; only an exact length
                        // of 10 goes on.
                        if (!getNumberInput().getText().toString().trim().isEmpty()) {
                            if (getNumberInput().getText().toString().trim().length() == 10) {

                                if (isOperatorSelected()) {
                                    String mURL = sessionStore.getUrlRoffer();
                                    mURL = mURL.replaceAll(ApiConfig.mplanTokenKey, sessionStore.getApiToken());
                                    mURL = mURL.replaceAll(ApiConfig.mplanNoKey, getNumberInput().getText().toString().trim());
                                    mURL = mURL.replaceAll(ApiConfig.mplanOpKey2, selectedOperator);
                                    mURL = mURL.replaceAll(" ", "%20");
                                    requestOffers(ApiConfig.dmrBaseUrl2 + mURL);

                                }

                                // A failure to hide the keyboard is ignored, and the soft input
                                // mode below is still set.
                                try {
                                    // Hide the soft keyboard
                                    InputMethodManager inputManager = (InputMethodManager) getActivity().
                                            getSystemService(Context.INPUT_METHOD_SERVICE);

                                    inputManager.hideSoftInputFromWindow(getNumberInput().getWindowToken(), 0);
                                } catch (Exception e) {

                                }
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            }
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        ErrorLogger.getInstance().logMessage(TAG+"  input_pn");
                        ErrorLogger.getInstance().logException(e);
                    }

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Used by the watcher and the spinner listener to read the current number.
     */
    private EditText getNumberInput() {
        return numberInput;
    }

}
