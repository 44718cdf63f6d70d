/*
 * Binds R-offers to item_plan rows that show only the price and the description. A click passes
 * the offer's price, type and list position to the shared ApiConfig.planHolder and then finishes
 * the hosting activity, so the context must be an Activity.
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
 * Lists the R-offers of a number. Tapping one hands its amount to the prepaid screen and closes the
 * plan screen.
 */
public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferViewHolder> {
    public Context context;
    public List<PlanItem2> offers;
    public String tag;

    public OffersAdapter(Context context, List<PlanItem2> offers, String tag) {
        this.context = context;
        this.offers = offers;
        this.tag = tag;
    }

    public static class OfferViewHolder extends RecyclerView.ViewHolder {
        public TextView price, desc;

        public OfferViewHolder(View view) {
            super(view);
            price = view.findViewById(R.id.plan_rs);
            desc = view.findViewById(R.id.plan_desc);
            // Offers carry no validity or month count, so the plan layout's views for them are
            // hidden once per holder and stay hidden when the holder is recycled.
            view.findViewById(R.id.plan_validity).setVisibility(View.GONE);
            view.findViewById(R.id.plan_months).setVisibility(View.GONE);
        }
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfferViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, final int position) {
        final PlanItem2 offer = offers.get(position);
        // The price is prefixed with ApiConfig.rupeePrefix; for example, a price of 199 shows as
        // the prefix followed by 199.
        holder.price.setText(ApiConfig.rupeePrefix + offer.getPrice());
        holder.desc.setText(offer.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no plan holder is registered the selection is dropped, but the screen still
                // closes.
                if (ApiConfig.planHolder != null) {
                    // The position is sent as text; for example, the third row sends "2".
                    ApiConfig.planHolder.onPlanSelected(offer.getPrice(), offer.getType(), String.valueOf(position));
                }
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }
}
