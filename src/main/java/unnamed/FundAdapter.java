/*
 * Turns each statement row into five display columns for ReportRowAdapter, and keeps the listener
 * and the from and to dates next to the rows.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Rows of a fund received statement for the date range that loaded them.
 */
public class FundAdapter extends ReportRowAdapter<ResponseData> {

    public ItemListener<ResponseData> listener;
    public String fromDate, toDate;

    public FundAdapter(Context context, List<ResponseData> rows, ItemListener<ResponseData> listener, String fromDate, String toDate) {
        super(context, rows);
        this.listener = listener;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public String[] columns(ResponseData row) {
        // Name and username form one column, e.g. name N and username U give "N (U)"; type and
        // remark are joined by one space; a null part prints as the text null.
        return new String[]{row.getName() + " (" + row.getUsername() + ")", row.getAmount(), row.getType() + " " + row.getRemark(),
                row.getTranId(), row.getTimestamp()};
    }
}
