/*
 * Starts a Baidu LocationClient on create. The first GPS or network fix becomes currentPlace,
 * stops the client, and is shown as the only list entry. Typing sends a BaiduPoiSuggestRequest
 * using that fix's coordinates and city, and each response replaces the list. Clearing the text
 * brings back only the current place. places is the single list that both callbacks and
 * PlaceAdapter read, and a tapped row is returned by its position in it.
 */
package com.callato.caibeitv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.callato.caibeitv.entity.BaiduPOIBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.BaiduPoiSuggestRequest;
import com.callato.caibeitv.utils.ToastUtils;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;

/**
 * 选择签到地点: the current position first, then places found by keyword near it (Baidu place
 * suggestion). The chosen place goes back as the result extra "BaiduPOI" (a BaiduPOIBean).
 */
public class SelectLocationActivity extends BaseActivity implements BDLocationListener {

    private LocationClient locationClient;
    /**
     * Refilled in place by the location and search callbacks; PlaceAdapter reads it by position.
     */
    private final ArrayList<BaiduPOIBean> places = new ArrayList<>();
    /**
     * Stays null until the first usable fix arrives.
     */
    private BaiduPOIBean currentPlace;
    /**
     * Stays empty until a fix supplies a city; sent with every suggestion request.
     */
    private String city = "";
    private PlaceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        ListView listView = (ListView) findViewById(R.id.lv_location);
        adapter = new PlaceAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("BaiduPOI", places.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditText searchInput = (EditText) findViewById(R.id.et_location_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a request. Trimming makes whitespace-only input count as empty.
                search(s.toString().trim());
            }
        });

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with addresses turned on, so getAddrStr and getCity are filled.
        // Coordinates use Baidu's bd09ll latitude/longitude.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and stopping keeps the client from calling back after the screen is gone.
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only GPS or network fixes are used; any other result is ignored and the client keeps
        // trying.
        if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                && location.getLocType() != BDLocation.TypeNetWorkLocation)) {
            return;
        }
        // The client stops after the first good fix, so only one position is ever taken.
        locationClient.stop();
        currentPlace = new BaiduPOIBean();
        // The full address string serves as the name, and the address line is left blank.
        currentPlace.setName(location.getAddrStr());
        currentPlace.setAddress("");
        currentPlace.setLat(location.getLatitude());
        currentPlace.setLng(location.getLongitude());
        city = location.getCity() != null ? location.getCity() : "";
        // A fix arriving after a search replaces those results with the current place.
        places.clear();
        places.add(currentPlace);
        adapter.notifyDataSetChanged();
    }

    private void search(String query) {
        if (TextUtils.isEmpty(query)) {
            places.clear();
            // Before any fix, an empty query leaves the list empty.
            if (currentPlace != null) {
                places.add(currentPlace);
            }
            adapter.notifyDataSetChanged();
            return;
        }
        // Formatted as "lat,lng", for example "39.9,116.4"; it is empty when there is no fix yet.
        String location = currentPlace != null ? currentPlace.getLat() + "," + currentPlace.getLng() : "";
        HttpManager.getInstance().get(new BaiduPoiSuggestRequest(query, location, city) {
            @Override
            public void onGetSuc(ArrayList<BaiduPOIBean> msg) {
                places.clear();
                // Each response replaces the whole list with that response's results.
                places.addAll(msg);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onGetFail(String message) {
                ToastUtils.showSingletonToast(message);
            }
        });
    }

    private class PlaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return places.size();
        }

        @Override
        public Object getItem(int position) {
            return places.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled rows are reused; a new row is inflated only when none is offered.
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_location, parent, false);
            }
            BaiduPOIBean bean = places.get(position);
            ((TextView) v.findViewById(R.id.tv_location_name)).setText(bean.getName());
            ((TextView) v.findViewById(R.id.tv_location_address)).setText(bean.getAddress());
            return v;
        }
    }
}
