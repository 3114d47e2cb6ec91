/*
 * Home recommendation feed: a pull-to-refresh list whose first entry is a placeholder with
 * course_id "head_recommend", followed by course rows. onCreateView runs initViews and then
 * initData, which shows rows cached in the database under userid "0" and then requests page 1 from
 * the network. requestData serves both pull-down, after the page is reset to 1, and pull-up, for
 * the next page. Its success callback rebuilds the placeholder on page 1, replaces the cache and
 * advances the page. The page counter, the m_albums list and the list mode are state shared by the
 * refresh listeners and the callbacks.
 */
package com.callato.caibeitv.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.LibraryDetailActivity;
import com.callato.caibeitv.activity.LiveDetailActivity;
import com.callato.caibeitv.activity.SearchActivity;
import com.callato.caibeitv.activity.WebBrowserActivity;
import com.callato.caibeitv.adapter.MainPageAdapter;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.HomeCourseListRequest;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RecommendFragment extends BaseFragment {

    private View scrollTitleView;
    private PullToRefreshRecyclerView m_listView;
    private MainPageAdapter m_adapter;
    /**
     * Backing list handed to MainPageAdapter. It is only cleared and refilled, never replaced, so
     * the adapter keeps reading the same object.
     */
    private List<CourseInfoBean> m_albums = new ArrayList<>();
    /**
     * Next page to request; a value of 1 means the next response replaces the whole list.
     */
    private int page = 1;
    private Dialog dialog;
    private TextView tipsView;
    private View rootView;

    /**
     * Checked in onResume: when true, the feed refreshes once after resuming and the flag is reset
     * to false.
     */
    public static boolean refreshOnResume;

    private ImageView searchIcon;

    /**
     * Must be set before onResume, which passes this view to the list.
     */
    public void setScrollTitleView(View scrollTitleView) {
        this.scrollTitleView = scrollTitleView;
    }

    private void initData() {
        // The placeholder goes first so the header takes position 0 and real courses start at
        // position 1.
        m_albums.clear();
        //首项为推荐头部占位
        CourseInfoBean courseInfoBean = new CourseInfoBean();
        courseInfoBean.course_id = "head_recommend";
        m_albums.add(courseInfoBean);
        // Cached rows are shown at once, before the network request started below returns.
        List<CourseInfoBean> courseInfoBeans = DatabaseHelper.queryWhere(CourseInfoBean.class, "userid", new String[]{"0"});
        m_albums.addAll(courseInfoBeans);
        if (m_albums.size() > 0) {
            m_adapter.notifyDataSetChanged();
            tipsView.setVisibility(View.GONE);

        } else {
            tipsView.setVisibility(View.VISIBLE);

        }
        // Resets paging so the request started here replaces the cached rows.
        page = 1;
        requestData();
    }

    private void initViews() {
        m_adapter = new MainPageAdapter(activity, m_albums);

        m_listView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.listview_recomand);
        searchIcon = (ImageView) rootView.findViewById(R.id.ic_search);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getActivity());
            }
        });
        tipsView = (TextView) rootView.findViewById(R.id.tv_tips);
        tipsView.setText(R.string.no_course_data_list_click);
        // Tapping the tip starts a refresh, which runs the pull-down path.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_listView.setRefreshing();
                tipsView.setVisibility(View.GONE);
            }
        });
        m_listView.getRefreshableView().setAdapter(m_adapter);
        // BOTH enables pull-down reload and pull-up paging. The success callback narrows it to
        // pull-down once a short page shows there is no more data.
        m_listView.setMode(PullToRefreshBase.Mode.BOTH);
        m_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                tipsView.setVisibility(View.GONE);
                // The reload waits one second on a timer. Then, on the main thread, it resets the
                // page to 1, re-enables both pull directions and requests data.
                Observable.just("").delay(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers
                        .mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        page = 1;
                        m_listView.setMode(PullToRefreshBase.Mode.BOTH);
                        requestData();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Uses the current page, which the previous full-page response already advanced.
                requestData();
            }
        });
        m_adapter.setOnClickListener(new MainPageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                ImageView imgHead = (ImageView) view.findViewById(R.id.img_video_image);
                ImageView imgPlay = (ImageView) view.findViewById(R.id.img_play_icon);

                // Quick repeat taps are dropped before any screen opens.
                if (Utils.isFastClick()) {
                    return;
                }
                CourseInfoBean course = m_albums.get(position);
                // Template 1 rows open through Utils.processUrlJump with course_id. Other rows go
                // by data_type: "1" or "2" open course detail with the two row images for the
                // transition, "100" opens an article, "300" opens a live page by liveId, "4" opens
                // a library page, and any other type does nothing.
                if (course.template == 1) {
                    Utils.processUrlJump(activity, course.course_id);
                } else {
                    if ("1".equals(course.data_type) || "2".equals(course.data_type)) {
                        CourseDetailActivity.launchWithTransitions(activity, course,
                                "1",
                                imgHead,
                                imgPlay);
                    } else if ("100".equals(course.data_type)) {
                        WebBrowserActivity.openArticle(course.course_id);
                    } else if ("300".equals(course.data_type)) {
                        LiveDetailActivity.showActivity(activity, course.liveId);
                    } else if ("4".equals(course.data_type)) {
                        LibraryDetailActivity.start(activity, course.course_id);
                    }
                }
            }
        });
    }

    private void requestData() {
        HomeCourseListRequest listRequest = new HomeCourseListRequest(page, 1) {
            @Override
            public void onGetFailure(String errMsg) {
                ToastUtils.getToast(errMsg).show();
                m_listView.onRefreshComplete();
                // A size of 1 or less means only the header placeholder is present, so the tip is
                // shown.
                if (m_albums.size() <= 1) {
                    tipsView.setVisibility(View.VISIBLE);
                }
                ToastUtils.getToast(errMsg).show();
            }

            @Override
            public void onGetCourseList(List<CourseInfoBean> courses, int pageSize) {
                // Page 1 rebuilds the list from the header placeholder and deletes cached rows
                // with userid "0" before the new courses are saved below.
                if (RecommendFragment.this.page == 1) {
                    m_albums.clear();

                    CourseInfoBean courseInfoBean = new CourseInfoBean();
                    courseInfoBean.course_id = "head_recommend";
                    m_albums.add(courseInfoBean);

                    DatabaseHelper.deleteWhere(CourseInfoBean.class, "userid",
                            new String[]{"0"});
                }
                DatabaseHelper.saveList(courses);
                m_albums.addAll(courses);
                m_listView.onRefreshComplete();
                // Fewer items than pageSize marks the last page, and paging is turned off by
                // allowing only pull-down. A full page advances the counter: page 2 with 10 of 10
                // items moves on to 3.
                if (courses.size() < pageSize)
                    m_listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                else
                    RecommendFragment.this.page++;

                if (m_albums.size() > 0) {
                    tipsView.setVisibility(View.GONE);
                } else {
                    DatabaseHelper.deleteWhere(CourseInfoBean.class, "userid",
                            new String[]{"0"});
                    tipsView.setVisibility(View.VISIBLE);
                }
                m_adapter.notifyDataSetChanged();
            }
        };
        HttpManager.getInstance().getWithContext(activity, listRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend, null);
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps EventBus registration paired with onResume, so the fragment is registered only
        // while resumed.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        m_listView.setScrollTitleView(scrollTitleView);
        EventBus.getDefault().register(this);
        if (refreshOnResume) {
            // The refresh runs after one second. The flag is cleared right away, so a second
            // resume within that second does not queue another refresh.
            m_listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsView.setVisibility(View.GONE);
                    m_listView.setRefreshing();
                }
            }, 1000);
            refreshOnResume = false;
        }
    }

}
