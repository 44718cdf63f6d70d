package unnamed;

import com.brinoro.activity.DealerPanelActivity;

/**
 * More menu of a master distributor ("MDealer"): its panel manages the distributors.
 */
public class MDealerMoreFragment extends MoreMenuFragment {
    public MDealerMoreFragment() {
        panelTitle = ApiConfig.distributorPanelTitle;
        panelActivity = DealerPanelActivity.class;
    }
}
