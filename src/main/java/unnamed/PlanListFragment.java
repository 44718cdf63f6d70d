/*
 * Shows the cached plans whose type matches the "type" argument in a RecyclerView. It filters
 * PlanCache.plans into a new list and hands that list to PlanAdapter; if the cache is null or
 * empty it shows a toast instead. Any exception while building the view, such as missing
 * arguments, is logged and the inflated layout is still returned without an adapter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;

import java.util.ArrayList;
import java.util.List;

public class PlanListFragment extends Fragment {
    public static final String TAG = PlanListFragment.class.getSimpleName();
    public View rootView;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the fragment is created; onCreateView sets the same
        // mode again.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        new SessionStore(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_plan, container, false);
        try{
            // A null arguments bundle throws here and goes to the catch, leaving the list empty.
            getArguments().getInt("position");
            String type = getArguments().getString("type");

            if (PlanCache.plans != null){
                if (PlanCache.plans.size() > 0 ){
                    List planLList = new ArrayList<>();

                    RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
                    for (int j = 0; j < (PlanCache.plans.size()); j++) {
                        // Exact string match: with type "A", only plans whose getType() is "A" are
                        // kept. A plan with a null type throws and aborts the whole list.
                        if ((PlanCache.plans.get(j).getType().equals(type))) {
                            planLList.add(PlanCache.plans.get(j));
                        }
                    }

                    PlanAdapter adapter = new PlanAdapter(getActivity(), planLList, type);
                    // Lets RecyclerView skip re-measuring its own size when the adapter contents
                    // change.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                } else {
                    // The same toast covers both the empty cache and the null cache.
                    Toast.makeText(getActivity(), getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();

            }

        } catch (Exception e){
            // The tag is logged before the exception so the report shows which screen failed.
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

}
