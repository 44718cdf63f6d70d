/*
 * Parses date texts by trying fixed SimpleDateFormat patterns from most to least detailed, each
 * strict and set to UTC, and accepts the first one that consumes the whole rest of the text.
 */
package unnamed;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class ISO8601Utils {
    /**
     * A quoted 'Z' matches only the literal letter, so those patterns take their zone from the UTC
     * setting below.
     */
    public static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Parses an ISO 8601 date such as 2020-01-31, 2020-01-31T10:15:30Z or 2020-01-31T10:15:30+0530;
     * a time without zone is read as UTC. The whole text from pos on must be consumed.
     */
    public static Date parse(String date, ParsePosition pos) throws ParseException {
        int start = pos.getIndex();
        for (String pattern : PATTERNS) {
            // A new formatter for each attempt, because SimpleDateFormat keeps parse state and is
            // not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            ParsePosition attempt = new ParsePosition(start);
            Date result = format.parse(date, attempt);
            // A partial match fails this test, e.g. the plain date pattern reading only the first
            // ten characters of a full timestamp; pos changes only on success.
            if (result != null && attempt.getIndex() == date.length()) {
                pos.setIndex(attempt.getIndex());
                return result;
            }
        }
        // The error offset is the starting index, and pos is left where it began.
        throw new ParseException("Failed to parse date [\"" + date + "\"]", start);
    }
}
