/*
 * Shows company bank accounts in a RecyclerView from a full list and a filtered copy.
 * onBindViewHolder reads the copy, and filter rebuilds it from the full list and redraws.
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
import java.util.Locale;

/**
 * The company's bank accounts: bank, account name and number, IFSC and branch.
 */
public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.Holder> {
    public final Context context;
    public final List<BankAccount> allBanks;
    /**
     * The visible subset; allBanks keeps the caller's list itself, and filter reads from it each
     * time.
     */
    public final List<BankAccount> banks = new ArrayList<>();

    public BankListAdapter(Context context, List<BankAccount> banks) {
        this.context = context;
        this.allBanks = banks;
        this.banks.addAll(this.allBanks);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title, detail;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.row_title);
            detail = view.findViewById(R.id.row_detail);
            // The shared row layout's actions are hidden because these rows take no action.
            view.findViewById(R.id.row_actions).setVisibility(View.GONE);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_users_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BankAccount bank = banks.get(position);
        holder.title.setText(ApiConfig.bankNameLabel + bank.getBankName());
        holder.detail.setText(bank.getAccountName() + "\n" + ApiConfig.bankAccountNumberLabel + bank.getAccountNumber()
                + "\n" + ApiConfig.bankIfscLabel + bank.getIfsc() + "\n" + bank.getBranch());
    }

    /**
     * Keeps the banks whose name, account number or IFSC contains the text.
     */
    public void filter(String text) {
        banks.clear();
        for (BankAccount bank : allBanks) {
            // Each row is lowercased in the default locale before the contains check; the text
            // argument is used as passed.
            String row = (bank.getBankName() + " " + bank.getAccountNumber() + " " + bank.getIfsc()).toLowerCase(Locale.getDefault());
            // Empty text keeps every bank; "0012" keeps any bank whose account number contains
            // 0012.
            if (text.length() == 0 || row.contains(text)) {
                banks.add(bank);
            }
        }
        // Sends a whole-list change notice, because any number of rows may have been added or
        // removed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }
}
