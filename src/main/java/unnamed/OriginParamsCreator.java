package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads OriginParams in the form SafeParcelWriter writes; unknown fields are skipped.
 */
public final class OriginParamsCreator implements Parcelable.Creator<OriginParams> {

    public OriginParamsCreator() {
    }

    @Override
    public OriginParams createFromParcel(Parcel parcel) {
        String name = null;
        RequestParams params = null;
        String origin = null;
        long timestamp = 0;
        parcel.readInt();
        int end = parcel.readInt() + parcel.dataPosition();
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt() & 0xFFFF;
            int fieldEnd = parcel.readInt() + parcel.dataPosition();
            switch (id) {
                case 2:
                    name = parcel.readString();
                    break;
                case 3:
                    params = parcel.readParcelable(RequestParams.class.getClassLoader());
                    break;
                case 4:
                    origin = parcel.readString();
                    break;
                case 5:
                    timestamp = parcel.readLong();
                    break;
                default:
                    break;
            }
            parcel.setDataPosition(fieldEnd);
        }
        return new OriginParams(name, params, origin, timestamp);
    }

    @Override
    public OriginParams[] newArray(int size) {
        return new OriginParams[size];
    }
}
