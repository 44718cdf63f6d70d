/*
 * Shows the active Gas-category plans from AppData.plans in a grid and, on a tap, opens
 * GasActivity with the category and three strings taken from the tapped item. onCreateView builds
 * the list through loadItems, stores it in items and hands it to a PlanGridAdapter. The click
 * handler reads back from that same items list by position. Exceptions at each step are printed
 * and sent to ErrorLogger rather than rethrown.
 */
package unnamed;

import android.content.Context;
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
import com.brinoro.activity.GasActivity;

import java.util.ArrayList;
import java.util.List;

public class GasTypeFragment extends Fragment {

    public static final String TAG = GasTypeFragment.class.getSimpleName();

    public String category;
    public String paymentMode;
    public PlanGridAdapter gridAdapter;
    public View rootView;
    public GridView gridView;
    public List<ServicePlan> items;
    public String selectedCode, selectedName, selectedAmount;
    public String status;


    /**
     * category "Recharge" goes into the intent, and paymentMode "Prepaid" goes to the adapter.
     * status "true" is the active value a plan must match to be listed.
     */
    public GasTypeFragment(){
        super();
        category = "Recharge";
        paymentMode = "Prepaid";
        selectedCode = "";
        selectedName = "";
        selectedAmount = "";
        status = "true";
    }

    /**
     * Assigns a fresh list to items before filtering, so an exception midway leaves items holding
     * the plans copied so far. A plan is kept only when its category equals "Gas" and its active
     * value equals status. Copied fields are remapped: name takes the plan's message, icon its
     * status, sessionId its active value and expiry its category.
     */
    public final List<ServicePlan> loadItems(){
        items = new ArrayList<>();
        try {
            // A null or empty plan list yields an empty items list.
            if(AppData.plans!=null && AppData.plans.size()>0) {
                for (int count = 0; count < AppData.plans.size(); count++) {
                    if (AppData.plans.get(count).getCategory().equals("Gas")) {
                        if (AppData.plans.get(count).getActive().equals(status)) {
                            ServicePlan obj = new ServicePlan();
                            obj.setCode(AppData.plans.get(count).getCode());
                            obj.setMessage(AppData.plans.get(count).getMessage());
                            obj.setStatus(AppData.plans.get(count).getStatus());
                            obj.setToken(AppData.plans.get(count).getToken());
                            obj.setName(AppData.plans.get(count).getMessage());
                            obj.setIcon(AppData.plans.get(count).getStatus());
                            obj.setSessionId(AppData.plans.get(count).getActive());
                            obj.setExpiry(AppData.plans.get(count).getCategory());
                            items.add(obj);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
        return items;
    }

    /**
     * Returns "" when items is null or empty. An out-of-range position throws
     * IndexOutOfBoundsException, which the catch logs before "" is returned.
     */
    public final String getCodeFrom(int position) {
        String code = "";
        try {
            if (items != null && items.size() > 0) {
                code = items.get(position).getCode();
            }
        }catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
        return code;
    }

    /**
     * Returns the item's status field, which loadItems copied from the plan's status. Empty and
     * out-of-range cases are handled as in getCodeFrom.
     */
    public final String getNameFrom(int position) {
        String name = "";
        try {
            if (items != null && items.size() > 0) {
                name = items.get(position).getStatus();
            }
        }catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
        return name;
    }

    /**
     * Returns the item's message field, the plan's message, which loadItems also used as the name.
     */
    public final String getAmountFrom(int position) {
        String amount = "";
        try {
            if (items != null && items.size() > 0) {
                amount = items.get(position).getMessage();
            }
        }catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
        return amount;
    }


    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // window settings
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        new SessionStore(getActivity());
        getActivity();
    }

    @Override public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_op, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        try {
            // items must be assigned here because the click handler resolves positions through
            // this field and the getters, not through the adapter.
            items = loadItems();
            gridAdapter = new PlanGridAdapter(getActivity(),items,paymentMode);
            gridView.setAdapter(gridAdapter);

           // grid item click event
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // position indexes items, which matches the grid order while items is the list
                    // the adapter was built with.
                    selectedCode = getCodeFrom(position);
                    selectedName = getNameFrom(position);
                    selectedAmount = getAmountFrom(position);
                    // Following the getters above, opIconKey carries the item's status and
                    // opNameKey carries its message.
                    Intent custName = new Intent(getActivity(), GasActivity.class);
                    custName.putExtra(ApiConfig.typeKey2, category);
                    custName.putExtra(ApiConfig.opCodeKey, selectedCode);
                    custName.putExtra(ApiConfig.opIconKey, selectedName);
                    custName.putExtra(ApiConfig.opNameKey, selectedAmount);
                    getActivity().startActivity(custName);
                    // Called right after startActivity so the slide animation applies to this
                    // transition.
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
        return rootView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

}
