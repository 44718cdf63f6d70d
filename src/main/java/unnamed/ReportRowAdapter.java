/*
 * Base for report lists: a subclass supplies five texts per row through columns, and this class
 * binds them to five views, colors the status and filters. allRows keeps every loaded row, and
 * rows holds the shown subset that getItemCount and onBindViewHolder read.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List of report rows, each shown as title, amount, detail, status and date, with a local text
 * filter over the loaded rows.
 */
public abstract class ReportRowAdapter<T> extends RecyclerView.Adapter<ReportRowAdapter.RowHolder> {

    public Context context;
    public List<T> allRows = new ArrayList<>();
    public List<T> rows = new ArrayList<>();

    public ReportRowAdapter(Context context, List<T> rows) {
        this.context = context;
        // The rows are copied, so the caller's list can change later without changing the adapter;
        // null gives an empty list.
        if (rows != null) {
            this.allRows.addAll(rows);
            this.rows.addAll(rows);
        }
    }

    /**
     * The texts of one row: title, amount, detail, status, date.
     */
    public abstract String[] columns(T row);

    /**
     * Keeps the rows whose texts contain the lower-cased query; an empty query shows all.
     */
    public void filter(String text) {
        rows.clear();
        for (T row : allRows) {
            // Only the row text is lower-cased here, so the caller must pass a lower-case query.
            // For example "fail" matches "FAILED", but "Fail" matches nothing.
            if (text.length() == 0 || TextUtils.join(" ", columns(row)).toLowerCase(Locale.getDefault()).contains(text)) {
                rows.add(row);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        String[] texts = columns(rows.get(position));
        for (int i = 0; i < holder.views.length; i++) {
            // A missing or null text clears the view, so a recycled holder never keeps an earlier
            // row's text.
            holder.views[i].setText(i < texts.length && texts[i] != null ? texts[i] : "");
        }
        // The color comes from the status prefix: "Failed" or "FAILURE" gives report_failed,
        // "pending" gives report_pending, and anything else, such as "SUCCESS", gives
        // report_status. Locale.US keeps the upper-casing the same in every device language.
        String status = holder.views[3].getText().toString().toUpperCase(Locale.US);
        holder.views[3].setTextColor(ContextCompat.getColor(holder.itemView.getContext(), status.startsWith("FAIL")
                ? R.color.report_failed : status.startsWith("PENDING") ? R.color.report_pending : R.color.report_status));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public TextView[] views;

        public RowHolder(View view) {
            super(view);
            // The array order matches the columns order, so views[3] is always the status view.
            views = new TextView[]{view.findViewById(R.id.row_title), view.findViewById(R.id.row_amount),
                    view.findViewById(R.id.row_detail), view.findViewById(R.id.row_status), view.findViewById(R.id.row_date)};
        }
    }
}
