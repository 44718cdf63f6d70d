/*
 * Static checks on typed text; each returns false for null and never throws.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks of PAN, Aadhaar and date texts typed by the user.
 */
public class InputValidator {

    public static boolean isValidPan(String pan) {
        // matches tests the whole string: five uppercase letters, four digits, one uppercase
        // letter; lowercase or any extra character fails.
        return pan != null && pan.matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    public static boolean isValidAadhaar(String aadhaar) {
        // Exactly twelve digits; spaces or dashes between the groups fail.
        return aadhaar != null && aadhaar.matches("[0-9]{12}");
    }

    /**
     * Accepts dd-MM-yyyy and yyyy-MM-dd dates that exist in the calendar.
     */
    public static boolean isValidDate(String date) {
        if (date == null) {
            return false;
        }
        String pattern;
        // The digit layout picks the pattern, so a wrong shape is rejected before any parsing.
        if (date.matches("[0-9]{2}-[0-9]{2}-[0-9]{4}")) {
            pattern = "dd-MM-yyyy";
        } else if (date.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
            pattern = "yyyy-MM-dd";
        } else {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Strict parsing rejects impossible values such as month 13 or day 30 in February, which
        // lenient parsing would roll over.
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
