/*
 * Reads each server row into a BankAccount and then publishes the whole list at once. Every row
 * must carry all six string keys, or getString throws out of parse. The list is assigned only
 * after the loop ends, so a bad row leaves the earlier AppData.bankList in place. getInstance
 * keeps one requester for the whole process.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the company's bank accounts into AppData.bankList: code "BANK".
 */
public class BankRequester extends ListRequester {
    public static BankRequester instance;

    public BankRequester(Context context) {
        super(context, "BankRequester");
    }

    public static BankRequester getInstance(Context context) {
        // Only the first caller's context reaches the constructor, and later calls reuse that
        // instance whatever context they pass.
        if (instance == null) {
            instance = new BankRequester(context);
        }
        return instance;
    }

    @Override
    public String parse(JSONArray rows) throws Exception {
        List<BankAccount> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            BankAccount bank = new BankAccount();
            bank.setId(row.getString("id"));
            bank.setBankName(row.getString("bankname"));
            bank.setAccountName(row.getString("accountname"));
            bank.setAccountNumber(row.getString("accountnumber"));
            bank.setIfsc(row.getString("ifsc"));
            bank.setBranch(row.getString("branch"));
            list.add(bank);
        }
        AppData.bankList = list;
        return "BANK";
    }

    @Override
    public void clear() {
        // Sets an empty list rather than null, so readers can iterate it without a null check.
        AppData.bankList = new ArrayList<>();
    }
}
