/*
 * Immutable parcelable record of a name, request parameters, an origin and a timestamp. It can be
 * copied with a new timestamp, printed for debugging, and written to a Parcel field by field, with
 * CREATOR supplying the reading side.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class OriginParams extends AbstractSafeParcelable {

    public static final Parcelable.Creator<OriginParams> CREATOR = new OriginParamsCreator();
    public final RequestParams params;

    public final String name;

    public final String origin;

    public final long timestamp;

    /**
     * Copies name, params and origin from an existing record and replaces only the timestamp; the
     * precondition check rejects a null source before any field is read.
     */
    public OriginParams(OriginParams originParams, long timestamp) {
        Preconditions.checkNotNull(originParams);
        this.name = originParams.name;
        this.params = originParams.params;
        this.origin = originParams.origin;
        this.timestamp = timestamp;
    }

    public OriginParams(String name, RequestParams params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        String originText = this.origin;
        String nameText = this.name;
        String paramsText = String.valueOf(this.params);
        // Capacity 21 is the combined length of the literals "origin=" (7), ",name=" (6) and
        // ",params=" (8); String.valueOf counts a null as the four characters "null".
        StringBuilder stringBuilder = new StringBuilder(21 + String.valueOf(originText).length() + String.valueOf(nameText).length() + String.valueOf(paramsText).length());
        stringBuilder.append("origin=");
        stringBuilder.append(originText);
        stringBuilder.append(",name=");
        stringBuilder.append(nameText);
        stringBuilder.append(",params=");
        stringBuilder.append(paramsText);
        return stringBuilder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The offset returned here is handed to finishObjectHeader after the fields with ids 2 to
        // 5 are written.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, this.name, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.params, flags, false);
        SafeParcelWriter.writeString(parcel, 4, this.origin, false);
        SafeParcelWriter.writeLong(parcel, 5, this.timestamp);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
