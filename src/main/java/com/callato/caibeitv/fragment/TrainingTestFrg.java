/*
 * Shows a paged list of members fetched from `Constant.PRACTICAL_MEMBERS`, drawing each row
 * according to the `type` passed in. `setParams` must be called before the view is created,
 * because `onCreateView` calls `refresh`, which builds the request URL from `type`, `target` and
 * `fromType`, and rows of type 2 read `user`. Type 1 rows show a rest sign and a button that opens
 * `TrainingTestExamActivity`. Type 2 rows show the score, plus the same button only when
 * `user.identity` is 3. Type 3 rows show a result badge, and tapping the row opens the grade
 * detail. The `page` field is shared by `refresh`, `loadList` and the success callback, which
 * advances it after each response.
 */
package com.callato.caibeitv.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.callato.caibeitv.activity.TrainingTestDetailActivityNew;
import com.callato.caibeitv.activity.TrainingTestExamActivity;
import com.callato.caibeitv.model.Member;
import com.callato.caibeitv.model.QualifyInfo;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.ToastRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TrainingTestFrg extends BaseFragment {


    /**
     * List view, bound once from `contentView` through the binding class.
     */
    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    /**
     * Shown only when the adapter holds no rows after a request finishes.
     */
    @BindView(R.id.no_data_image)
    View no_data_image;


    BaseQuickAdapter<Member, BaseViewHolder> adapter;

    /**
     * Next page to request; reset to 1 by `refresh` and incremented after every successful
     * response.
     */
    private int page = 1;
    /**
     * Rows asked for per request; a response with a different row count ends load-more.
     */
    private int pageSize = 30;
    int type;
    String fromType, target;
    QualifyInfo user;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept across view recreation and bound only once, but the adapter
        // below is rebuilt and the first page reloaded on each call.
        if (contentView == null) {
            contentView = View.inflate(activity, R.layout.frg_train_test, null);
            ButterKnife.bind(this, contentView);
        }

        rv_list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new BaseQuickAdapter<Member, BaseViewHolder>(R.layout.item_train_user) {
            @Override
            protected void convert(BaseViewHolder helper, Member member) {

                Glide.with(activity).load(member.avatar)
                        .asBitmap().placeholder(
                                R.mipmap.ic_lecturer_head)
                        .into((ImageView) helper.getView(R.id.iv_head));
                // Score text is always filled in but only made visible when `type` is not 1.
                helper.setText(R.id.tv_name, member.name);
                helper.setText(R.id.tv_phone, member.mobile);
                helper.setText(R.id.tv_score, member.score + "分");
                // All optional views are hidden first so a recycled row never keeps the visibility
                // it had for a previous member.
                helper.setVisible(R.id.tv_ret_sign, false);
                helper.setVisible(R.id.tv_score, false);
                helper.setVisible(R.id.tv_bt,false);
                helper.setVisible(R.id.tv_result,false);

                // Only type 1 rows show the rest sign, and only for members whose `isRest` is 1.
                if (type == 1) {
                    helper.setVisible(R.id.tv_ret_sign,
                            member.isRest == 1 ? true : false);
                }
                if(type != 1){
                    helper.setVisible(R.id.tv_score,true);
                }
                // Short-circuiting means `user` is only read for type 2, so `user` must be
                // non-null whenever type is 2.
                if(type == 1 || ( type == 2 && user.identity == 3)) {
                    helper.setVisible(R.id.tv_bt,true);
                    // Registering the child click is what makes `onItemChildClick` below fire for
                    // this button.
                    helper.addOnClickListener(R.id.tv_bt);
                    if (type == 1){
                        helper.setText(R.id.tv_bt,"去打分");
                    } else{
                        helper.setText(R.id.tv_bt,"去核实");
                    }
                }

                // Type 3 rows get a coloured badge per `qualifyStatus`; status 3 uses the grey
                // style.
                if (type == 3) {
                    helper.setVisible(R.id.tv_result, true);
                    switch (member.qualifyStatus) {
                        //1：合格，2：不合格
                        case 1:
                            helper.setBackgroundRes(R.id.tv_result, R.drawable.bg_44d7b6_r_4_sk);
                            helper.setTextColor(R.id.tv_result, Utils.color(R.color.color_44d7b6));
                            helper.setText(R.id.tv_result, "合格");
                            break;
                        case 2:
                            helper.setBackgroundRes(R.id.tv_result, R.drawable.bg_ff5555_r_4_sk);
                            helper.setTextColor(R.id.tv_result, Utils.color(R.color.color_ff5555));
                            helper.setText(R.id.tv_result, "不合格");
                            break;
                        case 3:
                            helper.setBackgroundRes(R.id.tv_result, R.drawable.bg_888_r_4_sk);
                            helper.setTextColor(R.id.tv_result, Utils.color(R.color.color_888));
                            helper.setText(R.id.tv_result, "无效");
                            break;
                    }
                }
            }
        };

        // Button taps go to the exam screen under the same condition that made the button visible
        // in `convert`, passing 0 as the last argument.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_bt) {
                    Member member = TrainingTestFrg.this.adapter.getItem(position);
                    if(type == 1) {
                        TrainingTestExamActivity.showActivityForArrange(activity, fromType, target, member.userId, 0);
                    } else if (type == 2 && user.identity == 3){
                        TrainingTestExamActivity.showActivityForArrange(activity, fromType, target, member.userId, 0);
                    }
                }
            }
        });
        // Whole-row taps only act for type 3 lists; for other types they do nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Member member = TrainingTestFrg.this.adapter.getItem(position);
                if (type == 3) {
                    TrainingTestDetailActivityNew.openGrade(activity, target, fromType, member.userId);
                }
            }
        });
        rv_list.setLayoutManager(new LinearLayoutManager(activity));
        rv_list.setAdapter(adapter);
        adapter.bindToRecyclerView(rv_list);
        adapter.setEnableLoadMore(true);
        // Load-more calls `loadList` without resetting `page`, so it asks for the page that the
        // last success already advanced to.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadList();
            }
        }, rv_list);
        refresh();
        return contentView;
    }

    /**
     * Resetting `page` to 1 makes the next success replace the adapter data instead of appending
     * to it.
     */
    public void refresh() {
        page = 1;
        loadList();
    }

    public void loadList() {
        // Example: `type` 2 on the first page gives
        // "?from_type=<fromType>&target=<target>&page=1&type=2&pageSize=30".
        String url = Constant.PRACTICAL_MEMBERS + String.format("?from_type=%s&target=%s&page=%s&type=%s&pageSize=%s", fromType, target, page, type, pageSize);
        ToastRequest request = new ToastRequest(url) {
            // Row count of this request's response, stored by `onSucceed` and read by `onFinish`
            // of the same request object; it stays 0 if no data was parsed.
            int lastCount;

            @Override
            public void onFinish() {
                // 如果视图仍然存在则需要关闭加载更多或结束刷新状态
                if (adapter != null && no_data_image != null) {
                    if (adapter.getItemCount() == 0) {
                        no_data_image.setVisibility(View.VISIBLE);
                    } else {
                        no_data_image.setVisibility(View.GONE);
                    }
                    // Example: 30 rows means more may exist, so `loadMoreComplete` allows another
                    // load; 12 rows (or 0) calls `loadMoreEnd(true)`, which stops further
                    // load-more requests.
                    if (lastCount != pageSize) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            }

            @Override
            protected void onSucceed(String s) {
                JsonParser jsonParser = new JsonParser();
                // Assumes the body is a JSON object; a missing `recordList` makes Gson return
                // null, which is replaced by an empty list below.
                JsonObject jsonObject = (JsonObject) jsonParser.parse(s);
                Gson gson = new Gson();
                List<Member> members = gson.fromJson(jsonObject.get("recordList"), new TypeToken<List<Member>>() {
                }.getType());
                if (members == null) {
                    members = new ArrayList<>();
                }
                // First page replaces the list, later pages append to it.
                if (page == 1) {
                    adapter.setNewData(members);
                } else {
                    adapter.addData(members);
                }
                lastCount = members.size();
                // Advanced even when the page is empty; `onFinish` then ends load-more because the
                // count differs from `pageSize`.
                page++;

            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * Returns the fragment so it can be chained after construction; note that `target` comes
     * before `fromType` in the parameters.
     */
    public TrainingTestFrg setParams(int type, String target, String fromType, QualifyInfo user) {
        this.type = type;
        this.fromType = fromType;
        this.target = target;
        this.user = user;
        return this;
    }
}
