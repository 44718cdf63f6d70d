/*
 * Keeps two lists. all is the full recipient list from the caller, and shown is what the
 * RecyclerView displays. shown starts as a copy of all. filter rebuilds shown from all and
 * refreshes the view. Binding reads only shown. Each bound row gets a click listener that copies
 * the recipient's fields into Intent extras and starts TransferActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;
import com.brinoro.ekodmr.eko.TransferActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The Eko customer's recipients; a row opens TransferActivity for that recipient. filter keeps the
 * rows whose name, account, IFSC or bank contains the text.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.Holder> {
    public final Context context;
    /**
     * Held by reference, not copied. filter always rebuilds from it, so changes the caller makes
     * to this list appear at the next filter call.
     */
    public final List<Beneficiary> all;
    /**
     * Row positions index this list, never all.
     */
    public final List<Beneficiary> shown = new ArrayList<>();

    /** The two actions that the callers pass are not used by the rows. */
    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, FollowUpAction balanceAction, FollowUpAction limitAction) {
        this.context = context;
        this.all = beneficiaries;
        shown.addAll(beneficiaries);
    }

    public void filter(String text) {
        shown.clear();
        for (Beneficiary b : all) {
            // The four fields are joined with spaces and lowercased. A null field shows up as the
            // word null in this text.
            String row = (b.getAcNickname() + " " + b.getAcNumber() + " " + b.getAcIfsc() + " " + b.getBankName()).toLowerCase();
            // Empty text keeps every row. A null text throws on isEmpty.
            if (text.isEmpty() || row.contains(text)) {
                shown.add(b);
            }
        }
        // Refreshes the whole list, because one call can both remove and bring back rows.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ekobeneficiary, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Beneficiary b = shown.get(position);
        holder.name.setText(b.getAcNickname());
        holder.account.setText(ApiConfig.bankAccountNumberLabel + b.getAcNumber());
        holder.bank.setText(b.getBankName() + " / " + b.getAcIfsc());
        // The listener is replaced on every bind, so a recycled holder always opens the recipient
        // it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TransferActivity.class);
                intent.putExtra(ApiConfig.idParamKey, b.getBeneCode());
                intent.putExtra(ApiConfig.bankParamKey, b.getBankName());
                intent.putExtra(ApiConfig.accountNameParamKey, b.getAcNickname());
                intent.putExtra(ApiConfig.accountNumberParamKey, b.getAcNumber());
                intent.putExtra(ApiConfig.ifscParamKey, b.getAcIfsc());
                // The account type travels to TransferActivity under this key.
                intent.putExtra(ApiConfig.isImpsScheduledKey, b.getAcType());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name, account, bank;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.acname);
            account = view.findViewById(R.id.acno);
            bank = view.findViewById(R.id.bankname);
        }
    }
}
