/*
 * Builds the "Mine" tab on top of BaseTwoFragment. getLayoutId, initViews and initEvents create
 * the views, attach four adapters over lists this class owns, and route every fixed entry to the
 * single onClick. When the user is logged in, loadData sends three requests. Their callbacks all
 * extend MineCallback, which unwraps the reply's data when the code is 200, fills the header or
 * lists, and then calls showContent. The static needRefresh flag, set from outside through
 * setNeedRefresh, makes the next visible moment reload the tab. logout clears the local login and
 * forwards to MainActivity. onLogout empties the lists and header and sets firstLoad back to true.
 */
package com.callato.caibeitv.fragment;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callato.caibeitv.activity.AboutActivity;
import com.callato.caibeitv.activity.CreditActivity;
import com.callato.caibeitv.activity.DownLoadListActivity;
import com.callato.caibeitv.activity.FeedBackActivity;
import com.callato.caibeitv.activity.FootprintHelpActivity;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.activity.MyCertificateListActivity;
import com.callato.caibeitv.activity.MyCollectionActivity;
import com.callato.caibeitv.activity.MyCommentActivity;
import com.callato.caibeitv.activity.MyCreateCourseActivity;
import com.callato.caibeitv.activity.MyQRCodeActivity;
import com.callato.caibeitv.activity.MySoldCourseActivity;
import com.callato.caibeitv.activity.QuestionsAnswersActivity;
import com.callato.caibeitv.activity.UserDelActivity;
import com.callato.caibeitv.activity.UserSettingActivity;
import com.callato.caibeitv.adapter.FootprintAdapter;
import com.callato.caibeitv.adapter.MyContentAdapter;
import com.callato.caibeitv.adapter.MyOtherContentAdapter;
import com.callato.caibeitv.adapter.TeacherContentAdapter;
import com.callato.caibeitv.database.model.CompanyItemInfo;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.entity.CompanyInfoBean;
import com.callato.caibeitv.entity.MyContentBean;
import com.callato.caibeitv.entity.MyOtherContentBean;
import com.callato.caibeitv.entity.TeacherContentBean;
import com.callato.caibeitv.entity.UserOneBean;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LogoutRequest;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的: the "Mine" tab. Shows the user's header (avatar, name, company), the footprint pages, the
 * "my content", "other" and teacher entry grids (each entry opens its link), and the fixed entries
 * settings, downloads, credits, feedback, about, account deletion and log out; teachers also get
 * their phone-made courses and their business card.
 */
public class UserOneFragment extends BaseTwoFragment {

    // Set when something changed the user's data (e.g. a credit push); the tab reloads when shown.
    private static boolean needRefresh;

    /**
     * These fields stay null until initViews runs. setUserInfo and MineCallback test nameText for
     * null to tell whether the views exist yet.
     */
    private ImageView avatarView;
    private TextView nameText;
    private TextView companyText;
    private View footprintLayout;
    private View teacherLayout;
    private RecyclerView footprintView;
    private RecyclerView myContentView;
    private RecyclerView otherContentView;
    private RecyclerView teacherContentView;

    /**
     * These lists are only cleared and refilled, never replaced, so the objects handed to the
     * adapters in initViews remain the ones whose contents change.
     */
    private final List<CompanyItemInfo> footprints = new ArrayList<>();
    private final List<MyContentBean> myContents = new ArrayList<>();
    private final List<MyOtherContentBean> otherContents = new ArrayList<>();
    private final List<TeacherContentBean> teacherContents = new ArrayList<>();

