package unnamed;

import android.os.Parcelable;

/**
 * The parameters sent with a request.
 */
public abstract class RequestParams implements Parcelable {
}
