/*
 * Turns wallet statement entries into display columns for ReportRowAdapter and keeps the date
 * range they were loaded for.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Wallet statement entries for the date range that loaded them.
 */
public class AccountFillsAdapter extends ReportRowAdapter<StatementEntry> {

    public String fromDate, toDate;

    public AccountFillsAdapter(Context context, List<StatementEntry> rows, String fromDate, String toDate) {
        super(context, rows);
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public String[] columns(StatementEntry row) {
        // A debit of "0" or "" counts as a credit: debit "0" with credit "150" gives "+150", while
        // debit "40" gives "-40".
        String amount = "0".equals(row.getDebit()) || row.getDebit().isEmpty() ? "+" + row.getCredit() : "-" + row.getDebit();
        return new String[]{row.getDescription(), amount, "Balance " + row.getBalance(), row.getTranId(), row.getTimestamp()};
    }
}
