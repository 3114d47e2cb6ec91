/*
 * Lists countries with localized names and dialing codes, grouped under letter headers, and passes
 * the tapped country's code to UpdateAddressObserve before finishing the activity.
 * CountryBean.getDatas loads the list, and the result is posted to the view's thread before it
 * replaces countries, which both the adapter and the scroll listener read. The scroll listener
 * tracks the top row's letter in shownLetter and keeps at most one toast live by cancelling the
 * old one before showing the next.
 */
package com.callato.caibeitv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callato.caibeitv.entity.CountryBean;
import com.callato.caibeitv.listener.AddressListeners;
import com.callato.caibeitv.utils.LanguageUtil;
import com.callato.caibeitv.utils.UpdateAddressObserve;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家/地区列表 (ActCountry's page): countries grouped by first letter; a tap hands the dialing
 * code to UpdateAddressObserve and closes the screen. While scrolling, a toast shows the letter of
 * the group at the top; ActCountry cancels it when it closes.
 */
public class FragCountryFragment extends BaseFragment {

    /**
     * Holds the last letter toast so that a new toast or a tap can cancel it; null until the first
     * toast.
     */
    public Toast toast;

    private final List<CountryBean> countries = new ArrayList<>();
    private CountryAdapter adapter;
    /**
     * Letter of the group at the top of the list; null until the first scroll callback.
     */
    private String shownLetter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_country, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.lv_country);
        adapter = new CountryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CountryBean bean = countries.get(position);
                // The code is passed as bare digits, e.g. 86 becomes "86", without the plus sign
                // the row shows.
                UpdateAddressObserve.getInstance().updateAddress(String.valueOf(bean.getDialingCode()));
                if (toast != null) {
                    toast.cancel();
                }
                // The open toast is cancelled first so that it does not outlive the screen.
                getActivity().finish();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll callbacks can arrive before the data does (row 0 is not below a size of
                // 0) and after the fragment is detached; both cases return early.
                if (firstVisibleItem >= countries.size() || getActivity() == null) {
                    return;
                }
                String letter = countries.get(firstVisibleItem).getName_first();
                if (letter != null && !letter.equals(shownLetter)) {
                    // The first letter seen is only recorded. Opening the list on A shows no
                    // toast; a later scroll to B cancels any open toast and shows B.
                    if (shownLetter != null) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(getActivity(), letter, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    shownLetter = letter;
                }
            }
        });
        CountryBean.getDatas(getActivity(), new AddressListeners.CountryDataListener() {
            @Override
            public void onData(final List<CountryBean> datas) {
                // Called on the loader's thread.
                View root = getView();
                // A null view means the fragment's view is gone, so the result is dropped.
                if (root == null) {
                    return;
                }
                // Posting to the view runs the update on the UI thread, so countries only changes
                // there, where the adapter and the scroll listener read it.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        countries.clear();
                        countries.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Traditional Chinese and English have names of their own; any other language falls back to
     * the simplified Chinese name.
     */
    private static String nameOf(CountryBean bean) {
        LanguageUtil.Language language = LanguageUtil.getLanguage();
        if (language == LanguageUtil.Language.TW) {
            return bean.getName_TW();
        } else if (language == LanguageUtil.Language.EN) {
            return bean.getName_EN();
        }
        return bean.getName_CN();
    }

    private class CountryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
            }
            CountryBean bean = countries.get(position);
            TextView letterView = (TextView) v.findViewById(R.id.tv_country_letter);
            // The first country of each letter group carries the letter header.
            letterView.setVisibility(bean.isShow() ? View.VISIBLE : View.GONE);
            // Set even when hidden, because recycled rows are rebound.
            letterView.setText(bean.getName_first());
            ((TextView) v.findViewById(R.id.tv_country_name)).setText(nameOf(bean));
            ((TextView) v.findViewById(R.id.tv_country_code)).setText("+" + bean.getDialingCode());
            return v;
        }
    }
}
