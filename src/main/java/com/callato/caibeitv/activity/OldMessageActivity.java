/*
 * Opened through start, it hosts OldMessageFragment in fl_content, and the fragment does the
 * listing.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callato.caibeitv.fragment.OldMessageFragment;
import com.gartaria.caibeitv.R;

/**
 * 历史消息: hosts OldMessageFragment, the older message list opened from the message page.
 */
public class OldMessageActivity extends BaseOneActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, OldMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_message);
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new OldMessageFragment()).commit();
        }
    }
}
