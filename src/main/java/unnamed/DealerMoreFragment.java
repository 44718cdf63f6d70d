/*
 * Sets MoreMenuFragment's panel title from ApiConfig.retailerPanelTitle and its panel activity to
 * VendorPanelActivity, both in the constructor.
 */
package unnamed;

import com.brinoro.activity.VendorPanelActivity;

/**
 * More menu of a distributor ("Dealer"): its panel manages the retailers.
 */
public class DealerMoreFragment extends MoreMenuFragment {
    public DealerMoreFragment() {
        panelTitle = ApiConfig.retailerPanelTitle;
        panelActivity = VendorPanelActivity.class;
    }
}
