/*
 * loadPlans builds the fragment's plan list by copying each active "Electricity" entry of
 * AppData.services into a new ServicePlan. onCreateView binds that list to the grid through
 * PlanGridAdapter. The click listener reads name, code and price back through planNameAt,
 * planCodeAt and planPriceAt, which index the same plans list. Grid positions and list positions
 * therefore stay aligned only because both come from one loadPlans call. Failures are caught and
 * logged with ErrorLogger under TAG, and the view is still returned.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brinoro.R;
import com.brinoro.activity.ElectricityActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of active electricity services taken from AppData.services; tapping one opens
 * ElectricityActivity with that service's code, icon and name as extras.
 */
public class ElectricityFragment extends Fragment {
    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay
     * public and take no arguments.
     */
    public ElectricityFragment ( )
    {

    }
    /**
     * Replaced, not appended to, on each loadPlans call; null until the first one.
     */
    public List< ServicePlan > plans;
    public PlanGridAdapter adapter;
    public static final String TAG =   ElectricityFragment.class.getSimpleName();
    public   View rootView;
    public GridView gridView;
    /**
     * Compared as text with each service's getActive() value, so a service is shown only when that
     * value is exactly "true".
     */
    public    String activeOnly = "true";
    /**
     * Handed to PlanGridAdapter; this class never changes it.
     */
    public String connectionType = "Prepaid";
    /**
     * Overwritten on each grid tap. selectedPlanPrice is filled, but only the name and code go
     * into the Intent.
     */
    public String selectedPlanName = "", selectedPlanCode = "", selectedPlanPrice = "";
    public String serviceType ="Recharge";
    /**
     * Filters by exact, case-sensitive string matches on service type and active flag, and a null
     * or empty AppData.services gives an empty list. If an entry throws, for example one with a
     * null service type, the catch logs it and the returned list keeps only the entries copied
     * before it. Example: services [Electricity/true, Gas/true, Electricity/false] yield one plan.
     */
    public final List< ServicePlan > loadPlans(){
        plans = new ArrayList < ServicePlan >();
        try {
            if (AppData.services != null) {
                if (AppData.services.size( ) > 0) {
                    for (int i = 0; i < AppData.services.size( ); i++) {
                        if (AppData.services.get(i).getServiceType().equals("Electricity")) {
                            if (AppData.services.get(i).getActive().equals(activeOnly)) {
                                ServicePlan plan = new ServicePlan( );
                                plan.setName(AppData.services.get(i).getName());
                                plan.setPrice(AppData.services.get(i).getPrice());
                                plan.setCode(AppData.services.get(i).getCode());
                                plan.setIcon(AppData.services.get(i).getIcon());
                                plan.setActive(AppData.services.get(i).getActive());
                                plan.setServiceType(AppData.services.get(i).getServiceType());
                                plans.add(plan);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){e.printStackTrace( );
            ErrorLogger.getInstance( ).log( TAG );
            ErrorLogger.getInstance( ).recordException( e );}
        return plans;
    }
    /**
     * Returns "" when plans is null or empty. A position past the end throws inside the try, is
     * logged, and also yields "".
     */
    public final String planNameAt(int position){
        try {
            if ( plans != null) {
                if (plans.size( ) > 0) {
                    return plans.get(position).getName();
                }else{
                    return  "";
                }
            }else{
                return  "";
            }
        }catch (Exception e){e.printStackTrace( );
            ErrorLogger.getInstance( ).log( TAG );
            ErrorLogger.getInstance( ).recordException( e );}
        return "";
    }
    /**
     * Same guards as planNameAt, returning the code at that position.
     */
    public final String planCodeAt(int position){
        try {
            if ( plans != null) {
                if (plans.size( ) > 0) {
                    return plans.get(position).getCode();
                }else{
                    return  "";
                }
            }else{
                return  "";
            }
        }catch (Exception e){e.printStackTrace( );
            ErrorLogger.getInstance( ).log( TAG );
            ErrorLogger.getInstance( ).recordException( e );}
        return "";
    }
    /**
     * Same guards, returning the price string; the click handler stores it in selectedPlanPrice.
     */
    public final String planPriceAt(int position){
        try {
            if ( plans != null) {
                if (plans.size( ) > 0) {
                    return plans.get(position).getPrice();
                }else{
                    return  "";
                }
            }else{
                return  "";
            }
        }catch (Exception e){e.printStackTrace( );
            ErrorLogger.getInstance( ).log( TAG );
            ErrorLogger.getInstance( ).recordException( e );}
        return "";
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        // Asks the host activity's window to keep the soft keyboard hidden.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        super.onCreate(savedInstanceState );
        // Builds a SessionStore from the activity and drops the reference; any effect comes from
        // its constructor.
        new SessionStore(getActivity());
        getActivity();
    }

    @Override
    public   View onCreateView (
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle data
    )
    {
        // Repeats the keyboard setting here because onCreateView can run again without onCreate,
        // such as when the fragment returns from the back stack.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );



        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView =  inflater.inflate( R.layout.fragment_op , container , false );
        gridView = rootView .findViewById(R.id.gridview);
        try{
        // Must run before the adapter is built, since the adapter and the click helpers both read
        // the plans field this sets.
        loadPlans();
        adapter = new PlanGridAdapter( getActivity() , plans, connectionType );
        gridView.setAdapter( adapter );
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position ,
                                    long id) {
                selectedPlanName = planNameAt(position);
                selectedPlanCode = planCodeAt(position);
                selectedPlanPrice = planPriceAt(position);
// Passes serviceType, the plan code, the icon and the name; the icon is read from plans directly
// at the same position.
Intent  recharge = new Intent( getActivity() , ElectricityActivity.class  );
                        recharge.putExtra(ApiConfig.typeKey2, serviceType );
                        recharge.putExtra(ApiConfig.opCodeKey, selectedPlanCode);
                        recharge.putExtra(ApiConfig.opIconKey, plans.get(position).getIcon() );
                        recharge.putExtra(ApiConfig.opNameKey, selectedPlanName );
                        getActivity().startActivity( recharge );
                // Must follow startActivity immediately for the custom slide animation to apply to
                // this transition.
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
    }catch (Exception e){e.printStackTrace( );
        ErrorLogger.getInstance( ).log( TAG );
        ErrorLogger.getInstance( ).recordException( e );}
        return rootView ;
    }
    @Override
    public void onDestroyView (){
        super.onDestroyView();
    }
}
