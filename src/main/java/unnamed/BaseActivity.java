/*
 * Base activity whose setupToolbar makes the screen's own Toolbar its support action bar.
 * Subclasses pass in a Toolbar from their layout.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the app's screens: each screen sets its own Toolbar as the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
