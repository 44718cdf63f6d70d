/*
 * Singleton request for registering and verifying a customer. It relies on StatusCodeRequest,
 * configured with "SUCCESS" as its constructor argument.
 */
package unnamed;

import android.content.Context;

/**
 * Registers and verifies an Eko customer; reports the server's code ("00" when done) and message.
 */
public class CustomerCreator extends StatusCodeRequest {

    public static CustomerCreator instance;

    public CustomerCreator(Context context) {
        super(context, "SUCCESS");
    }

    /**
     * The context is used only on the first call, and later calls return the same instance
     * whatever context they pass.
     */
    public static CustomerCreator getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerCreator(context);
        }
        return instance;
    }
}
