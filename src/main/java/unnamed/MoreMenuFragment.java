/*
 * Builds an account "More" menu as a vertical RecyclerView list and routes each tap to its screen.
 * onCreate prepares the session store that onCreateView then reads. onCreateView filters several
 * entries by string flags from that session, publishes the list in the shared AppData.menuItems
 * and attaches a touch listener. The click handler looks the tapped row up in that same shared
 * list and switches on the entry's numeric id rather than its position, so hidden entries do not
 * shift navigation. Every launch of a new screen ends with a custom slide transition.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;
import com.brinoro.activity.AboutUsActivity;
import com.brinoro.activity.AccountFillsActivity;
import com.brinoro.activity.BankDetailsActivity;
import com.brinoro.activity.ChangePasswordActivity;
import com.brinoro.activity.ContactUsActivity;
import com.brinoro.activity.DMRAccountFillsActivity;
import com.brinoro.activity.DMRFundReceivedActivity;
import com.brinoro.activity.DMRFundTransferActivity;
import com.brinoro.activity.DMRHistoryActivity;
import com.brinoro.activity.DownActivity;
import com.brinoro.activity.ExpandableSocialListViewActivity;
import com.brinoro.activity.FeedbackActivity;
import com.brinoro.activity.FundReceivedActivity;
import com.brinoro.activity.FundTransferActivity;
import com.brinoro.activity.HistoryActivity;
import com.brinoro.activity.KycActivity;
import com.brinoro.activity.MDealerPanelActivity;
import com.brinoro.activity.MainProfileActivity;
import com.brinoro.activity.NotificationsActivity;
import com.brinoro.activity.PaymentRequestActivity;
import com.brinoro.activity.ProfileActivity;
import com.brinoro.activity.TransactionActivity;
import com.brinoro.activity.UserPaymentRequestActivity;
import com.brinoro.activity.ViewBillActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuFragment extends Fragment {

    /**
     * Assigned in onCreate and read both while building the menu and inside the click handler, so
     * onCreateView depends on onCreate having run first.
     */
    public SessionStore session;
    /**
     * The first entry opens the panel of the downline this menu's role manages.
     */
    public String panelTitle = ApiConfig.masterDistributorPanelTitle;
    /**
     * Target of menu id 0, paired with panelTitle, which labels that entry.
     */
    public Class<?> panelActivity = MDealerPanelActivity.class;
    /**
     * Both are assigned only in onCreateView and refer to the list built there.
     */
    public MoreAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden for the host activity's whole window, not just this
        // fragment's view.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The session is bound to the host activity; a fragment is already attached during
        // onCreate, so getActivity() returns it here.
        this.session = new SessionStore(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Entries are added in display order. Each MenuItem carries an id, an icon glyph string
        // and a title, and only the id decides which screen a tap opens.
        List<MenuItem> list = new ArrayList<>();
        list.add(new MenuItem(0, "\uf007", panelTitle));
        list.add(new MenuItem(1, "\uf1da", ApiConfig.rechargeHistoryTitle));
        // Only the exact string "true" enables an optional entry; "false", "TRUE" or any other
        // value hides it. The separate-DMR-balance flag gates four DMR entries (ids 2, 8, 32, 34),
        // each placed right after its non-DMR counterpart.
        if (session.getSeparateDmrBalance().equals("true")) {
            list.add(new MenuItem(2, "\uf1da", ApiConfig.dmrHistoryTitle));
        }
        // Ids need not follow display order. With the DMR flag off the list reads 0, 1, 19, 3,
        // ..., so position 2 holds id 19 and a tap there opens ViewBillActivity.
        list.add(new MenuItem(19, "\uf0f6", ApiConfig.viewBillTitle));
        list.add(new MenuItem(3, "\uf022", ApiConfig.downlineTransactionTitle));
        list.add(new MenuItem(4, "\uf002", ApiConfig.transactionSearchTitle));
        list.add(new MenuItem(5, "\uf0a4", ApiConfig.rechargeCommissionTitle));
        list.add(new MenuItem(6, "\uf19c", ApiConfig.bankDetailsTitle));
        list.add(new MenuItem(7, "\uf15d", ApiConfig.accountFillsTitle));
        if (session.getSeparateDmrBalance().equals("true")) {
            list.add(new MenuItem(8, "\uf15d", ApiConfig.dmrAccountFillsTitle));
        }
        list.add(new MenuItem(31, "\uf064", ApiConfig.fundTransferStatementTitle));
        if (session.getSeparateDmrBalance().equals("true")) {
            list.add(new MenuItem(32, "\uf064", ApiConfig.dmrFundTransferStatementTitle));
        }
        list.add(new MenuItem(33, "\uf122", ApiConfig.fundReceivedStatementTitle));
        if (session.getSeparateDmrBalance().equals("true")) {
            list.add(new MenuItem(34, "\uf122", ApiConfig.dmrFundReceivedStatementTitle));
        }
        // Payment request (9), user payment request (10) and KYC (11) each depend on their own
        // session flag.
        if (session.getPay().equals("true")) {
            list.add(new MenuItem(9, "\uf0b1", ApiConfig.paymentRequestTitle));
        }
        if (session.getRequest().equals("true")) {
            list.add(new MenuItem(10, "\uf007", ApiConfig.userPaymentRequestTitle));
        }
        if(session.getKycEnableKyc().equals("true")){
            list.add(new MenuItem(11, "\uf1c5", ApiConfig.kycUpdateTitle));
        }
        // These seven entries are always present, with logout (17) last.
        list.add(new MenuItem(12, "\uf21b", ApiConfig.profileTitle));
        list.add(new MenuItem(13, "\uf084", ApiConfig.changePasswordTitle));
        list.add(new MenuItem(18, "\uf0f3", ApiConfig.notificationsTitle));
        list.add(new MenuItem(14, "\uf0c0", ApiConfig.contactUsTitle));
        list.add(new MenuItem(15, "\uf05a", ApiConfig.aboutUsTitle));
        list.add(new MenuItem(16, "\uf1e0", ApiConfig.feedbackTitle));
        list.add(new MenuItem(17, "\uf08b", ApiConfig.logoutTitle));

        // The adapter and the click handler both read the list through the static
        // AppData.menuItems. Any later assignment to that field changes what taps here resolve to.
        AppData.menuItems = list;
        View inflate;
        if (list.size() > 0) {
            inflate = inflater.inflate(R.layout.tablist, container, false);
            recyclerView = inflate.findViewById(R.id.more_list);
            adapter = new MoreAdapter(getActivity(), AppData.menuItems);
            // Tells the RecyclerView its own size does not depend on adapter contents, so item
            // changes need not trigger a re-measure.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Taps are detected by one RecyclerTouchListener on the whole list instead of per-row
            // listeners; long clicks do nothing.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                    recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onLongClick(View view, int position) {

                }

                @Override
                public void onClick(View view, int position) {
                    // The position comes from the RecyclerView and indexes the same shared list
                    // the adapter displays, turning the row into its id.
                    int id = AppData.menuItems.get(position).getId();
                    if (id == 0) {
                        Intent intent = new Intent(getActivity(), panelActivity);
                        startActivity(intent);
                    } else if (id == 1) {
                        Intent intent = new Intent(getActivity(), HistoryActivity.class);
                        startActivity(intent);
                    } else if (id == 2) {
                        Intent intent = new Intent(getActivity(), DMRHistoryActivity.class);
                        startActivity(intent);
                    } else if (id == 3) {
                        Intent intent = new Intent(getActivity(), DownActivity.class);
                        startActivity(intent);
                    } else if (id == 4) {
                        Intent intent = new Intent(getActivity(), TransactionActivity.class);
                        startActivity(intent);
                    } else if (id == 5) {
                        Intent intent = new Intent(getActivity(), ExpandableSocialListViewActivity.class);
                        startActivity(intent);
                    } else if (id == 6) {
                        Intent intent = new Intent(getActivity(), BankDetailsActivity.class);
                        startActivity(intent);
                    } else if (id == 7) {
                        Intent intent = new Intent(getActivity(), AccountFillsActivity.class);
                        startActivity(intent);
                    } else if (id == 8) {
                        Intent intent = new Intent(getActivity(), DMRAccountFillsActivity.class);
                        startActivity(intent);
                    } else if (id == 9) {
                        Intent intent = new Intent(getActivity(), PaymentRequestActivity.class);
                        startActivity(intent);
                    } else if (id == 10) {
                        Intent intent = new Intent(getActivity(), UserPaymentRequestActivity.class);
                        startActivity(intent);
                    } else if (id == 11) {
                        Intent intent = new Intent(getActivity(), KycActivity.class);
                        startActivity(intent);
                    } else if (id == 12) {
                        // Profile opens ProfileActivity only when both the check-GST and force-GST
                        // flags are exactly "true". For example, check "true" with force "false"
                        // opens MainProfileActivity.
                        if(session.getCheckGst().equals("true") && session.getForceGst().equals("true")){
                            Intent intent = new Intent(getActivity(), ProfileActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), MainProfileActivity.class);
                            startActivity(intent);
                        }
                    } else if (id == 13) {
                        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                        startActivity(intent);
                    } else if (id == 14) {
                        Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                        startActivity(intent);
                    } else if (id == 15) {
                        Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                        startActivity(intent);
                    } else if (id == 16) {
                        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                        startActivity(intent);
                    } else if (id == 17) {
                        // Logout: reset the stored session and close the screen
                        session.setLoginSession(ApiConfig.logoutKey, ApiConfig.zeroPadding,
                                ApiConfig.zeroPadding);
                        // The return skips the slide transition at the end, which is applied only
                        // after a new activity has been started.
                        getActivity().finish();
                        return;
                    } else if (id == 18) {
                        Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                        startActivity(intent);
                    } else if (id == 19) {
                        Intent intent = new Intent(getActivity(), ViewBillActivity.class);
                        startActivity(intent);
                    } else if (id == 31) {
                        Intent intent = new Intent(getActivity(), FundTransferActivity.class);
                        startActivity(intent);
                    } else if (id == 32) {
                        Intent intent = new Intent(getActivity(), DMRFundTransferActivity.class);
                        startActivity(intent);
                    }else if (id == 33) {
                        Intent intent = new Intent(getActivity(), FundReceivedActivity.class);
                        startActivity(intent);
                    }else if (id == 34) {
                        Intent intent = new Intent(getActivity(), DMRFundReceivedActivity.class);
                        startActivity(intent);
                    } else {
                        // An id with no matching branch starts nothing and also skips the
                        // transition.
                        return;
                    }
                    // Called right after startActivity, which is when the enter and exit animation
                    // pair takes effect for the launched screen.
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                }

            }));
        } else {
            inflate = inflater.inflate(R.layout.fragment_account, container, false);
        }
        return inflate;
    }
}
