/*
 * Binds payment requests to rows and sends the approve, reject or delete call for a row. Each tap
 * records the row position in actionPosition and sends the call with this adapter as the listener.
 * onResult shows the reply in a dialog, then passes the flag, that recorded position and the
 * message to the RequestActionListener. allItems is the caller's list, and items is the filtered
 * subset that the view reads.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Payment request rows. A pending request of the downline can be approved or rejected; a pending
 * request of the user's own (mine) can be deleted. After the server's reply the result is shown
 * and the listener is told, so the screen can reload.
 */
public class RequestListAdapter extends RecyclerView.Adapter<RequestListAdapter.Holder> implements ResponseListener {
    public final Context context;
    /**
     * Held by reference, not copied, so filter always works on the caller's current list.
     */
    public final List<PaymentRequestItem> allItems;
    public final List<PaymentRequestItem> items = new ArrayList<>();
    public final RequestActionListener listener;
    /**
     * When true, only delete is offered; when false, approve and reject are offered.
     */
    public final boolean mine;
    /**
     * Holds only the latest tapped position, so if a second action is sent before the first reply,
     * both replies report the second position.
     */
    public String actionPosition = "";

    public RequestListAdapter(Context context, List<PaymentRequestItem> items, RequestActionListener listener) {
        this(context, items, listener, false);
    }

    public RequestListAdapter(Context context, List<PaymentRequestItem> items, RequestActionListener listener, boolean mine) {
        this.context = context;
        this.allItems = items;
        this.items.addAll(this.allItems);
        this.listener = listener;
        this.mine = mine;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title, detail;
        public final View actions;
        public final Button approve, reject, delete;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.row_title);
            detail = view.findViewById(R.id.row_detail);
            actions = view.findViewById(R.id.row_actions);
            approve = view.findViewById(R.id.row_approve);
            reject = view.findViewById(R.id.row_reject);
            delete = view.findViewById(R.id.row_delete);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_users_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PaymentRequestItem item = items.get(position);
        // Own requests show only amount and status; downline rows start with the name and
        // username.
        holder.title.setText((mine ? "" : item.getName() + " (" + item.getUsername() + ")  ")
                + ApiConfig.rupeePrefix + item.getAmount() + "  " + item.getStatus());
        holder.detail.setText(item.getPaymentMode() + " " + item.getBank() + " " + item.getType().toUpperCase(Locale.ROOT)
                + "\n" + item.getPaymentInfo() + "\n" + item.getTimestamp());
        // Only an exact "PENDING" shows the action bar; "Pending" or any other status hides all
        // three buttons.
        boolean pending = item.getStatus().equals("PENDING");
        holder.actions.setVisibility(pending ? View.VISIBLE : View.GONE);
        holder.approve.setVisibility(mine ? View.GONE : View.VISIBLE);
        holder.reject.setVisibility(mine ? View.GONE : View.VISIBLE);
        holder.delete.setVisibility(mine ? View.VISIBLE : View.GONE);
        // The position in the filtered list at bind time, passed to the listener as text after the
        // reply.
        final String pos = String.valueOf(position);
        holder.approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(ApiConfig.updatePaymentRequestStatusUrl, item, "APPROVED", pos);
            }
        });
        holder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(ApiConfig.updatePaymentRequestStatusUrl, item, "REJECTED", pos);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete goes to its own url and sends no status key.
                sendAction(ApiConfig.paymentRequestDeleteUrl, item, null, pos);
            }
        });
    }

    public void sendAction(String url, PaymentRequestItem item, String status, String position) {
        // Without a network nothing is sent, actionPosition keeps its old value, and only the
        // dialog is shown.
        if (ConnectivityHelper.networkChecker.isConnected(context)) {
            actionPosition = position;
            Map<String, String> params = new HashMap<>();
            params.put(ApiConfig.apiTokenKey, new SessionStore(context).getApiToken());
            params.put(ApiConfig.prIdKey, item.getId());
            if (status != null) {
                params.put(ApiConfig.statusKey, status);
            }
            params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
            // The reply comes back through onResult below, because this adapter is passed as the
            // listener.
            StatusRequester.getInstance(context).sendRequest(this, url, params);
        } else {
            MessageDialog dialog = new MessageDialog(context, 3);
            dialog.setTitle(context.getString(R.string.oops));
            dialog.setMessage(context.getString(R.string.network_conn));
            dialog.show();
        }
    }

    @Override
    public void onResult(String flag, String message) {
        // "SUCCESS" gives a dialog of type 2 with the success title; every other flag, "ERROR"
        // included, gives type 3 with the oops title.
        MessageDialog dialog = new MessageDialog(context, flag.equals("SUCCESS") ? 2 : 3);
        dialog.setTitle(context.getString(flag.equals("SUCCESS") ? R.string.success : R.string.oops));
        dialog.setMessage(message);
        dialog.show();
        // The listener is told after the dialog is shown, whatever the flag.
        listener.onRequestAction(flag, actionPosition, message);
    }

    /**
     * Keeps the rows whose user, name, amount, mode or status contains the text.
     */
    public void filter(String text) {
        items.clear();
        for (PaymentRequestItem item : allItems) {
            String row = (item.getUsername() + " " + item.getName() + " " + item.getAmount() + " "
                    + item.getPaymentMode() + " " + item.getStatus()).toLowerCase(Locale.getDefault());
            // The query is not lower-cased here, so it must be passed in lower case; "pending"
            // matches a status "PENDING", while "PENDING" does not.
            if (text.length() == 0 || row.contains(text)) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
