package com.callato.caibeitv.extra.likeview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A transparent view laid over the whole window, on which the like animation is drawn.
 * attach puts one over the activity's content.
 */
public class SmallBang extends View {

    public SmallBang(Context context) {
        super(context);
    }

    public SmallBang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static SmallBang attach(Activity activity) {
        // The content frame holds the activity's layout, so a view added last with MATCH_PARENT
        // covers all of it and is drawn above everything already there.
        ViewGroup rootView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        SmallBang smallBang = new SmallBang(activity);
        rootView.addView(smallBang, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return smallBang;
    }
}
