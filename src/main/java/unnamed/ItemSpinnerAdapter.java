/*
 * Binds SpinnerItem rows for a spinner, in both its closed view and its drop-down list. Both view
 * methods let ArrayAdapter inflate or reuse an item_spinner row and then pass it through one
 * shared binder. The binder sets the label and the left icon, then applies the optional styling
 * that the constructor stored in final fields.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinoro.R;

import java.util.ArrayList;

/**
 * Spinner rows showing each item's icon and label, in the given text size (sp), colour and gravity;
 * 0 keeps the default.
 */
public class ItemSpinnerAdapter extends ArrayAdapter<SpinnerItem> {

    private final int textViewResId;
    private final int textSize;
    private final int textColor;
    private final int gravity;

    public ItemSpinnerAdapter(Context context, int textViewResId, ArrayList<SpinnerItem> items, int textSize, int textColor, int gravity) {
        super(context, R.layout.item_spinner, textViewResId, items);
        this.textViewResId = textViewResId;
        this.textSize = textSize;
        this.textColor = textColor;
        this.gravity = gravity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }

    private View bind(View view, int position) {
        SpinnerItem item = getItem(position);
        // The id given to the constructor must name a TextView inside item_spinner; otherwise the
        // lookup returns null and setText throws.
        TextView text = (TextView) view.findViewById(textViewResId);
        text.setText(item.getLabel());
        // Only the start drawable comes from the item; the three zeros give the top, end and
        // bottom sides no drawable.
        text.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
        // The check is greater than zero, so a negative size also keeps the layout's size. A size
        // of 14 is applied as 14 scaled pixels, which follows the user's font scale.
        if (textSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (textColor != 0) {
            text.setTextColor(textColor);
        }
        if (gravity != 0) {
            text.setGravity(gravity);
        }
        return view;
    }
}
