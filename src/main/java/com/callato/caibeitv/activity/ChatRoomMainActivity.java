/*
 * Home screen with two text entries. Tapping the publisher text opens LivePublisherActivity, and
 * tapping the player text opens LivePlayerActivity, each through a plain startActivity with no
 * extras and no result.
 */
package com.callato.caibeitv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartaria.caibeitv.R;

public class ChatRoomMainActivity extends BaseActivity {
    private TextView publisherText;
    private TextView playerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);

        // Both views are looked up after setContentView, because findViewById returns null before
        // the layout is inflated.
        publisherText = (TextView) findViewById(R.id.txt_publisher);
        playerText = (TextView) findViewById(R.id.txt_player);
        publisherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatRoomMainActivity.this,LivePublisherActivity.class);
                startActivity(intent);
            }
        });
        playerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatRoomMainActivity.this,LivePlayerActivity.class);
                startActivity(intent);
            }
        });
    }
}
