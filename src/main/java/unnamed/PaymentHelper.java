/*
 * Maps a name the user picked back to the server's id by scanning lists already loaded into
 * AppData: payment modes by name, company banks by bank name. Both return the first exact,
 * case-sensitive match. They differ on a miss: the mode lookup gives null, the bank lookup gives
 * an empty string.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Finds the ids the server wants for the payment mode and bank names shown in the spinners.
 */
public class PaymentHelper {
    public PaymentHelper(Context context) {
    }

    /**
     * The id of the loaded payment mode with this name, or null if there is none.
     */
    public String getPaymentId(Activity activity, String modeLabel) {
        if (AppData.paymentModes != null) {
            for (int i = 0; i < AppData.paymentModes.size(); i++) {
                // A null modeLabel matches nothing here, so the loop ends and the method returns
                // null.
                if (AppData.paymentModes.get(i).getName().equals(modeLabel)) {
                    return AppData.paymentModes.get(i).getId();
                }
            }
        }
        return null;
    }

    /**
     * The id of the company bank with this name, or "" if there is none.
     */
    public String getBankId(Activity activity, String bankName) {
        if (AppData.bankList != null) {
            for (BankAccount bank : AppData.bankList) {
                if (bank.getBankName().equals(bankName)) {
                    return bank.getId();
                }
            }
        }
        return "";
    }
}
