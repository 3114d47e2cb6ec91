/*
 * Hosts a NewMessageFragment in the fl_content container and reports the screen's visible time
 * through EventTracker. The event starts in onStart and finishes in onStop.
 */
package com.callato.caibeitv.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.fragment.NewMessageFragment;

/**
 * 消息列表Act
 */
public class MsgListAct extends BaseOneActivity {

    @BindView(R.id.fl_content)
    FrameLayout fl_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_list);
        // Binding follows setContentView so that fl_content can be found in the inflated layout.
        ButterKnife.bind(this);


        // Adds a new fragment only on first creation; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            NewMessageFragment newFragment = new NewMessageFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, newFragment).commit();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // sceneCode is static and is set before the event starts. The same event code is passed in
        // onStop to close the event.
        EventTracker.sceneCode = 5;
        EventTracker.create("101400010001").startEvent(MsgListAct.class.getName());

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventTracker.create("101400010001").finishEvent(MsgListAct.class.getName());

    }

}
