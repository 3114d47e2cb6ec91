/*
 * Fetches answer statistics for the current course or task and shows them as three header totals
 * plus a nested list, in which each interactive item row holds a two-column grid of question
 * cards. Tapping a card opens a web page for that card. `setCourseInfo` must run before
 * `onCreateView`, because `loadAnswers` reads `courseInfo` to build its request. The view,
 * bindings and outer adapter are created once and reused on later `onCreateView` calls.
 * `loadAnswers` runs on every call, and its success callback fills the header and replaces the
 * adapter's data.
 */
package com.callato.caibeitv.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.WebActivity;
import com.callato.caibeitv.model.InteractiveStats;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.ToastRequest;
import com.callato.caibeitv.utils.Constant;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.List;

public class CourseAnserFrag extends BaseFragment {


    @BindView(R.id.tv_count_all)
    TextView tv_count_all;
    @BindView(R.id.tv_yes)
    TextView tv_yes;
    @BindView(R.id.tv_count_yes)
    TextView tv_count_yes;
    @BindView(R.id.rv_anser)
    RecyclerView rv_anser;
    BaseQuickAdapter<InteractiveStats.InteractiveItem, BaseViewHolder> adapter;

    /**
     * Builds the query from the course id and a type code: 2 for a task, 1 for an ordinary course.
     * For example, a task with course_id 42 requests "?courseId=42&type=2".
     */
    private void loadAnswers()
    {
        // 任务为2，课程为1
        int type = courseInfo.is_task?2:1 ;
        String url = Constant.COUSER_ANSER_INFO +"?courseId=" + courseInfo.course_id+"&type="+type;
        ToastRequest request = new ToastRequest(url, null) {
            @Override
            protected void onSucceed(String data) {
                // The whole response body is parsed into `InteractiveStats` with a fresh `Gson`,
                // and the header and list are both filled from that one object.
                InteractiveStats interactiveStats= new Gson().fromJson(data,InteractiveStats.class);
                int anserCount = interactiveStats.answerTotal;
                // With no answers at all, every header field shows a dash placeholder instead of
                // numbers.
                if(anserCount==0) {
                    tv_count_all.setText("——");
                    tv_yes.setText("——");
                    tv_count_yes.setText("——");
                }
                else {
                    tv_count_all.setText(String.valueOf(anserCount));
                    // `rightRate` is printed exactly as `String.valueOf` renders it; no unit or
                    // rounding is added here.
                    tv_yes.setText(String.valueOf(interactiveStats.rightRate));
                    tv_count_yes.setText(String.valueOf(interactiveStats.rightTotal));
                }
                List<InteractiveStats.InteractiveItem> items = interactiveStats.courseInteractives;
                // `setNewData` replaces the outer list. The adapter already exists, because
                // `onCreateView` builds it before it calls `loadAnswers`.
                adapter.setNewData(items);
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * Read by `loadAnswers`, so it has to be set before the fragment's view is created.
     */
    public CourseInfoBean courseInfo;

    public void setCourseInfo(CourseInfoBean courseInfo) {
        this.courseInfo = courseInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view binding and adapter setup happen only for the first view; later calls
        // reuse the cached `contentView` and adapter.
        if(contentView==null) {
            contentView = inflater.inflate(R.layout.fragment_anser, null);
            ButterKnife.bind(this, contentView);

           // Outer adapter: one row per `InteractiveItem`, with a title, an index and an inner
           // grid of cards.
           adapter = new BaseQuickAdapter<InteractiveStats.InteractiveItem, BaseViewHolder>(R.layout.item_anser)
            {

               @Override
               protected void convert(BaseViewHolder baseViewHolder, InteractiveStats.InteractiveItem interactive) {
                   baseViewHolder.setText(R.id.tv_title,interactive.title);
                   // Pads the index to at least two digits, so 3 shows as "03" and 12 stays "12".
                   baseViewHolder.setText(R.id.tv_num,new DecimalFormat("00").format(interactive.index));
                   RecyclerView rvQue = (RecyclerView) baseViewHolder.getView(R.id.rv_ques);
                   // A new inner adapter and grid layout manager are created on each bind, so a
                   // recycled row never keeps the previous item's cards.
                   BaseQuickAdapter<InteractiveStats.InteractiveCard,BaseViewHolder> anserQue = new BaseQuickAdapter<InteractiveStats.InteractiveCard, BaseViewHolder>(R.layout.item_anser_ques)
                   {

                       @Override
                       protected void convert(BaseViewHolder baseViewHolder, InteractiveStats.InteractiveCard item) {
                           baseViewHolder.setText(R.id.tv_title, item.interactive);
                           baseViewHolder.setText(R.id.tv_time, item.date);
                           baseViewHolder.setText(R.id.tv_type, item.type);
                           baseViewHolder.setText(R.id.tv_count, String.format("作答%s次", item.answerCount));
                           // A card with `answerCount` above zero gets the green tag; zero gets
                           // the red one.
                           baseViewHolder.setImageResource(R.id.iv_tag,item.answerCount>0?R.mipmap.ic_tag_greed:R.mipmap.ic_tag_red);
                       }
                   };
                   rvQue.setLayoutManager(new GridLayoutManager(activity,2));
                   rvQue.setAdapter(anserQue);
                   anserQue.setOnItemClickListener(new OnItemClickListener() {
                       @Override
                       public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                           // Looks up the clicked card by its position in the inner adapter and
                           // appends its id to the details page URL.
                           InteractiveStats.InteractiveCard interactiveCard = anserQue.getItem(i);
                           String url = MainApplication.getInstance().getH5Url("/course_interact_details") + "&id=" + interactiveCard.id;
                           WebActivity.start(activity,url);
                       }
                   });
                   anserQue.setNewData( interactive.appCourseInteractiveCards);
               }
           };
            rv_anser.setLayoutManager(new LinearLayoutManager(activity));
            rv_anser.setAdapter(adapter);
        }

        // Runs on every `onCreateView`, so the statistics are fetched again each time the view is
        // requested.
        loadAnswers();
        return contentView;
    }
}
