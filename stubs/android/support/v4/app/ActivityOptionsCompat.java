// Stand-in for android.support.v4.app.ActivityOptionsCompat (support library v4): wraps the
// framework's ActivityOptions.
package android.support.v4.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.View;

public class ActivityOptionsCompat {
    private final ActivityOptions mOptions;

    private ActivityOptionsCompat(ActivityOptions options) {
        mOptions = options;
    }

    /**
     * Always uses the framework; support returns empty options below API 21.
     */
    public static ActivityOptionsCompat makeSceneTransitionAnimation(Activity activity, View sharedElement,
            String sharedElementName) {
        return new ActivityOptionsCompat(
                ActivityOptions.makeSceneTransitionAnimation(activity, sharedElement, sharedElementName));
    }

    public Bundle toBundle() {
        return mOptions.toBundle();
    }
}
