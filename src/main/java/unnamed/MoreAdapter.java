/*
 * Binds a list of menu entries to more_item rows, one row per entry in list order. Each row's icon
 * view draws the entry's icon text in an icon font, and its title view shows the title.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;

import java.util.List;

/**
 * Rows of a More menu: the entry's icon glyph and its title.
 */
public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.Holder> {
    public final Context context;
    public final List<MenuItem> items;
    /** FontAwesome 4, which draws the entries' icon glyphs. */
    private final Typeface iconFont;

    public MoreAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
        // The font is loaded from assets once per adapter rather than once per bound row; a
        // missing asset file fails here, at construction.
        iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView icon, title;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.more_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The typeface is set on every bind because holders are recycled; the icon text only shows
        // as a glyph when drawn in this font.
        holder.icon.setTypeface(iconFont);
        holder.icon.setText(items.get(position).getIcon());
        holder.title.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
