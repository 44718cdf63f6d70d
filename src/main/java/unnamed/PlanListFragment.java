package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;

import java.util.ArrayList;
import java.util.List;

public class PlanListFragment extends Fragment {
    public static final String TAG = PlanListFragment.class.getSimpleName();
    public View rootView;
    @Override
    public void g0(Context context) {
        super.g0(context);
    }

    @Override
    public void j0(Bundle savedInstanceState) {
        o().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.j0(savedInstanceState);
        new SessionStore(o());

    }

    @Override
    public View n0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        o().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_plan, container, false);
        try{
            u().getInt("position");
            String type = u().getString("type");

            if (PlanCache.plans != null){
                if (PlanCache.plans.size() > 0 ){
                    List planLList = new ArrayList<>();

                    RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
                    for (int j = 0; j < (PlanCache.plans.size()); j++) {
                        if ((PlanCache.plans.get(j).getType().equals(type))) {
                            planLList.add(PlanCache.plans.get(j));
                        }
                    }

                    PlanAdapter adapter = new PlanAdapter(o(), planLList, type);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(o()));
                    recyclerView.setItemAnimator(new ListItemAnimator());
                    recyclerView.setAdapter(adapter);
                } else {
                    Toast.makeText(o(), J().getString(R.string.something_try), Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(o(), J().getString(R.string.something_try), Toast.LENGTH_LONG).show();

            }

        } catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }

        return rootView;
    }


    @Override
    public void r0() {
        super.r0();

    }

}
