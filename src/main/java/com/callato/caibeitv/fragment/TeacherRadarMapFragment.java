package com.callato.caibeitv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;

/**
 * 能力雷达 tab of TeacherDetailActivityNew (shown when the teacher has show_ability). It is
 * created without data and no endpoint in the app serves a teacher's ability scores, so the page
 * shows an empty radar and the no-data text.
 */
public class TeacherRadarMapFragment extends BaseFragment {

    /**
     * Takes no arguments; the page is only the inflated layout, with nothing bound to it.
     */
    public static TeacherRadarMapFragment newInstance() {
        return new TeacherRadarMapFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_radar_map, container, false);
    }
}
