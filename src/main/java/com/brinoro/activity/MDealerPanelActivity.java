/*
 * Reuses DealerPanelActivity unchanged except for the title, which is set when an instance is
 * built.
 */
package com.brinoro.activity;

import unnamed.ApiConfig;

/**
 * Master distributor menu: the dealer panel (add user, credit/debit and the user lists, each shown
 * or hidden by the session's "true"/"false" flags) under its own title.
 */
public class MDealerPanelActivity extends DealerPanelActivity {
    {
        panelTitle = ApiConfig.masterDistributorPanelName;
    }
}
