/*
 * Screen that saves a course's title and cover and manages its lesson list in one place. A picked
 * cover is uploaded and the resulting URLs are kept in cover and coverThumb. save then posts
 * either a create request or, once a course exists, an edit request. A created course comes back
 * with its first chapter, which anchors the add-lesson button; recorded lessons are appended under
 * that chapter and removed only after the server confirms. showClasses rebuilds the whole list
 * after every change, and one lazily created progress dialog covers each network step.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callato.caibeitv.entity.MakeClassBean;
import com.callato.caibeitv.entity.MakeCourseInfoBean;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.network.request.CreateCourseRequest;
import com.callato.caibeitv.network.request.DeleteClassRequest;
import com.callato.caibeitv.photogallery.ImageBean;
import com.callato.caibeitv.photogallery.PicSelectActivity;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.QiniuUploadUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 手机做课: creates a course (cover and title), or edits one that MyCreateCourseActivity loaded
 * (extras "course_info_bean" and "course_class_data"), and lists its lessons: a lesson is added by
 * recording it (AudioCourseRecordActivity) and removed with the delete button.
 * An edit answers RESULT_OK with "edit_img" (covers under MAIN and THUMB) and "edit_name".
 */
public class CreateCourseActivity extends BaseOneActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the cover picker's answer from the
     * recorder's.
     */
    private static final int REQUEST_COVER = 2001;
    private static final int REQUEST_RECORD = 2002;

    private ImageView coverView;
    private EditText titleInput;
    private TextView saveButton;
    private LinearLayout classLayout;
    private View addClassButton;
    private Dialog progressDialog;

    private MakeCourseInfoBean courseBean;
    /**
     * Holds chapters (classType 0) and lessons (classType 1) in display order; when editing, it is
     * replaced by the list passed in.
     */
    private ArrayList<MakeClassBean> classes = new ArrayList<>();
    /**
     * editing means the course came in through the intent, and created means it was created on
     * this screen; either one sends save down the edit path.
     */
    private boolean editing;
    private boolean created;
    /**
     * URLs of the uploaded cover; for a new course they stay null until an upload succeeds, and
     * save refuses to run without cover.
     */
    private String cover;
    private String coverThumb;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_course);
        coverView = (ImageView) findViewById(R.id.iv_course_cover);
        titleInput = (EditText) findViewById(R.id.et_course_title);
        saveButton = (TextView) findViewById(R.id.tv_course_save);
        classLayout = (LinearLayout) findViewById(R.id.ll_course_classes);
        addClassButton = findViewById(R.id.tv_add_class);
        coverView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        addClassButton.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);

        // A missing extra means a new course; courseBean then stays null until the create request
        // returns one.
        courseBean = (MakeCourseInfoBean) getIntent().getSerializableExtra("course_info_bean");
        editing = courseBean != null;
        if (editing) {
            ArrayList<MakeClassBean> data = (ArrayList<MakeClassBean>) getIntent().getSerializableExtra("course_class_data");
            // A null lesson list keeps the empty list, so a course without classes still opens,
            // with the add button hidden.
            if (data != null) {
                classes = data;
            }
            cover = courseBean.cover;
            coverThumb = courseBean.coverThumb;
            titleInput.setText(courseBean.title);
            Glide.with(this).load(cover).placeholder(R.mipmap.bg_default_all_course).into(coverView);
        }
        // Called for new courses too, so the add button is hidden from the start.
        showClasses();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_course_cover) {
            // Static setting read by the picker; one image is enough because only the first
            // returned image is uploaded.
            PicSelectActivity.maxSelectCount = 1;
            startActivityForResult(new Intent(this, PicSelectActivity.class), REQUEST_COVER);
        } else if (id == R.id.tv_course_save) {
            save();
        } else if (id == R.id.tv_add_class) {
            // courseBean is non-null here, because showClasses shows this button only when a
            // course and its first chapter exist.
            MakeClassBean chapter = firstChapter();
            if (chapter != null) {
                AudioCourseRecordActivity.showActivityForResult(this, courseBean.courseId, chapter.classId, REQUEST_RECORD);
            }
        } else if (id == R.id.tv_back) {
            finish();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or recorder, or a result without data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_COVER) {
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
            if (images != null && images.size() > 0) {
                uploadCover(images.get(0).path);
            }
        } else if (requestCode == REQUEST_RECORD) {
            MakeClassBean bean = (MakeClassBean) data.getSerializableExtra("MakeClassBean");
            if (bean != null) {
                MakeClassBean chapter = firstChapter();
                // The returned lesson is marked as a lesson under the first chapter and only added
                // to the local list; no request is sent here, because the recording screen
                // received the course and chapter ids when it started.
                bean.classType = 1;
                bean.parentClassId = chapter != null ? chapter.classId : null;
                classes.add(bean);
                showClasses();
            }
        }
    }

    /** The lessons hang under the course's first chapter (the one the server creates with it). */
    private MakeClassBean firstChapter() {
        // Returns the first chapter in list order, or null before a course exists or when the
        // passed list has none.
        for (MakeClassBean bean : classes) {
            if (bean.classType == 0) {
                return bean;
            }
        }
        return null;
    }

    private void showProgress() {
        // One dialog is created on first use and reused by the upload, save and delete steps.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this);
        }
        progressDialog.show();
    }

    private void uploadCover(final String path) {
        showProgress();
        // The listener's result is moved onto the main thread with runOnUiThread before any view
        // or dialog is touched.
        QiniuUploadUtils.get().uploadImage(path, new QiniuUploadUtils.UploadStatusListener() {
            @Override
            public void onSendFinish(final String url, final String thumb, final int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Code 0 means success. The preview loads the local file, while the
                        // uploaded url and thumb are what save sends.
                        if (code == 0) {
                            cover = url;
                            coverThumb = thumb;
                            Glide.with(CreateCourseActivity.this).load(path).into(coverView);
                        } else {
                            ToastUtils.showSingletonToast(R.string.get_msg_error);
                        }
                    }
                });
            }

            @Override
            public void onProgress(String key, double percent) {
            }
        });
    }

    private void save() {
        final String title = titleInput.getText().toString().trim();
        // The title is trimmed first, so a title of only spaces is rejected; the cover must have
        // been uploaded or must have come with the edited course.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(cover)) {
            ToastUtils.showSingletonToast("请填写标题并选择封面");
            return;
        }
        showProgress();
        // After a create succeeds, created is true, so pressing save again edits the same course
        // instead of creating a second one.
        if (editing || created) {
            HttpManager.getInstance().post(new CourseEditRequest(courseBean.courseId, title, cover, coverThumb) {
                @Override
                void onEdited() {
                    progressDialog.dismiss();
                    // The local bean is updated too, so it matches what was saved.
                    courseBean.title = title;
                    courseBean.cover = cover;
                    courseBean.coverThumb = coverThumb;
                    Intent result = new Intent();
                    HashMap<String, String> img = new HashMap<>();
                    img.put("MAIN", cover);
                    img.put("THUMB", coverThumb);
                    result.putExtra("edit_img", img);
                    result.putExtra("edit_name", title);
                    setResult(RESULT_OK, result);
                    // The screen closes after an edit, but stays open after a create so that
                    // lessons can be added.
                    finish();
                }

                @Override
                void onEditFailure(String msg) {
                    progressDialog.dismiss();
                    ToastUtils.showSingletonToast(msg);
                }
            });
            return;
        }
        HttpManager.getInstance().post(new CreateCourseRequest(title, cover, coverThumb) {
            @Override
            public void onCourseCreated(MakeCourseInfoBean bean, MakeClassBean classBean) {
                progressDialog.dismiss();
                // The entered title and cover are copied into the returned bean so that later
                // edits start from them.
                bean.title = title;
                bean.cover = cover;
                bean.coverThumb = coverThumb;
                courseBean = bean;
                created = true;
                // classBean is the new course's first chapter; adding it makes firstChapter
                // non-null, so showClasses now shows the add-lesson button.
                classes.add(classBean);
                // The list behind (MyCreateCourseActivity) reloads when this answers RESULT_OK.
                setResult(RESULT_OK);
                showClasses();
            }

            @Override
            public void onCreateFailure(String msg) {
                progressDialog.dismiss();
                ToastUtils.showSingletonToast(msg);
            }
        });
    }

    private void showClasses() {
        // Rebuilds every row from scratch, so any change to classes shows up only after a call
        // here.
        classLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final MakeClassBean bean : classes) {
            View row = inflater.inflate(R.layout.item_create_course_class, classLayout, false);
            ((TextView) row.findViewById(R.id.tv_class_name)).setText(bean.name);
            View delete = row.findViewById(R.id.tv_class_delete);
            // Chapters stay; lessons can be deleted.
            delete.setVisibility(bean.classType == 0 ? View.GONE : View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteClass(bean);
                }
            });
            classLayout.addView(row);
        }
        // Worked case: an unsaved new course hides the button, and the same screen shows it once
        // the create reply adds the chapter.
        addClassButton.setVisibility(courseBean != null && firstChapter() != null ? View.VISIBLE : View.GONE);
    }

    private void deleteClass(final MakeClassBean bean) {
        showProgress();
        HttpManager.getInstance().post(new DeleteClassRequest(courseBean.courseId, bean.classId) {
            @Override
            public void onDeleteSuccess() {
                progressDialog.dismiss();
                // The row leaves the list only after the server confirms; on failure the list
                // stays unchanged and the message is shown.
                classes.remove(bean);
                showClasses();
            }

            @Override
            public void onDeleteFailure(String msg) {
                progressDialog.dismiss();
                ToastUtils.showSingletonToast(msg);
            }
        });
    }

    /**
     * Saves the course's title and cover (URL_MAKE_COURSE_EDIT).
     */
    private abstract static class CourseEditRequest extends BaseCallback {
        /**
         * Holds the values given at construction, so text typed after save starts does not change
         * this request.
         */
        private final String courseId;
        private final String title;
        private final String cover;
        private final String coverThumb;

        CourseEditRequest(String courseId, String title, String cover, String coverThumb) {
            this.courseId = courseId;
            this.title = title;
            this.cover = cover;
            this.coverThumb = coverThumb;
        }

        @Override
        public String url() {
            return Constant.URL_MAKE_COURSE_EDIT;
        }

        @Override
        public RequestParams params() {
            // Field names as the edit endpoint takes them; cover_thumb carries the thumbnail URL.
            RequestParams params = new UrlParamsRequest();
            params.put("course", courseId);
            params.put("title", title);
            params.put("cover", cover);
            params.put("cover_thumb", coverThumb);
            return params;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            try {
                // Any parsing error, such as a non-JSON body, falls to the catch and reports the
                // generic error text.
                JSONObject object = new JSONObject(response);
                if (Utils.validationStatusCode(object)) {
                    onEdited();
                } else {
                    onEditFailure(Utils.getMsg(object));
                }
            } catch (Exception e) {
                e.printStackTrace();
                onEditFailure(context.getString(R.string.get_msg_error));
            }
        }

        @Override
        public void onFaliled(ErrorCodeListener.ErrorCode error) {
            // Transport failures go to the same onEditFailure hook, carrying the error's message.
            super.onFaliled(error);
            onEditFailure(error.msg);
        }

        /**
         * Subclasses put the result handling here: dismissing the dialog, then finishing or
         * showing the message.
         */
        abstract void onEdited();

        abstract void onEditFailure(String msg);
    }
}
