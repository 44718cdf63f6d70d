/*
 * Writes a length-prefixed field layout into a Parcel. Each field is opened with beginField, which
 * writes a tag and a zero length and returns where the data starts. The data is then written, and
 * finishField seeks back to patch the real length. The object header is simply a field with id
 * 0x4F45, so all fields written between beginObjectHeader and finishObjectHeader count towards its
 * length. Each begin must be paired with its finish, and fields nest inside the header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes an object as a header followed by numbered fields. Each field is its id (with 0xFFFF in
 * the high half), its length in bytes, then its data; the object header holds the total length.
 */
public final class SafeParcelWriter {
    public static final int OBJECT_HEADER = 0x4F45;

    public static int beginObjectHeader(Parcel parcel) {
        return beginField(parcel, OBJECT_HEADER);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finishField(parcel, start);
    }

    public static int beginField(Parcel parcel, int id) {
        // Puts the id in the low 16 bits; id 2, for example, is written as 0xFFFF0002.
        parcel.writeInt(0xFFFF0000 | id);
        // Placeholder length, replaced by finishField once the data size is known.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Goes back to write the field's length, then returns to its end. */
    public static void finishField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is the placeholder's slot. Example: data at 8 and end at 16 writes a length of
        // 8 there.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        // With writeNull false a null value writes nothing, not even the tag; with writeNull true
        // the field holds Parcel's null string.
        if (value == null && !writeNull) {
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeString(value);
        finishField(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeParcelable(value, flags);
        finishField(parcel, start);
    }

    /**
     * Primitive, so there is no null case and the field is always written.
     */
    public static void writeLong(Parcel parcel, int id, long value) {
        int start = beginField(parcel, id);
        parcel.writeLong(value);
        finishField(parcel, start);
    }
}
