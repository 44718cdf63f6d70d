/*
 * Adapts a list of ServicePlan entries for a grid. Each cell shows the entry's name and hands its
 * icon URL to ImageLoader. The position doubles as the item id. The list is used as given, so
 * changes to it show only after the grid is told its data changed.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoro.R;

import java.util.List;

/**
 * Cells of an operator grid: the operator's icon and name.
 */
public class PlanGridAdapter extends BaseAdapter {
    public final Context context;
    public final List<ServicePlan> plans;
    public final String paymentMode;

    public PlanGridAdapter(Context context, List<ServicePlan> plans, String paymentMode) {
        this.context = context;
        this.plans = plans;
        this.paymentMode = paymentMode;
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled cell when the grid offers one. The text and the icon are set on
        // every call, so nothing from an earlier position stays.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.text)).setText(plans.get(position).getName());
        ImageLoader.displayImage((ImageView) view.findViewById(R.id.icon), plans.get(position).getIcon(), null);
        return view;
    }
}
