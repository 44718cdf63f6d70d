/*
 * Builds the "more" menu as a vertical RecyclerView list and turns taps on it into screen launches
 * or a logout. onCreate creates the SessionStore that both the list building and the tap handler
 * read. onCreateView assembles MenuItem entries, some present only when a session flag is set,
 * publishes them to the static AppData.menuItems and hands the same list to MoreAdapter. A tap
 * maps the row position back through AppData.menuItems to an item id and switches on that id, so
 * the ids, the list contents and the switch cases must stay in step.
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
import com.brinoro.activity.FeedbackActivity;
import com.brinoro.activity.FundReceivedActivity;
import com.brinoro.activity.FundTransferActivity;
import com.brinoro.activity.HistoryActivity;
import com.brinoro.activity.KycActivity;
import com.brinoro.activity.MainProfileActivity;
import com.brinoro.activity.PaymentRequestActivity;

import com.brinoro.activity.ProfileActivity;
import com.brinoro.activity.ViewBillActivity;
import java.util.ArrayList;
import java.util.List;

public class MoreMenuFragment2 extends Fragment {
    public RecyclerView moreRecycler;

    public MoreAdapter menuAdapter;

    /**
     * Created in onCreate, which Android calls before onCreateView, so the flag checks and the
     * click handler can rely on it.
     */
    public SessionStore session;

    public MoreMenuFragment2() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window belongs to the host activity, so keeping the soft keyboard hidden applies to
        // the whole activity, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionStore(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Each MenuItem id must match a case in onClick below. An id with no case is silently
        // ignored by the default branch. List order is display order.
        List<MenuItem> menuItems = new ArrayList<>();

        // Ids 1, 19, 6, 7, 31, 33 and 12 through 17 are added unconditionally, which gives 12 rows
        // when every flag is off.
        menuItems.add(new MenuItem(1, "\uF1DA", ApiConfig.rechargeHistoryTitle));
        // The separate DMR balance flag controls four rows (ids 2, 8, 32, 34), each placed right
        // after its non-DMR counterpart; with every flag on, the list has 18 rows. Only the exact
        // lowercase string "true" enables a row, and the getter must not return null, because
        // .equals is called on it.
        if (session.getSeparateDmrBalance().equals("true")) {
            menuItems.add(new MenuItem(2, "\uF1DA", ApiConfig.dmrHistoryTitle));
        }
        menuItems.add(new MenuItem(19, "\uF0F6", ApiConfig.viewBillTitle));
        menuItems.add(new MenuItem(6, "\uF19C", ApiConfig.bankDetailsTitle));
        menuItems.add(new MenuItem(7, "\uF15D", ApiConfig.accountFillsTitle));
        if (session.getSeparateDmrBalance().equals("true")) {
            menuItems.add(new MenuItem(8, "\uF15D", ApiConfig.dmrAccountFillsTitle));
        }
        menuItems.add(new MenuItem(31, "\uF064", ApiConfig.fundTransferStatementTitle));
        if (session.getSeparateDmrBalance().equals("true")) {
            menuItems.add(new MenuItem(32, "\uF064", ApiConfig.dmrFundTransferStatementTitle));
        }
        menuItems.add(new MenuItem(33, "\uF122", ApiConfig.fundReceivedStatementTitle));
        if (session.getSeparateDmrBalance().equals("true")) {
            menuItems.add(new MenuItem(34, "\uF122", ApiConfig.dmrFundReceivedStatementTitle));
        }
        // Payment request (id 9) and KYC (id 11) each depend on their own session flag.
        if (session.getPay().equals("true")) {
            menuItems.add(new MenuItem(9, "\uF0B1", ApiConfig.paymentRequestTitle));
        }
        if (session.getKycEnableKyc().equals("true")) {
            menuItems.add(new MenuItem(11, "\uF1C5", ApiConfig.kycUpdateTitle));
        }
        menuItems.add(new MenuItem(12, "\uF21B", ApiConfig.profileTitle));
        menuItems.add(new MenuItem(13, "\uF084", ApiConfig.changePasswordTitle));
        menuItems.add(new MenuItem(14, "\uF0C0", ApiConfig.contactUsTitle));
        menuItems.add(new MenuItem(15, "\uF05A", ApiConfig.aboutUsTitle));
        menuItems.add(new MenuItem(16, "\uF1E0", ApiConfig.feedbackTitle));
        menuItems.add(new MenuItem(17, "\uF08B", ApiConfig.logoutTitle));

        View rootView;
        // Stored statically because the click handler looks items up here by position. If another
        // place replaces this list while the view is shown, taps map to the ids of the new list.
        AppData.menuItems = menuItems;
        if (AppData.menuItems.size() > 0) {
            rootView = inflater.inflate(R.layout.tablist, container, false);

            moreRecycler = (RecyclerView) rootView.findViewById(R.id.more_list);

            menuAdapter = new MoreAdapter(getActivity(), AppData.menuItems);
            // The list's own size does not depend on adapter content, which lets RecyclerView skip
            // remeasuring itself when the adapter changes.
            moreRecycler.setHasFixedSize(true);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            moreRecycler.setLayoutManager(mLayoutManager);
            moreRecycler.setItemAnimator(new DefaultItemAnimator());
            moreRecycler.setAdapter(menuAdapter);


            // The position passed to onClick is used directly as an index into AppData.menuItems,
            // so it must be a valid row of that list.
            moreRecycler.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), moreRecycler, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {

                    int sec = AppData.menuItems.get(position).getId();

                    // Example: with DMR off, position 1 is the view-bill row, id 19, so
                    // ViewBillActivity starts. With DMR on, position 1 is id 2, so
                    // DMRHistoryActivity starts.
                    switch (sec) {

                        case 1:
                            startActivity(new Intent(getActivity(), HistoryActivity.class));
                            break;

                        case 2:
                            startActivity(new Intent(getActivity(), DMRHistoryActivity.class));
                            break;

                        case 19:
                            startActivity(new Intent(getActivity(), ViewBillActivity.class));
                            break;

                        case 31:
                            startActivity(new Intent(getActivity(), FundTransferActivity.class));
                            break;

                        case 32:
                            startActivity(new Intent(getActivity(), DMRFundTransferActivity.class));
                            break;

                        case 33:
                            startActivity(new Intent(getActivity(), FundReceivedActivity.class));
                            break;

                        case 34:
                            startActivity(new Intent(getActivity(), DMRFundReceivedActivity.class));
                            break;

                        case 6:
                            startActivity(new Intent(getActivity(), BankDetailsActivity.class));
                            break;

                        case 7:
                            startActivity(new Intent(getActivity(), AccountFillsActivity.class));
                            break;


                        case 8:
                            startActivity(new Intent(getActivity(), DMRAccountFillsActivity.class));
                            break;

                        case 9:
                            startActivity(new Intent(getActivity(), PaymentRequestActivity.class));
                            break;

                        case 12:
                            // The GST profile screen opens only when both GST flags are exactly
                            // "true"; any other combination opens MainProfileActivity.
                            if (session.getCheckGst().equals("true") && session.getForceGst().equals("true")) {
                                startActivity(new Intent(getActivity(), ProfileActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), MainProfileActivity.class));
                            }
                            break;

                        case 13:
                            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                            break;

                        case 14:
                            startActivity(new Intent(getActivity(), ContactUsActivity.class));
                            break;

                        case 15:
                            startActivity(new Intent(getActivity(), AboutUsActivity.class));
                            break;

                        case 11:
                            startActivity(new Intent(getActivity(), KycActivity.class));
                            break;

                        case 16:
                            startActivity(new Intent(getActivity(), FeedbackActivity.class));
                            break;

                        case 17:
                            // Logout writes ApiConfig.logoutKey and ApiConfig.zeroPadding into the
                            // login session, then finishes the host activity. Returning here skips
                            // the transition below.
                            session.setLoginSession(ApiConfig.logoutKey, ApiConfig.zeroPadding, ApiConfig.zeroPadding);
                            getActivity().finish();
                            return;

                        default:
                            return;

                    }
                    // Reached only from a case that broke out of the switch, so the custom enter
                    // and exit animations apply to the activity just started.
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                }

                @Override
                public void onLongClick(View view, int position) {
                }


            }));


        } else {
            rootView = inflater.inflate(R.layout.fragment_account, container, false);
        }

        return rootView;
    }
}
