// Stand-in for android.support.v7.app.ActionBar (appcompat-v7): the action bar made from the
// Toolbar given to AppCompatActivity.setSupportActionBar.
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

public class ActionBar {
    private final Toolbar mToolbar;

    ActionBar(Toolbar toolbar) {
        mToolbar = toolbar;
    }

    public int getHeight() {
        return mToolbar.getHeight();
    }
}
