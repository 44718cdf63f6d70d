/*
 * Binds a list of DownlineUser to item_users_row rows, one row per element in list order. The list
 * is held by reference, not copied, so changes to it appear once the adapter is notified.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;

import java.util.List;

/**
 * Downline user rows: name and user name, mobile, role and both wallet balances.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.Holder> {
    public final Context context;
    public final List<DownlineUser> users;

    public UserListAdapter(Context context, List<DownlineUser> users) {
        this.context = context;
        this.users = users;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title, detail;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.row_title);
            detail = view.findViewById(R.id.row_detail);
            // The row's action area is hidden, so these rows only display data.
            view.findViewById(R.id.row_actions).setVisibility(View.GONE);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_users_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DownlineUser user = users.get(position);
        // Example: name X and username u1 give the title "X (u1)"; a null part prints as null.
        holder.title.setText(user.getName() + " (" + user.getUsername() + ")");
        // Balances appear as the strings they arrived as, after ApiConfig.rupeePrefix, with no
        // number formatting. The text spans two lines: mobile and role first, then the main and
        // DMR balances.
        holder.detail.setText(user.getMobile() + "  " + user.getRole() + "\nMain " + ApiConfig.rupeePrefix + user.getBalance()
                + "  DMR " + ApiConfig.rupeePrefix + user.getDmrBalance());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
