/*
 * Reuses the DMR account-fills screen, pointing its statement URL and title at the main wallet
 * when an instance is built.
 */
package com.brinoro.activity;

import unnamed.ApiConfig;

/**
 * The main wallet's account-fills statement: the DMR screen on the main wallet's statement URL.
 */
public class AccountFillsActivity extends DMRAccountFillsActivity {
    {
        statementUrl = ApiConfig.myStatementUrl;
        statementTitle = ApiConfig.accountFillsTitle;
    }
}
