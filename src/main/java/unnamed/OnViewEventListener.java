/*
 * Callback contract for an event on a view at an adapter position.
 */
package unnamed;

import android.view.View;

public interface OnViewEventListener {
    void onViewEvent(String eventAction, View view, int position, int viewType);
}
