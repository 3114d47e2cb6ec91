/*
 * Walks the app with dispatched touch events rather than performClick, checking each screen's
 * layout on the configured phone size. touch turns a view's screen centre into down and up events
 * relative to the window root, so each tap goes through the normal search for a touch target.
 * checkControls walks the visible tree and collects every size, placement or covering problem,
 * then fails once with the whole list. hit and within repeat that target search so the test can
 * tell whether a clickable control's centre reaches the control itself or something lying over it.
 */
package com.callato.caibeitv;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.activity.UserSettingActivity;
import com.callato.caibeitv.activity.ZhejiangNewLoginActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walk from the start by touch on a phone of 360 by 740 dp: the privacy dialog, the splash,
 * each tab of the main screen, the Mine tab's settings, and the sign-in screen that logging out opens. On each screen every control and text
 * that shows has a size, lies on the screen (or in a list or pager that scrolls it in) and takes a
 * touch at its centre. It measures with Robolectric's default graphics: a native-graphics sandbox
 * beside the others in the one test JVM aborted that JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneWalkTest {

    @Test
    public void eachScreenFromTheStartShowsItsControlsOnThePhone() throws Exception {
        // These answers are added after startServer has loaded the shared ones and before the
        // launch, so the Mine tab, settings and logout screens find them.
        ApiServer server = AppStart.startServer("start/answers.json");
        server.answer("/caibei-app-user/user/home-page/userInfo.json", "{\"code\":200,\"data\":{\"nickname\":\"Li Lei\"}}");
        server.answer("/user/profile.json", "{\"code\":200,\"data\":{\"nickname\":\"Li Lei\",\"mobile\":\"138****0000\"}}");
        server.answer("/v1/logout.json", "{\"code\":200}");
        AppStart.logIn();
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launch starts from the empty preferences that startServer left, so a consent dialog
        // is expected; if none were open, getLatestDialog would return null and this line would
        // throw.
        View consent = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        checkControls(consent);
        checkControls(splash.getWindow().getDecorView());
        // The dialog and the splash are checked before the tap, while the dialog is still on top
        // of the splash.
        touch(consent, Steps.clickable(consent, "同意"));

        Activity main = AppStart.launch(Steps.next(splash));
        assertEquals(MainActivity.class, main.getClass());
        View screen = main.getWindow().getDecorView();
        ViewGroup tabs = main.findViewById(R.id.ll_bottom);
        ViewPager pages = main.findViewById(R.id.vp_content);
        // Tab i must select pager page i, so the bar's children and the pages are in the same
        // order. The 500 ms settle lets the page fill in before its controls are checked.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            touch(screen, tabs.getChildAt(i));
            Steps.settle(500);
            assertEquals(i, pages.getCurrentItem());
            checkControls(screen);
        }

        // The loop left the last tab selected, so the settings entry is searched for in the main
        // window that shows that tab.
        touch(screen, Steps.clickable(screen, "设置"));
        Activity settings = AppStart.launch(Steps.next(main));
        assertEquals(UserSettingActivity.class, settings.getClass());
        Steps.settle(500);
        checkControls(settings.getWindow().getDecorView());

        // The logout entry is searched for and tapped in main's window, and the login screen is
        // then read as main's next start.
        touch(screen, Steps.clickable(screen, "退出登录"));
        Activity login = AppStart.launch(Steps.next(main));
        assertEquals(ZhejiangNewLoginActivity.class, login.getClass());
        checkControls(login.getWindow().getDecorView());
    }

    /** A tap as a finger gives it, after scrolling the view in: down and up at its centre, dispatched from the window's root. */
    private static void touch(View root, View view) {
        // A lookup by Steps that found nothing arrives here as null and fails with this message
        // instead of a NullPointerException.
        assertTrue("no such control", view != null);
        // With immediate set to true, scrolling parents bring the whole view into sight at once,
        // so a control below the fold is on screen before its centre is taken.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Idling applies the scroll and any relayout before the control's position is read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = centre(view);
        int[] origin = new int[2];
        // Coordinates given to dispatchTouchEvent are relative to the root, so the root's screen
        // origin is subtracted. For example, a centre at (180, 400) with the root at (0, 48) is
        // sent as (180, 352).
        root.getLocationOnScreen(origin);
        long now = SystemClock.uptimeMillis();
        // Both events carry the same time, so no time passes between down and up.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] - origin[0], at[1] - origin[1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects every fault first, so that one failed assertion reports all of them at once.
     */
    private static void checkControls(View root) {
        List<String> faults = new ArrayList<>();
        check(root, root, false, faults);
        assertTrue(faults.toString(), faults.isEmpty());
    }

    /**
     * The scrolled flag is true once any ancestor scrolls; it is passed down and never cleared.
     */
    private static void check(View root, View view, boolean scrolled, List<String> faults) {
        // A view that is not VISIBLE is skipped together with its whole subtree; INVISIBLE and
        // GONE are treated alike.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Anything with a click listener counts as a control, and so does any TextView with text,
        // which includes buttons and edit fields because they are TextView subclasses.
        boolean control = view.hasOnClickListeners() || (view instanceof TextView && ((TextView) view).getText().length() > 0);
        if (control) {
            String name = describe(view);
            DisplayMetrics screen = view.getResources().getDisplayMetrics();
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // At most one fault is recorded per view: zero size first, then off screen, then
            // covered. Placement is not checked inside scrolling parents. On this xhdpi screen of
            // 360 by 740 dp the screen is 720 by 1480 px, so a 40 px wide view at x 700 ends at
            // 740 and is reported as off the screen.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (!scrolled && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > screen.widthPixels
                    || at[1] + view.getHeight() > screen.heightPixels)) {
                faults.add(name + " is off the screen");
            } else if (!scrolled && view.hasOnClickListeners()) {
                // Covering is tested only for views with click listeners. The topmost clickable
                // view at the centre must be the view itself, a descendant of it or an ancestor of
                // it. A null hit means nothing clickable lies there, and it passes.
                int[] centre = centre(view);
                View hit = hit(root, centre[0], centre[1]);
                if (hit != null && !within(hit, view) && !within(view, hit)) {
                    faults.add(name + " is covered by " + describe(hit));
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Descendants of a ScrollView, list or RecyclerView are exempt from the screen and
            // covering checks, because their position depends on how far the parent has scrolled.
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof AbsListView || view instanceof RecyclerView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // A pager child with no visible rect is a neighbouring page kept laid out off
                // screen. Skipping it keeps that page from being reported as off the screen.
                if (view instanceof ViewPager && !child.getGlobalVisibleRect(new Rect())) {
                    continue; // a page beside the current one
                }
                check(root, child, scrolls, faults);
            }
        }
    }

    /**
     * Integer halving rounds down: a view 101 px wide at x 10 gives a centre x of 10 + 50 = 60.
     */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** The view that a touch at x, y on the screen reaches: the topmost shown one that takes clicks. */
    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The bounds are half-open, so a point exactly on the right or bottom edge lies outside
        // the view.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, because later children draw on top. The first
            // hit found wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = hit(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // A parent is returned only when none of its children takes the point and it is clickable
        // itself.
        return view.isClickable() ? view : null;
    }

    /**
     * Walks up the parent chain starting from view itself, so a view counts as within itself. The
     * walk stops when getParent no longer returns a View, as happens at the window's root.
     */
    private static boolean within(View view, View ancestor) {
        for (Object parent = view; parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds text such as TextView tv_text "我的" for fault messages. getResourceEntryName throws
     * for an id that has no resource entry.
     */
    private static String describe(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            name += " " + view.getResources().getResourceEntryName(view.getId());
        }
        return view instanceof TextView ? name + " \"" + ((TextView) view).getText() + "\"" : name;
    }
}
