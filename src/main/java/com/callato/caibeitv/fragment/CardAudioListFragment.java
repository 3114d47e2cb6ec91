/*
 * Shows a card pack's audios as a list laid over the host activity's content, with a disabled seek
 * bar for the playing audio's progress and a line of state text. The audios come from the
 * arguments into the audios list, which AudioAdapter reads. currentAudio and playing are the state
 * shared by the row highlight and showState. A row tap goes to the host's AudioPlayCallback, and
 * playback reaches the list through updateProgress and the onAudio methods, which touch views only
 * once onViewCreated has bound them.
 */
package com.callato.caibeitv.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callato.caibeitv.entity.CardAudioBean;
import com.callato.caibeitv.entity.CardBean;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The card pack's audio list, shown over CardActivity: every audio of the pack, the playing one
 * marked, with the playing audio's progress. A tap hands the audio to the activity (play, or pause
 * and resume the same one) and takes the pager back to the audio's pages.
 */
public class CardAudioListFragment extends BaseFragment {

    /**
     * Bundle keys that onViewCreated reads back.
     */
    private static final String ARG_CARD_BEAN = "card_bean";
    private static final String ARG_AUDIO_BEAN = "audio_bean";

    /** What CardActivity does for the list. */
    public interface AudioPlayCallback {
        void onAudioSelected(CardAudioBean audio);

        void scrollToAudioPage(CardAudioBean audio);
    }

    /**
     * Stays null until onViewCreated binds it, so updateProgress and onAudioStop check it before
     * use.
     */
    public SeekBar seekBar;

    private final List<CardAudioBean> audios = new ArrayList<>();
    /**
     * The audio the list marks. Rows match it by audioId rather than by identity, so a fresh bean
     * with the same id still highlights its row.
     */
    private CardAudioBean currentAudio;
    /**
     * True from onAudioPlay or onAudioResume until the next pause or stop; it picks the state
     * text's prefix.
     */
    private boolean playing;
    private TextView stateText;
    private AudioAdapter adapter;

    public static CardAudioListFragment newInstance(CardBean cardBean) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARD_BEAN, cardBean);
        CardAudioListFragment fragment = new CardAudioListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the list over the activity's content.
     */
    public void show(FragmentManager manager, String tag) {
        // Adding a fragment that is already added would throw, so a second call is ignored.
        // commitAllowingStateLoss lets the add go through after the activity has saved its state,
        // at the cost of losing it on restore.
        if (isAdded()) {
            return;
        }
        manager.beginTransaction().add(android.R.id.content, this, tag).commitAllowingStateLoss();
    }

    private void dismiss() {
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_audio_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Cleared first so that a recreated view does not append the pack's audios a second time.
        audios.clear();
        if (args != null) {
            CardBean cardBean = (CardBean) args.getSerializable(ARG_CARD_BEAN);
            if (cardBean != null) {
                audios.addAll(cardBean.audioList);
            }
            CardAudioBean audio = (CardAudioBean) args.getSerializable(ARG_AUDIO_BEAN);
            if (audio != null) {
                currentAudio = audio;
            }
        }
        seekBar = (SeekBar) view.findViewById(R.id.sb_audio);
        // Display only: the activity plays the audio.
        seekBar.setEnabled(false);
        stateText = (TextView) view.findViewById(R.id.tv_audio_state);
        // The bar is set only for a known length, e.g. duration 180 and position 42 give max 180
        // and progress 42; a duration of 0 leaves the bar as the layout made it.
        if (currentAudio != null && currentAudio.audioDuration > 0) {
            seekBar.setMax(currentAudio.audioDuration);
            seekBar.setProgress(currentAudio.audioCurrentPosition);
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_audio);
        adapter = new AudioAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CardAudioBean audio = audios.get(position);
                // The host is called only if it implements the callback: selection first, then the
                // scroll. Either way the tapped audio becomes current and the rows repaint.
                if (getActivity() instanceof AudioPlayCallback) {
                    AudioPlayCallback callback = (AudioPlayCallback) getActivity();
                    callback.onAudioSelected(audio);
                    callback.scrollToAudioPage(audio);
                }
                currentAudio = audio;
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.tv_audio_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Fills the state text and repaints, so state set before the view existed shows up.
        showState();
    }

    /**
     * Max is set before progress because SeekBar clamps progress to the current max: with an old
     * max of 100, a time of 150 out of 200 would otherwise stick at 100.
     */
    public void updateProgress(int time, int duration) {
        if (seekBar != null) {
            seekBar.setMax(duration);
            seekBar.setProgress(time);
        }
    }

    public void onAudioPlay(CardAudioBean audio) {
        currentAudio = audio;
        playing = true;
        showState();
    }

    public void onAudioPause() {
        playing = false;
        showState();
    }

    public void onAudioResume() {
        playing = true;
        showState();
    }

    /**
     * Rewinds the bar but keeps currentAudio, so the title stays up with the paused prefix.
     */
    public void onAudioStop() {
        playing = false;
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        showState();
    }

    /**
     * Returns while stateText is null, before the view exists. Once it is set the adapter is set
     * too, because onViewCreated creates both before its first call here.
     */
    private void showState() {
        if (stateText == null) {
            return;
        }
        if (currentAudio == null) {
            stateText.setText("");
        } else {
            // The prefix is chosen by playing and followed by the audio's title.
            stateText.setText((playing ? "正在播放：" : "已暂停：") + currentAudio.title);
        }
        adapter.notifyDataSetChanged();
    }

    private class AudioAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return audios.size();
        }

        @Override
        public Object getItem(int position) {
            return audios.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) convertView;
            if (v == null) {
                v = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_audio, parent, false);
            }
            CardAudioBean audio = audios.get(position);
            v.setText(audio.title);
            boolean current = currentAudio != null && currentAudio.audioId == audio.audioId;
            // The current audio's row gets the blue text and every other row gets black. Both
            // colours are set on every bind because rows are reused.
            v.setTextColor(current ? Color.parseColor("#1E88E5") : Color.BLACK);
            return v;
        }
    }
}
