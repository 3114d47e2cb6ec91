/*
 * Hosts RecommendFragment in fl_content with a back button that closes the screen.
 */
package com.callato.caibeitv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.callato.caibeitv.fragment.RecommendFragment;
import com.gartaria.caibeitv.R;

/**
 * 推荐课程: the "more" page of the recommended courses, showing RecommendFragment.
 */
public class RecommendCourseActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecommendCourseActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_course);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the fragment itself. Adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new RecommendFragment()).commit();
        }
    }
}
