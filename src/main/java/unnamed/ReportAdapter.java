/*
 * Supplies the five row texts for recharge report entries; layout, binding and filtering come from
 * ReportRowAdapter.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Recharge transactions (a downline user's, a search's or today's), one row each.
 */
public class ReportAdapter extends ReportRowAdapter<ReportData> {

    public ItemListener<ReportData> listener;
    public String fromDate, toDate, user;

    public ReportAdapter(Context context, List<ReportData> rows, ItemListener<ReportData> listener, String fromDate, String toDate, String user) {
        super(context, rows);
        this.listener = listener;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.user = user;
    }

    @Override
    public String[] columns(ReportData row) {
        // Index 3 is the status, which ReportRowAdapter also uses to pick the status color, so the
        // order must stay title, amount, detail, status, date.
        return new String[]{row.getProviderName() + "  " + row.getMobileNumber(), row.getAmount(),
                "Txn " + row.getTransactionId() + "  Op " + row.getOpTranId(), row.getStatus(), row.getTimestamp()};
    }
}
