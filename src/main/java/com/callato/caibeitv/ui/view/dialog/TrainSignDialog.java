/*
 * Sign-up form dialog where the user picks a category, a province and, when the province has any,
 * a city from drop-down popups, then submits. Choices are collected into the shared signInfo. The
 * option lists come from a config request started in onCreate, and each text view opens
 * showOptionPopup with its own list. Picking a province swaps in that province's cities and resets
 * the city choice; submit validates signInfo and, if it is complete, dismisses and hands it to
 * submitListener.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.listener.AnswerSelectListener;
import com.callato.caibeitv.model.Region;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.ToastRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TrainSignDialog extends BaseDialog {

    /**
     * Holds the current selection: category type, province name and code, city name and code.
     */
    Region signInfo = new Region();
    /**
     * Empty until the config request succeeds; popups for empty lists do not open.
     */
    List<Region> typeOptions = new ArrayList<>();
    List<Region> provinceOptions = new ArrayList<>();
    /**
     * Replaced with the chosen province's city list on each province pick that has cities.
     */
    List<Region> cityOptions = new ArrayList<>();

    @BindView(R.id.tv_city) TextView tv_city;
    @BindView(R.id.tv_pro) TextView tv_pro;
    @BindView(R.id.vg_city) View vg_city;
    @BindView(R.id.iv_close) View iv_close;

    /**
     * Must be assigned before submit is pressed, since it is called without a null check.
     */
    public AnswerSelectListener submitListener;

    public TrainSignDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_train_sign);

        // Binding after setContentView fills the annotated fields that the listeners below use.
        ButterKnife.bind(this);

        Window window = getWindow();
        // 30dp side padding on the decor view leaves margins around the full-width window.
        window.getDecorView().setPadding(Utils.dp2px(30), 0, Utils.dp2px(30), 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        setCanceledOnTouchOutside(true);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


      findViewById(R.id.tv_commint).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Type 0 means no category chosen. A province without cities stores "0" as the city
              // name so the city check passes, while a province with cities clears it, blocking
              // submit until a city is picked.
              if (signInfo.type == 0){
                  Utils.toast("请选择之后再提交");
                  return;
              }

              if (TextUtils.isEmpty(signInfo.pname)){
                  Utils.toast("请选择之后再提交");
                  return;
              }

              if (TextUtils.isEmpty(signInfo.cname)){
                  Utils.toast("请选择之后再提交");
                  return;
              }

              // Dismiss happens before the callback, which receives the shared signInfo object.
              dismiss();
              submitListener.onSelect(signInfo);
          }
      });

        final TextView tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionPopup(tv_type,typeOptions);
            }
        });

        // This local shadows the bound field of the same name; both come from the same view id.
        final TextView tv_pro = (TextView) findViewById(R.id.tv_pro);
        tv_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionPopup(tv_pro,provinceOptions);
            }
        });


        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionPopup(tv_city,cityOptions);
            }
        });

        ToastRequest r = new ToastRequest(Constant.PRACTICAL_CONFIG,null) {
            @Override
            protected void onSucceed(String data) {
                // The response is parsed as a JSON object, and its province and category arrays
                // are mapped to Region lists, replacing the empty defaults.
                JsonObject obj = (JsonObject) new JsonParser().parse(data);
                provinceOptions = new Gson().fromJson(obj.get("provinceCityCarVoList"), new TypeToken<List<Region>>() {}.getType());
                typeOptions = new Gson().fromJson(obj.get("userCategoryEnum"), new TypeToken<List<Region>>() {}.getType());
            }
        };
        HttpManager.getInstance().get(r);
    }

    public void showOptionPopup(final TextView anchor, final List<Region> options){
        // Nothing opens for a null or empty list, e.g. before the config has loaded.
        if (options == null || options.size() == 0) return;

        final PopupWindow popupWindow = new PopupWindow(getContext());
        // Focusable plus outside-touchable lets a tap outside close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Uses the base class context field set by the constructor.
        RecyclerView list = new RecyclerView(context);
        // Fixed 100dp height; longer lists scroll.
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.dp2px(100)));
        list.setBackgroundResource(R.color.color_c9);
        list.setBackgroundResource(R.drawable.bg_adaeb0_r_4_sk_bottom);

        BaseQuickAdapter<Region,BaseViewHolder> adapter = new BaseQuickAdapter<Region, BaseViewHolder>(R.layout.item_spinner) {
            @Override
            protected void convert(BaseViewHolder holder, Region region) {
                // Category and province rows show name and city rows show city; the anchor's id
                // picks the field.
                switch (anchor.getId()){
                    case R.id.tv_type:
                    case R.id.tv_pro:
                        holder.setText(R.id.tv,region.name);
                        break;
                    case R.id.tv_city:
                        holder.setText(R.id.tv,region.city);
                    break;

                }
                // Keeps the divider on every row except the last: with 3 options, rows 0 and 1
                // show it and row 2 hides it.
                holder.setGone(R.id.view_line,holder.getAdapterPosition() != options.size()-1);
            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                popupWindow.dismiss();

                Region item = (Region) baseQuickAdapter.getItem(position);

                //显示
                anchor.setText(item.name);

                // Each anchor updates only its own part of signInfo.
                switch (anchor.getId()){
                    case R.id.tv_type:
                        signInfo.type = item.type;
                        break;
                    case R.id.tv_pro:
                        signInfo.pname = item.name;
                        signInfo.code = item.code;
                        // Picking a province always clears the shown city.
                        tv_city.setText("");
                        if (item.cityList != null && item.cityList.size() > 0){
                            vg_city.setVisibility(View.VISIBLE);
                            cityOptions = item.cityList;
                            signInfo.cname = "";
                        }else {
                            vg_city.setVisibility(View.GONE);
                            signInfo.cname = "0";
                        }
                        break;
                    case R.id.tv_city:
                        signInfo.cname = item.city;
                        signInfo.code_c = item.code;
                        // Replaces the name set above, since city entries carry their label in the
                        // city field.
                        anchor.setText(item.city);
                        break;
                }
            }
        });

        adapter.setNewData(options);

        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(context));

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(list);
        // The popup is as wide as its anchor and drops down below it.
        popupWindow.setWidth(anchor.getWidth());

        popupWindow.showAsDropDown(anchor);
    }
}
