/*
 * Shows RBL transfer-history rows in a RecyclerView and narrows them by free text. The adapter
 * keeps the caller's list as the full set and a separate working list that getItemCount and
 * onBindViewHolder read. filter only rebuilds that working list and then redraws every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the RBL sender's transfer history; filter keeps the rows whose beneficiary, account,
 * IFSC, reference, amount, status or date contains the text.
 */
public class RblHistoryAdapter extends RecyclerView.Adapter<RblHistoryAdapter.Holder> {
    /**
     * The caller's list itself, not a copy, so later changes to it show up on the next filter
     * call.
     */
    public final List<QueuedItem> all;
    /**
     * Starts as a copy of all and is the only list the view reads.
     */
    public final List<QueuedItem> shown = new ArrayList<>();

    /** The two actions that the callers pass are not used by the rows. */
    public RblHistoryAdapter(Context context, List<QueuedItem> items, FollowUpAction balanceAction, FollowUpAction refundAction) {
        this.all = items;
        shown.addAll(items);
    }

    public void filter(String text) {
        shown.clear();
        for (QueuedItem q : all) {
            // The row text is lower-cased, and so is the query, so matching ignores case; for
            // example "success" matches a status "SUCCESS". An empty text keeps every row, and a
            // null text throws.
            String row = (q.getBeneficiaryName() + " " + q.getAccountNumber() + " " + q.getIfsc() + " " + q.getTransactionRefNo()
                    + " " + q.getAmount() + " " + q.getStatus() + " " + q.getDate()).toLowerCase();
            if (text.isEmpty() || row.contains(text.toLowerCase())) {
                shown.add(q);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ekobeneficiary, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        QueuedItem q = shown.get(position);
        holder.name.setText(q.getBeneficiaryName() + "  " + ApiConfig.rupeePrefix + q.getAmount() + "  " + q.getStatus());
        holder.account.setText(ApiConfig.bankAccountNumberLabel + q.getAccountNumber() + " / " + q.getIfsc() + " (" + q.getMode() + ")");
        holder.date.setText(ApiConfig.transIdLabel + q.getTransactionRefNo() + "  " + q.getDate());
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name, account, date;

        public Holder(View view) {
            super(view);
            // The date line is bound to the view with the bankname id of the shared beneficiary
            // layout.
            name = view.findViewById(R.id.acname);
            account = view.findViewById(R.id.acno);
            date = view.findViewById(R.id.bankname);
        }
    }
}
