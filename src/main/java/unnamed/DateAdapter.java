/*
 * Converts Date values to and from JSON strings for Gson. FACTORY hands out a new adapter only for
 * the exact Date type. Reading accepts three formats in turn, while writing always uses the US
 * medium date-time format.
 */
package unnamed;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

/** Type adapter that reads and writes {@link Date} values as formatted strings. */
public final class DateAdapter extends TypeAdapter<Date> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // Returning null lets Gson try other factories. Subclasses of Date don't match, because the
      // raw type must be Date itself.
      return type.getRawType() == Date.class ? (TypeAdapter<T>) new DateAdapter() : null;
    }
  };
  public final DateFormat dateTimeFormat;
  public final DateFormat defaultDateFormat;

  public DateAdapter() {
    this.dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US);
    this.defaultDateFormat = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT);
  }

  /**
   * Tries the default-locale format, then the US medium format, then ISO 8601. Only the last
   * failure is reported, as a JsonSyntaxException carrying the input. The method is synchronized
   * because DateFormat instances are not thread-safe.
   */
  public synchronized Date parseDate(String s) {
      try {
          return this.defaultDateFormat.parse(s);
      } catch (ParseException e) {
          // fall through
      }

      try {
          return this.dateTimeFormat.parse(s);
      } catch (ParseException e) {
          // fall through
      }

      try {
          return ISO8601Utils.parse(s, new ParsePosition(0));
      } catch (ParseException e) {
          throw new JsonSyntaxException(s, e);
      }
  }

  @Override public Date read(JsonReader in) {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    String s = in.nextString();
    return parseDate(s);
  }

  @Override public synchronized void write(JsonWriter out, Date value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    out.value(dateTimeFormat.format(value));
  }
}
