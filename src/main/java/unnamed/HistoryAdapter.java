/*
 * Maps each history row to five display columns for ReportRowAdapter, and keeps the listener and
 * the date, number and status filters next to the rows.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Rows of a recharge or money-transfer history for the range and filters that loaded them.
 */
public class HistoryAdapter extends ReportRowAdapter<HistoryItem> {

    public RetryListener listener;
    public String fromDate, toDate, number, status;

    public HistoryAdapter(Context context, List<HistoryItem> rows, RetryListener listener, String fromDate, String toDate, String number, String status) {
        super(context, rows);
        this.listener = listener;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.number = number;
        this.status = status;
    }

    @Override
    public String[] columns(HistoryItem row) {
        // Balance and transaction id share the third column, e.g. balance 50 and id 7 give
        // "Balance 50  Txn 7" with two spaces between; null parts print as null.
        return new String[]{row.getSummary(), row.getDeduction(), "Balance " + row.getBalance() + "  Txn " + row.getTranId(),
                row.getStatus(), row.getTimestamp()};
    }
}
