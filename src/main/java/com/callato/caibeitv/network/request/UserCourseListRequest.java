/*
 * Loads one page of the signed-in user's courses of a given type and copies every list entry,
 * field by field, into a UserCourseInfo. The list, the page size and the total count then go to
 * onCoursesLoaded. Each record is tagged with the current user id and the requested type before
 * delivery, so records of different users or types stay apart. Status failures, transport errors
 * and malformed replies all end in onFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.UserCourseInfo;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's courses of one type (1 open courses, 2 company courses), with the page size
 * and the number of courses of that type; each course is marked with the user and the type, as the
 * cache keeps them.
 */
public abstract class UserCourseListRequest extends BaseCallback {
    private int page;
    /**
     * The type is used both in the URL and, as text, in every returned record's mtype, so the two
     * always agree.
     */
    private int type;

    public UserCourseListRequest(int page, int type) {
        this.page = page;
        this.type = type;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onFailure(errorCode.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            String msg = Utils.getMsg(json);
            if (Utils.validationStatusCode(json)) {
                JSONObject data = json.getJSONObject("data");
                JSONArray array = data.getJSONArray("list");
                // The user id is read once per reply, so all records of a page carry the same user
                // id even if the account changes while they are built.
                String userId = UserAccout.getUserId();
                List<UserCourseInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    UserCourseInfo info = new UserCourseInfo();
                    // All fields use opt getters: a missing string becomes "" and a missing number
                    // 0, so an incomplete entry is still added rather than failing the page.
                    info.target = item.optString("target");
                    info.course_id = item.optString("course_id");
                    info.current_price = item.optInt("current_price");
                    info.original_price = item.optInt("original_price");
                    info.play_count = item.optInt("play_count");
                    info.like_count = item.optInt("like_count");
                    info.learn = item.optInt("learn");
                    // Flags arrive as integers; here and for _show_comments, only 1 means true,
                    // while 0, 2 or a missing key give false.
                    info.is_new = item.optInt("is_new") == 1;
                    info.imageCover = item.optString("cover");
                    info.title = item.optString("title");
                    info.crowd = item.optString("crowd");
                    info.introduction = item.optString("introduction");
                    info.class_count = item.optInt("class_count");
                    info.share_Url = item.optString("_share_url");
                    info.data_type = item.optString("data_type");
                    info.first_class_size = item.optInt("first_class_size");
                    info._show_comments = item.optInt("_show_comments") == 1;
                    JSONObject teacher = item.optJSONObject("teacher");
                    // The teacher object is optional; without it, the teacher fields keep their
                    // UserCourseInfo defaults.
                    if (teacher != null) {
                        info.teacher_id = teacher.optString("id");
                        info.teacherName = teacher.optString("name");
                        info.teacher_company = teacher.optInt("company");
                        info.avatar = teacher.optString("avatar");
                        info.avatar_thumb = teacher.optString("avatar_thumb");
                        info.teacher_introduce = teacher.optString("introduce");
                    }
                    info.user_id = userId;
                    info.mtype = String.valueOf(type);
                    list.add(info);
                }
                // page_size and count default to 0 when absent.
                onCoursesLoaded(list, data.optInt("page_size"), data.optInt("count"));
            } else {
                onFailure(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String url() {
        // The type is sent as a number; for example, page 1 of company courses asks for
        // ?page=1&type=2.
        return Constant.URL_GET_USER_COURSE + "?page=" + page + "&type=" + type;
    }

    public abstract void onCoursesLoaded(List<UserCourseInfo> list, int pageSize, int count);

    public abstract void onFailure(String msg);
}
