/*
 * Binds PlanItem rows into a RecyclerView and turns a tap into a chosen amount. A row without a
 * one-month price shows one price and its validity, and reports through ApiConfig.planHolder. A
 * row with one shows the plan name and up to four period buttons, and reports through
 * ApiConfig.secondaryPlanHolder. In both cases choose passes the amount, the adapter's type and
 * the row position, then finishes the host. The context must therefore be an Activity, or the cast
 * in choose throws.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;

import java.util.List;

/**
 * Lists plans of one type. Tapping a plan (or, for a DTH plan, one of its period prices) hands the
 * amount to the screen that opened the plan screen and closes it.
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {
    public Context context;
    public List<PlanItem> plans;
    public String type;

    public PlanAdapter(Context context, List<PlanItem> plans, String type) {
        this.context = context;
        this.plans = plans;
        this.type = type;
    }

    public static class PlanViewHolder extends RecyclerView.ViewHolder {
        public TextView price, desc, validity;
        public TextView[] months;

        public PlanViewHolder(View view) {
            super(view);
            price = view.findViewById(R.id.plan_rs);
            desc = view.findViewById(R.id.plan_desc);
            validity = view.findViewById(R.id.plan_validity);
            // The order matters: index 0 to 3 lines up with the label and price arrays built in
            // onBindViewHolder (1, 3, 6 and 12 months).
            months = new TextView[]{view.findViewById(R.id.plan_m1), view.findViewById(R.id.plan_m3),
                    view.findViewById(R.id.plan_m6), view.findViewById(R.id.plan_m12)};
        }
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, final int position) {
        final PlanItem plan = plans.get(position);
        holder.desc.setText(plan.getDesc());
        // A null one-month price is the test between the two PlanItem shapes, because the
        // five-argument constructor leaves oneMonth null.
        if (plan.getOneMonth() == null) {
            holder.price.setText(ApiConfig.rupeePrefix + plan.getRs());
            holder.validity.setText(plan.getValidity());
            // Hidden here and shown again in the else branch, because a recycled view may come
            // back from either kind of row.
            holder.itemView.findViewById(R.id.plan_months).setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(ApiConfig.planHolder, plan.getRs(), position);
                }
            });
        } else {
            holder.price.setText(plan.getPlanName());
            // Cleared so a recycled view does not keep the validity of a mobile plan it showed
            // before.
            holder.validity.setText("");
            holder.itemView.findViewById(R.id.plan_months).setVisibility(View.VISIBLE);
            String[] labels = {"1 Month", "3 Months", "6 Months", "1 Year"};
            final String[] prices = {plan.getOneMonth(), plan.getThreeMonths(), plan.getSixMonths(), plan.getOneYear()};
            for (int i = 0; i < prices.length; i++) {
                final String amount = prices[i];
                holder.months[i].setText(labels[i] + "\n" + ApiConfig.rupeePrefix + amount);
                // Each period price must be non-null, since equals is called on it. Exactly "0"
                // hides that button; any other text, "0.00" included, stays visible.
                holder.months[i].setVisibility(amount.equals("0") ? View.GONE : View.VISIBLE);
                holder.months[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(ApiConfig.secondaryPlanHolder, amount, position);
                    }
                });
            }
            // Tapping the row itself picks the one-month price, prices[0], even when that button
            // is hidden because the price is "0".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(ApiConfig.secondaryPlanHolder, prices[0], position);
                }
            });
        }
    }

    /**
     * A null holder skips the callback, but the activity still finishes. The position goes out as
     * text, so row 3 gives "3".
     */
    public final void choose(PlanHolder planHolder, String amount, int position) {
        if (planHolder != null) {
            planHolder.onPlanSelected(amount, type, String.valueOf(position));
        }
        ((Activity) context).finish();
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }
}