    /**
     * Static, so it can be set without a reference to the fragment. onUserVisibilityChanged reads
     * it and resets it.
     */
    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_one;
    }

    @Override
    protected void initViews() {
        avatarView = (ImageView) contentLayout.findViewById(R.id.iv_user_avatar);
        nameText = (TextView) contentLayout.findViewById(R.id.tv_user_name);
        companyText = (TextView) contentLayout.findViewById(R.id.tv_user_company);
        footprintLayout = contentLayout.findViewById(R.id.ll_footprint);
        teacherLayout = contentLayout.findViewById(R.id.ll_teacher_tools);
        footprintView = (RecyclerView) contentLayout.findViewById(R.id.rv_footprint);
        myContentView = (RecyclerView) contentLayout.findViewById(R.id.rv_my_content);
        otherContentView = (RecyclerView) contentLayout.findViewById(R.id.rv_my_other_content);
        teacherContentView = (RecyclerView) contentLayout.findViewById(R.id.rv_teacher_content);

        // Footprints scroll horizontally, the "other" entries form a vertical list, and the
        // content and teacher entries form grids of four columns.
        footprintView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        footprintView.setAdapter(new FootprintAdapter(context, footprints));
        myContentView.setLayoutManager(new GridLayoutManager(context, 4));
        myContentView.setAdapter(new MyContentAdapter(context, myContents));
        otherContentView.setLayoutManager(new LinearLayoutManager(context));
        otherContentView.setAdapter(new MyOtherContentAdapter(context, otherContents));
        teacherContentView.setLayoutManager(new GridLayoutManager(context, 4));
        teacherContentView.setAdapter(new TeacherContentAdapter(context, teacherContents));
    }

    @Override
    protected void initEvents() {
        // Every fixed entry is routed to onClick below, which chooses the screen by view id.
        contentLayout.findViewById(R.id.tv_user_setting).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_footprint_help).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_my_download).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_my_credit).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_my_qa).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_my_collection).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_my_purchased).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_my_comment).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_my_certificate).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_my_make_course).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_my_sold_course).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_my_qrcode).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_feedback).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_about).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_user_del).setOnClickListener(this);
        contentLayout.findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Ids that match no branch fall through with no action beyond super.onClick.
        if (id == R.id.tv_user_setting) {
            UserSettingActivity.Companion.showActivity(context);
        } else if (id == R.id.tv_footprint_help) {
            FootprintHelpActivity.Companion.start(context);
        } else if (id == R.id.tv_my_download) {
            DownLoadListActivity.start(context);
        } else if (id == R.id.tv_my_credit) {
            CreditActivity.showCreditDialog(context);
        } else if (id == R.id.tv_my_qa) {
            QuestionsAnswersActivity.start(context);
        } else if (id == R.id.tv_my_collection) {
            MyCollectionActivity.start(context);
        } else if (id == R.id.tv_my_purchased) {
            MySoldCourseActivity.startPurchased(context);
        } else if (id == R.id.tv_my_comment) {
            MyCommentActivity.start(context);
        } else if (id == R.id.tv_my_certificate) {
            MyCertificateListActivity.start(context);
        } else if (id == R.id.tv_my_make_course) {
            MyCreateCourseActivity.start(context);
        } else if (id == R.id.tv_my_sold_course) {
            MySoldCourseActivity.start(context);
        } else if (id == R.id.tv_my_qrcode) {
            MyQRCodeActivity.start(context);
        } else if (id == R.id.tv_feedback) {
            FeedBackActivity.start(context);
        } else if (id == R.id.tv_about) {
            AboutActivity.start(context);
        } else if (id == R.id.tv_user_del) {
            UserDelActivity.start(context);
        } else if (id == R.id.tv_logout) {
            // Unlike the other entries, this one stays on this screen and runs the local logout.
            logout();
        }
    }

    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        // A reload needs both the tab being shown and the flag being set. The flag is cleared
        // before loadData, so a second visibility change while the requests are in flight does not
        // send them again.
        if (visible && needRefresh) {
            needRefresh = false;
            loadData();
        }
    }

    @Override
    public void loadData() {
        // When logged out, no request is sent and showContent is called directly.
        if (!UserAccout.isLogin()) {
            showContent();
            return;
        }
        // The three requests are independent, and each callback calls showContent itself, so
        // replies may arrive in any order. Each callback fills only its own part of the page.
        HttpManager.getInstance().get(new UserInfoCallback());
        HttpManager.getInstance().get(new FootprintCallback());
        HttpManager.getInstance().get(new RelatedCallback());
    }

    /**
     * MainActivity hands over the profile it fetched; the header shows it until the tab's own
     * request answers.
     */
    public void setUserInfo(UserInfo userInfo, ArrayList<CompanyInfoBean> positions) {
        // If nameText is null, initViews has not run, and a profile handed over that early is
        // dropped.
        if (userInfo == null || nameText == null) {
            return;
        }
        nameText.setText(userInfo.getNickname());
        String company = userInfo.getCompanyName();
        // The company falls back to the first position's name. For example, an empty company name
        // with positions [A, B] shows A.
        if (TextUtils.isEmpty(company) && positions != null && positions.size() > 0) {
            company = positions.get(0).getName();
        }
        companyText.setText(company);
        // Glide.with(this) needs the fragment to be attached, so the avatar is loaded only while
        // isAdded() is true.
        if (isAdded()) {
            Glide.with(this).load(userInfo.getAvatar()).placeholder(R.mipmap.btn_not_loaded_icon).into(avatarView);
        }
    }

    /**
     * Clears what belonged to the user who logged out; the next login reloads it.
     */
    public void onLogout() {
        // The lists are cleared before the view check, so they are emptied even when the views
        // have not been created yet.
        footprints.clear();
        myContents.clear();
        otherContents.clear();
        teacherContents.clear();
        firstLoad = true;
        // The header and adapters are touched only once the views exist.
        if (nameText == null) {
            return;
        }
        nameText.setText("");
        companyText.setText("");
        avatarView.setImageResource(R.mipmap.btn_not_loaded_icon);
        teacherLayout.setVisibility(View.GONE);
        // Redraws all four lists, which are empty by now.
        notifyLists();
    }

    private void logout() {
        Activity activity = getActivity();
        // Nothing here waits for the logout request. The local login data is cleared right after
        // the request is sent.
        HttpManager.getInstance().get(new LogoutRequest());
        UserAccout.clearLogInfo();
        // The logout is forwarded only when the fragment is hosted by MainActivity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onLogout();
        }
    }

    private void notifyLists() {
        footprintView.getAdapter().notifyDataSetChanged();
        myContentView.getAdapter().notifyDataSetChanged();
        otherContentView.getAdapter().notifyDataSetChanged();
        teacherContentView.getAdapter().notifyDataSetChanged();
    }

    private void showUserOne(UserOneBean bean) {
        // An empty nickname keeps the name set earlier, for example by setUserInfo. The company
        // text is not touched here.
        if (!TextUtils.isEmpty(bean.getNickname())) {
            nameText.setText(bean.getNickname());
        }
        if (isAdded()) {
            Glide.with(this).load(bean.getAvatar()).placeholder(R.mipmap.btn_not_loaded_icon).into(avatarView);
        }
        // Either teacher flag equal to 1 shows the teacher tools. For example, is_teacher 0 with
        // is_company_teacher 1 still shows them.
        teacherLayout.setVisibility(bean.getIs_teacher() == 1 || bean.getIs_company_teacher() == 1 ? View.VISIBLE : View.GONE);
        // Footprints are shown only where the company enables them.
        footprintLayout.setVisibility(bean.getEnable_footprints() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads {code, message, data}; hands data on when the code is 200.
     */
    private abstract class MineCallback extends BaseCallback {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // When the views are gone, the reply is dropped and showContent is not called.
            if (nameText == null) {
                return;
            }
            try {
                JSONObject jo = new JSONObject(response);
                // Any other code skips onData but still reaches showContent. A parse error or an
                // exception from onData is printed, leaves the lists as they were, and is followed
                // by showContent as well.
                if (jo.optInt("code") == 200) {
                    onData(jo.opt("data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after a handled reply, an ignored code or a caught exception alike.
            showContent();
        }

        /**
         * data may be any JSON value or null, so each subclass checks the type itself. Exceptions
         * thrown here are caught in onSuccess.
         */
        abstract void onData(Object data) throws Exception;
    }

    private class UserInfoCallback extends MineCallback {
        @Override
        public String url() {
            return Constant.URL_GET_MY_USERINFO_JAVA;
        }

        @Override
        void onData(Object data) {
            // Data that is not a JSON object leaves the header unchanged.
            if (data instanceof JSONObject) {
                showUserOne(new Gson().fromJson(data.toString(), UserOneBean.class));
            }
        }
    }

    private class FootprintCallback extends MineCallback {
        @Override
        public String url() {
            return Constant.URL_GET_MY_FOOTPRINT_DATA;
        }

        @Override
        void onData(Object data) {
            // Accepts data as the array itself or as an object holding it under "list". Anything
            // else yields null.
            JSONArray list = data instanceof JSONArray ? (JSONArray) data
                    : data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list") : null;
            // The list is cleared before parsing, so a reply without an array empties the
            // footprint strip.
            footprints.clear();
            if (list != null) {
                List<CompanyItemInfo> items = new Gson().fromJson(list.toString(),
                        new TypeToken<List<CompanyItemInfo>>() { }.getType());
                footprints.addAll(items);
            }
            footprintView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 与我相关: the entry grids, each a list of {icon, title, link} (my content adds numLabel).
     */
    private class RelatedCallback extends MineCallback {
        @Override
        public String url() {
            return Constant.URL_GET_MY_RELATED_DATA;
        }

        @Override
        void onData(Object data) {
            // Data that is not an object keeps all three grids as they were.
            if (!(data instanceof JSONObject)) {
                return;
            }
            JSONObject jo = (JSONObject) data;
            Gson gson = new Gson();
            // All three grids are cleared together. An array missing from the reply leaves that
            // grid empty while the others are refilled.
            myContents.clear();
            otherContents.clear();
            teacherContents.clear();
            JSONArray my = jo.optJSONArray("my_contents");
            if (my != null) {
                List<MyContentBean> items = gson.fromJson(my.toString(), new TypeToken<List<MyContentBean>>() { }.getType());
                myContents.addAll(items);
            }
            JSONArray other = jo.optJSONArray("other_contents");
            if (other != null) {
                List<MyOtherContentBean> items = gson.fromJson(other.toString(), new TypeToken<List<MyOtherContentBean>>() { }.getType());
                otherContents.addAll(items);
            }
            JSONArray teacher = jo.optJSONArray("teacher_contents");
            if (teacher != null) {
                List<TeacherContentBean> items = gson.fromJson(teacher.toString(), new TypeToken<List<TeacherContentBean>>() { }.getType());
                teacherContents.addAll(items);
            }
            // Each adapter is told separately, because each grid has its own adapter.
            myContentView.getAdapter().notifyDataSetChanged();
            otherContentView.getAdapter().notifyDataSetChanged();
            teacherContentView.getAdapter().notifyDataSetChanged();
        }
    }
}
