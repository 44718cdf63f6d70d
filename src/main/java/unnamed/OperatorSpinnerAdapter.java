/*
 * ArrayAdapter that draws the closed spinner and its dropdown rows the same way through bind,
 * using operator_spinner_item and the text view id the caller gives.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinoro.R;

import java.util.ArrayList;

/**
 * Spinner adapter over operator (label, code) pairs; each row shows the label.
 */
public class OperatorSpinnerAdapter extends ArrayAdapter<OperatorItem> {
    public int textViewId;

    public OperatorSpinnerAdapter(Context context, int textViewId, ArrayList<OperatorItem> items) {
        super(context, R.layout.operator_spinner_item, textViewId, items);
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    public View bind(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing one is inflated, so the closed view
        // and the dropdown rows share one layout.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.operator_spinner_item, parent, false);
        TextView text = row.findViewById(textViewId);
        // Only the item's getFirst value is displayed.
        text.setText(getItem(position).getFirst());
        return row;
    }
}
