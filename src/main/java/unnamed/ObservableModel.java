package unnamed;

import java.util.ArrayList;

/**
 * Base model holding registered listeners; a clone gets its own copy of the listener list.
 */
public abstract class ObservableModel implements Cloneable {

    /**
     * Callbacks that receive the model they were fired from.
     */
    public interface Listener {

        public void onCreated(ObservableModel model);

        public void onUpdated(ObservableModel model);

        public void onResumed(ObservableModel model);

        public void onDestroyed(ObservableModel model);

    }

    /**
     * Stays null until a listener is added; clone preserves null rather than creating an empty
     * list.
     */
    public ArrayList<Listener> listeners = null;

    public ObservableModel(){}

    // No-op by default; subclasses may override.
    public void onStart() {}

    // No-op by default; subclasses may override.
    public void onResume() {}

    // No-op by default; subclasses may override.
    public void onStop() {}

    public abstract boolean hasChanges();

    /**
     * Clones the model; the copy gets a new list holding the same listeners.
     */
    @Override
    public ObservableModel clone() {
        try {
            // Shallow copy; without the loop below the clone would share and mutate the original's
            // list.
            ObservableModel _copy = (ObservableModel)super.clone();
            if (this.listeners != null) {
                ArrayList<Listener> list = this.listeners;
                _copy.listeners = new ArrayList<>();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    // Listeners themselves are shared, only the list is new.
                    _copy.listeners.add(list.get(i));
                }
            }
            return _copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(); // can't happen
        }
    }
}
