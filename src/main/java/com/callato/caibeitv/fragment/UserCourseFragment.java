/*
 * Lists the logged-in user's courses of one `courseType`. On first creation it shows the courses
 * cached in the database for that user and type, then one second later puts the pull-to-refresh
 * list into its refreshing state. Pull-down fetches page 1 from the server after a one-second
 * delay. Page 1 replaces both the in-memory list and the cached rows, stores the total count in
 * preferences and reports it through `CourseCountListener`. Pull-up fetches the next page until a
 * short page disables it. `setCourseType`, `setCountListener` and `setTitleView` should be called
 * before the view is created, since the view and first load happen only once.
 */
package com.callato.caibeitv.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.adapter.CourseListAdapter;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.database.model.UserCourseInfo;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.UserCourseListRequest;
import com.callato.caibeitv.utils.PreferenceUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserCourseFragment extends BaseFragment {

  /**
   * Receives the formatted course-count text together with the course type it describes.
   */
  public interface CourseCountListener {
    void showCount(String info, int type);
  }

  /**
   * 根页
   */
  private View rootView;

  /**
   * 附加标题视图
   */
  private View titleView;

  /**
   * 提示view；
   */
  private ImageView tipsView;

  /**
   * 课程列表
   */
  private PullToRefreshRecyclerView listView;

  /**
   * 课程数据
   */
  private List<CourseInfoBean> courses = new ArrayList<>();

  /**
   * 数据分页
   */
  private int page = 1;

  /**
   * 课程列表适配器
   */
  private CourseListAdapter adapter;

  /**
   * 课程类型
   */
  private int courseType = 1;

  /**
   * 课程情况显示监听器
   */
  private CourseCountListener countListener;

  /**
   * Preference key is this prefix, then the course type, then the user id; example: type 2 for
   * user "42" gives "user_course242".
   */
  private static final String PREF_KEY_PREFIX = "user_course";

  /**
   * 加载缓存的课程
   */
  private void loadCachedCourses() {
    // `courses` is the same list object the adapter displays, so it is cleared and refilled in
    // place.
    courses.clear();

    String userId = UserAccout.getUserId();
    // Cached rows are matched on both `user_id` and `mtype`, with the type compared as a string.
    List<UserCourseInfo> userCourseInfos = DatabaseHelper.queryWhereEqualsAnd
        (UserCourseInfo.class, "user_id", userId, "mtype", courseType + "");
    for (int i = 0; i < userCourseInfos.size(); i++) {
      UserCourseInfo userCourseInfo = userCourseInfos.get(i);
      courses.add(userCourseInfo.changeToCourseInfoBean());
    }
    if (courses.size() > 0) {
      adapter.notifyDataSetChanged();
      tipsView.setVisibility(View.GONE);
    } else {
      tipsView.setVisibility(View.VISIBLE);
    }


    // Runs whether or not cached courses were found, hiding the tip image and starting the list's
    // refreshing state after 1000 ms.
    listView.postDelayed(new Runnable() {
      @Override
      public void run() {
        tipsView.setVisibility(View.GONE);
        listView.setRefreshing();
      }
    }, 1000);

  }

  /**
   * 初始化控件
   */
  private void initViews() {

    //无数据时显示的提示view
    tipsView = (ImageView) rootView.findViewById(R.id.tv_tips);

    //下拉刷新的view
    listView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recycle_view);

    //数据适配器
    adapter = new CourseListAdapter(activity, courses);

    //设置适配器
    listView.getRefreshableView().setAdapter(adapter);

    //设置拉伸模式
    listView.setMode(PullToRefreshBase.Mode.BOTH);

    //下拉刷新
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Tip image is hidden while the refresh is in flight; `onFailure` or `onCoursesLoaded`
        // shows it again if nothing is listed.
        tipsView.setVisibility(View.GONE);//隐藏提示图片
        /**
         * 下拉刷新延迟执行
         */
        Observable.just("").
            delay(1000, TimeUnit.MILLISECONDS).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(new Action1<String>() {
              @Override
              public void call(String s) {
                // Restarting at page 1 and restoring `BOTH` mode re-enables pull-up after an
                // earlier short page switched it off.
                page = 1;
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                fetchCourses(page);
              }
            });
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Uses the current `page`, which `onCoursesLoaded` advanced only after a full page.
        fetchCourses(page);
      }
    });

    adapter.setOnClickListener(new CourseListAdapter.CourseItemClickListener() {
      @Override
      public void onItemClick(int pos) {
        // Taps arriving too quickly after a previous one are ignored.
        if (Utils.isFastClick()) return;
        CourseDetailActivity
            .launch(activity, courses.get(pos), courseType + "");
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    // View, listeners and the first load are created only once per fragment instance; later calls
    // return the same `rootView`.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_user_course, null);
      initViews();
      loadIfLoggedIn();
    }
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Passes `titleView` to the list each time the fragment resumes; it is null unless
    // `setTitleView` was called.
    listView.setScrollTitleView(titleView);
  }

  public void loadIfLoggedIn() {
    if (UserAccout.isLogin()) {
      loadCachedCourses();
    }
  }

  /**
   * 获取课程
   *
   * @param page 第几页
   */
  private void fetchCourses(final int page) {
    // Callbacks check and change the `page` field rather than the parameter, so the field decides
    // whether data is replaced.
    UserCourseListRequest request = new UserCourseListRequest(page, courseType) {
      @Override
      public void onFailure(String msg) {
        // Ends the refresh state, and shows the tip image only when the list is still empty.
        listView.onRefreshComplete();
        if (courses.size() == 0) {
          tipsView.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onCoursesLoaded(List<UserCourseInfo> courseInfos, int pageSize, int count) {
        // On page 1 the old list and this user's cached rows of this type are dropped before the
        // new rows are added and saved.
        if (UserCourseFragment.this.page == 1) {
          courses.clear();
          //清除数据库courseType对应的类型
          String userId = UserAccout.getUserId();
          DatabaseHelper.deleteWhereEquals(UserCourseInfo.class, "user_id", userId,
              "mtype", courseType + "");
          PreferenceUtils.sharePreference().setInt(PREF_KEY_PREFIX + courseType + UserAccout.getUserId(), count);

          if (countListener != null) {
            String text = "";
            if (courseType == 1) {
              text = activity.getString(R.string.open_course, count);
            } else if (courseType == 2) {
              text = activity.getString(R.string.company_course_num, count);
            }
            // Only types 1 and 2 produce text, so the listener is not called for other types.
            if (!TextUtils.isEmpty(text)) {
              countListener.showCount(text, courseType);
            }
          }
        }

        // Each received page is saved, so the cache holds every page loaded since the last page-1
        // refresh.
        DatabaseHelper.saveList(courseInfos);

        for (int i = 0; i < courseInfos.size(); i++) {
          CourseInfoBean courseInfoBean = courseInfos.get(i).changeToCourseInfoBean();
          courses.add(courseInfoBean);
        }

        listView.onRefreshComplete();
        // Example: with `pageSize` 20, a reply of 7 rows switches the list to pull-down only; a
        // reply of 20 rows moves `page` to 2 for the next pull-up.
        if (courseInfos.size() < pageSize) {
          listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
          UserCourseFragment.this.page++;
        }

        if (courses.size() > 0) {
          tipsView.setVisibility(View.GONE);
        } else {
          tipsView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
      }
    };

    HttpManager.getInstance().getWithContext(activity, request);
  }

  public void setCountListener(CourseCountListener countListener) {
    this.countListener = countListener;
  }

  public void setCourseType(int courseType) {
    this.courseType = courseType;
  }


  public void setTitleView(View titleView) {
    this.titleView = titleView;
  }
}
