// Stand-in for android.support.v7.app.AppCompatActivity (appcompat-v7): a FragmentActivity that
// keeps the Toolbar given to setSupportActionBar as its action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        mActionBar = toolbar != null ? new ActionBar(toolbar) : null;
    }

    public ActionBar getSupportActionBar() {
        return mActionBar;
    }
}
