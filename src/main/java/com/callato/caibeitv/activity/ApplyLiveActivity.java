/*
 * Collects a request to open a live course or a micro class: a title, a summary, an uploaded cover
 * image, a start time and, for live courses, a type. A cover is picked after the permission check
 * from the camera or gallery, then rotated and compressed on an IO thread and uploaded; the upload
 * fills uploadedImages with MAIN and THUMB URLs. submitApply then validates the form and posts
 * either a micro class or a live request with those URLs. cameraUri, coverPath and uploadedImages
 * are shared across these steps, so a cover must be uploaded before submitting. On success the
 * activity finishes with RESULT_OK.
 */
package com.callato.caibeitv.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.jzxiang.pickerview.TimePickerDialog;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CreateLiveRequest;
import com.callato.caibeitv.network.request.CreateMicroClassRequest;
import com.callato.caibeitv.network.request.UploadHeadRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.BitmapUtil;
import com.callato.caibeitv.utils.FileUtils;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UriUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 申请直播课
 */
public class ApplyLiveActivity extends BaseOneActivity {

    /**
     * Intent key for the team group id; onCreate reads it, and only the live request uses it, not
     * the micro class request.
     */
    private final static String EXTRA_T_G_ID = "t_g_id";

    private TextView titleView;
    private EditText titleInput;
    private EditText summaryInput;
    private View imageLayout;
    private ImageView coverImage;
    private ImageView deleteImage;
    private View typeLayout;
    private View priceLayout;
    private View timeLayout;
    private View applyButton;
    private TextView applyCourseView;
    private ProgressBar loadingBar;
    // 直播类型、时间
    private TextView typeText, liveTimeView;

    private Dialog loadingDialog;

    /**
     * Gets a new provider Uri each time an image source is chosen. It is the camera's output
     * target and also the copy destination for gallery images. It is saved in onSaveInstanceState
     * so a camera result can still find its file if the activity is recreated meanwhile.
     */
    private Uri cameraUri; // 相机拍照返回地址
    /**
     * Written on the IO thread in processPickedImage, then read on the main thread by uploadCover
     * and by coverUploadObservable when the upload runs.
     */
    private String coverPath; // 封面路径

    /**
     * A non-empty map is what submitApply takes as "cover uploaded". Each new upload clears it,
     * and so does clearCover, so a failed upload leaves no stale URLs.
     */
    private HashMap<String, String> uploadedImages = new HashMap<>(); // 存储上传成功的图片，key-图片类型， value-图片URL地址

    /**
     * Epoch milliseconds. initViews sets it one hour ahead and the picker callback replaces it;
     * submitApply formats it for the server.
     */
    private long liveTimeMillis = 0; // 直播时间

    /**
     * Zero-based index into R.array.live_type. It is sent to the server as index + 1, and is
     * unused in micro class mode because the type row is hidden there.
     */
    private int liveTypeIndex = 0; // 直播课类型下标

    private static final int PICK_IMAGE_REQUEST_CODE = 100;
    /**
     * Every start helper uses this request code, so callers can match the result in their own
     * onActivityResult.
     */
    public static int liveRequestCode = 1000;

    /**
     * Read once in onCreate. It switches the labels in initViews, the request built in
     * submitApply, and whether reportPageStay logs anything.
     */
    private boolean isMicroClass = false; // 默认申请直播
    private static final String EXTRA_IS_MICRO_CLASS = "is_micro_class";
    /**
     * Filled only by a successful micro class request, then sent as extra data by reportPageStay.
     */
    private String microClassId = "";

    private String teamGroupId = "";

    /**
     * One listener is shared by all clickable views and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_apply:
                    submitApply();
                    break;
                case R.id.layout_image:
                    // A visible delete icon means a cover is already shown, so tapping the image
                    // area does nothing until the cover is deleted.
                    if (deleteImage.getVisibility() != View.VISIBLE) {
                        methodRequiresPermission();
                    }
                    break;
                case R.id.img_delete:
                    clearCover();
                    break;
                case R.id.layout_live_time:
                    showTimePicker();
                    break;
                case R.id.layout_live_type:
                    showTypeDialog();
                    break;
                default:
                    break;
            }
        }
    };

    // 时间选择器
    private com.jzxiang.pickerview.listener.OnDateSetListener timeSetListener = new com.jzxiang.pickerview.listener.OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            // Keeps the full millisecond value for submission, while the label shows only month,
            // day, hour and minute.
            liveTimeMillis = millseconds;
            String msg = Utils.getStringDate(millseconds, "MM月dd日 HH:mm");
            liveTimeView.setText(msg);
        }
    };

    /**
     * Opens the live course form, with no micro class flag and no team group.
     */
    public static void start(Activity context) {
        context.startActivityForResult(new Intent(context, ApplyLiveActivity.class), liveRequestCode);
    }

    /**
     * Passing true switches the form to micro class mode; false behaves like start.
     */
    public static void startWithMicroClass(Activity context, boolean isMicroClass) {
        Intent intent = new Intent(context, ApplyLiveActivity.class);
        intent.putExtra(EXTRA_IS_MICRO_CLASS, isMicroClass);
        context.startActivityForResult(intent, liveRequestCode);
    }

    /**
     * Live course mode with a team group id, which submitApply attaches to the live request when
     * it is non-empty.
     */
    public static void startWithTeamGroup(Activity context, String tgid) {
        Intent intent = new Intent(context, ApplyLiveActivity.class);
        intent.putExtra(EXTRA_T_G_ID, tgid);
        context.startActivityForResult(intent, liveRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores cameraUri before any result is delivered. Otherwise a camera result after
        // recreation could not locate the photo file.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        setContentView(R.layout.activity_apply_live);
        isMicroClass = getIntent().getBooleanExtra(EXTRA_IS_MICRO_CLASS, false);
        // Only overwritten when the extra is present, so teamGroupId stays empty and the later
        // isEmpty check skips setCgroup.
        if (getIntent().getStringExtra(EXTRA_T_G_ID) != null) {
            teamGroupId = getIntent().getStringExtra(EXTRA_T_G_ID);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.title);

        titleInput = (EditText) findViewById(R.id.et_title);
        summaryInput = (EditText) findViewById(R.id.et_summary);

        imageLayout = findViewById(R.id.layout_image);
        coverImage = (ImageView) findViewById(R.id.cover_img);
        deleteImage = (ImageView) findViewById(R.id.img_delete);

        typeLayout = findViewById(R.id.layout_live_type);
        priceLayout = findViewById(R.id.layout_live_price);
        timeLayout = findViewById(R.id.layout_live_time);

        applyButton = findViewById(R.id.btn_apply);
        applyCourseView = (TextView) findViewById(R.id.tv_apply_course);
        loadingBar = (ProgressBar) findViewById(R.id.pbar_loading);

        typeText = (TextView) findViewById(R.id.tv_type);

        liveTimeView = (TextView) findViewById(R.id.tv_time);
        // 3600000 ms is one hour, the same as the time picker's minimum, so the default already
        // satisfies the picker range.
        liveTimeMillis = System.currentTimeMillis() + 3600000; //默认时间为1小时后

        String msg = Utils.getStringDate(liveTimeMillis, "MM月dd日 HH:mm");
        liveTimeView.setText(msg);


        deleteImage.setOnClickListener(clickListener);
        // INVISIBLE keeps the layout stable. This visibility also serves as the "cover present"
        // flag for the click handler and hasUnsavedContent.
        deleteImage.setVisibility(View.INVISIBLE);
        imageLayout.setOnClickListener(clickListener);
        typeLayout.setOnClickListener(clickListener);
        timeLayout.setOnClickListener(clickListener);
        applyButton.setOnClickListener(clickListener);

        // In micro class mode the type row is hidden, so liveTypeIndex stays 0 and is never sent.
        // setPageInfo supplies the page values that reportPageStay needs.
        if (isMicroClass) { // 申请微课程
            titleView.setText(R.string.apply_micro_class);
            titleInput.setHint(R.string.micro_class_title_hin);
            typeLayout.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.micro_class_summary)).setText(R.string.micro_class_summary);
            ((TextView) findViewById(R.id.micro_class_tips)).setText(R.string.micro_class_apply_tips);
            summaryInput.setHint(R.string.micro_class_summary_dis);
            applyCourseView.setText(R.string.apply_micro);
            setPageInfo("15000000", "my_applyforlecturehall");
        }

    }


    @Override
    public void onBackPressed() {
        // The hardware back button and onBackClick both use the same unsaved-content check before
        // leaving.
        if (hasUnsavedContent()) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }

    }


    @Override
    public void onBackClick(View view) {
        if (hasUnsavedContent()) {
            showExitConfirm();
        } else {
            super.onBackClick(view);
        }
    }

    /**
     * Cancel only closes the dialog. Confirm finishes without setResult, so the caller gets the
     * default canceled result.
     */
    private void showExitConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip);
        builder.setCancelable(true);
        builder.setMessage("当前有内容未提交，是否退出？");
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    // 是否有未提交的内容
    private boolean hasUnsavedContent() {
        String title = titleInput.getText().toString().trim();
        boolean hasCover = deleteImage.getVisibility() == View.VISIBLE;
        String summary = summaryInput.getText().toString().trim();

        // Time and type are not counted because they always hold defaults. Title and summary are
        // trimmed, so whitespace alone counts as empty.
        if (TextUtils.isEmpty(title) && hasCover == false && TextUtils.isEmpty(summary)) {
            return false;
        }
        return true;
    }

    /**
     * 选择图片来源
     */
    private void showImageSourceDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog);
        builder.title(R.string.select_cover).sheet(R.menu.pic_select_item).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int action) {

                // Created before the switch and stored for both choices: the camera writes to it,
                // and a gallery image is later copied to its path.
                Uri photoUri = UriUtils.getProviderUri(ApplyLiveActivity.this, System.currentTimeMillis() + ".jpg");
                cameraUri = photoUri;
                // 据用户选择进行操作
                switch (action) {
                    case R.id.select_from_camera:
                        Intent cameraIntent = BitmapUtil.buildImageCaptureIntent(photoUri);
                        startActivityForResult(cameraIntent, PICK_IMAGE_REQUEST_CODE);
                        break;
                    case R.id.select_from_photo:
                        Intent pickIntent = new Intent();
                        // 按api版本选择打开方式
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                        } else {
                            pickIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        }
                        pickIntent.setType("image/*");// 图片类型
                        startActivityForResult(pickIntent, PICK_IMAGE_REQUEST_CODE);
                        break;
                }
            }
        });

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or unrelated results are ignored. A result carrying a data Uri is a gallery
        // pick; otherwise it is a camera capture, whose image was written to cameraUri.
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                // 相册选取
                String path = UriUtils.getPath(this, data.getData());
                processPickedImage(path, true);
            } else {
                // 拍照返回
                String path = UriUtils.getPath(this, cameraUri);
                processPickedImage(path, false);
            }
        }

    }

    /**
     * Shows the progress dialog, does the file work on Schedulers.io() and handles the outcome on
     * the main thread, where a true result starts uploadCover.
     */
    private void processPickedImage(final String path, final boolean fromGallery) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();

        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (fromGallery) {
                    // 对于相册的图片，要先复制为本地的file文件
                    boolean result = FileUtils.copyFile(path, UriUtils.getPath(ApplyLiveActivity.this, cameraUri));
                    // On success the later steps work on the copy at cameraUri's path rather than
                    // on the picked source path.
                    if (result) {
                        coverPath = UriUtils.getPath(ApplyLiveActivity.this, cameraUri);

                        coverPath = BitmapUtil.RoateImage(coverPath);
                        // compressBitmap bounds the image to 1280 x 720 and a size limit of 200 *
                        // 1024 = 204800 bytes. Its boolean decides whether the upload starts.
                        return BitmapUtil.compressBitmap(coverPath, 1280, 720, 200 * 1024);
                    } else {
                        return false;
                    }
                } else {
                    coverPath = path;
                    coverPath = BitmapUtil.RoateImage(coverPath);
                    return BitmapUtil.compressBitmap(coverPath, 1280, 720, 200 * 1024);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                loadingDialog.dismiss();
                // A false result and a thrown exception both end in the same invalid-path toast,
                // and both dismiss the dialog first.
                if (result) {
                    uploadCover(coverPath);
                } else {
                    ToastUtils.getToast(R.string.invaledate_path).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                ToastUtils.getToast(R.string.invaledate_path).show();
            }
        });
    }

    /**
     * EasyPermissions calls this method again once request code 101 is granted, so the source
     * dialog opens without a second tap. The annotation code must match the 101 passed to
     * requestPermissions.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(101)
    private void methodRequiresPermission() {
        // The source dialog is shown only when all three permissions are held; otherwise all three
        // are requested together.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //已经打开权限
            showImageSourceDialog();
        } else {
            //没有打开相关的权限，申请权限
            EasyPermissions.requestPermissions(this, getString(R.string.apply_camera), 101, perms);
        }
    }


    /**
     * 显示直播课类型选择框
     */
    private void showTypeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_live_type));
        // The current index is preselected. Choosing a type stores its index, updates the label
        // from the same string array and closes the dialog.
        builder.setSingleChoiceItems(R.array.live_type, liveTypeIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LogUtils.e("TAG", "选择了：" + whichButton);
                liveTypeIndex = whichButton;
                String[] liveTypes = getResources().getStringArray(R.array.live_type);
                typeText.setText(liveTypes[liveTypeIndex]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 显示直播课时间选择框
     */
    private void showTimePicker() {
        // The allowed range is one hour to fifteen days from now: 60*60*1000*24*15 = 1,296,000,000
        // ms, which fits in int arithmetic. The chosen value arrives through timeSetListener.
        new TimePickerDialog.Builder()
                .setCallBack(timeSetListener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() + 60 * 60 * 1000) // 最小时间
                .setMaxMillseconds(System.currentTimeMillis() + 60 * 60 * 1000 * 24 * 15) // 最大时间
                .setCurrentMillseconds(System.currentTimeMillis()) // 当前默认显示时间
                .setThemeColor(ContextCompat.getColor(this, R.color.app_1))
                .setType(com.jzxiang.pickerview.data.Type.MONTH_DAY_HOUR_MIN)
                .setWheelItemTextNormalColor(ContextCompat.getColor(this, R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(ContextCompat.getColor(this, R.color.app_1))
                .setWheelItemTextSize(15)
                .build()
                .show(getSupportFragmentManager(), "time");
    }


    //上传封面图片
    private Observable coverUploadObservable = Observable.create(new Observable.OnSubscribe<String>() {
        @Override
        public void call(final Subscriber<? super String> subscriber) {
            // Created with Observable.create, so each subscribe runs this body again: it clears
            // earlier URLs and uploads whatever coverPath holds at that moment.
            uploadedImages.clear();

            UploadHeadRequest coverUploadRequest = new UploadHeadRequest(coverPath, "live_cover") {
                @Override
                public void onUploadSuccess(String thumbUrl, String url) {
                    // MAIN holds the image URL and THUMB its thumbnail URL. Both requests read
                    // these two keys. Only completion or an error is signalled; no item is
                    // emitted.
                    uploadedImages.put("MAIN", url);
                    uploadedImages.put("THUMB", thumbUrl);
                    // Completion alone signals success, which is why the subscriber's onNext is
                    // empty.
                    subscriber.onCompleted();
                }

                @Override
                public void onUploadFailure(String error) {
                    // The server's error text becomes the exception message, and uploadCover shows
                    // it in a dialog.
                    subscriber.onError(new Exception(error));
                }

            };

            HttpManager.getInstance().post(coverUploadRequest);
        }
    });

    // 上传图片
    private void uploadCover(String path) {

        // Rejects an empty path or a missing or zero-length file before the progress dialog is
        // shown, so no upload starts for it.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.getToast(R.string.invaledate_path).show();
            return;
        }

        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            ToastUtils.getToast(R.string.invaledate_path).show();
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();

        // Subscribing starts the upload. Only after completion is the cover displayed and the
        // delete icon made visible.
        coverUploadObservable.subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
                DialogUtils.showMessage(ApplyLiveActivity.this, getString(R.string.upload_image_suc));
                showCoverImage(coverPath);
            }

            @Override
            public void onError(Throwable throwable) {
                loadingDialog.dismiss();
                DialogUtils.showMessage(ApplyLiveActivity.this, throwable.getMessage());
            }

            @Override
            public void onNext(String s) {

            }
        });
    }


    /**
     * Resets the visible cover, the delete flag and the uploaded URLs, so submitApply blocks until
     * a new cover is uploaded. coverPath is left as is; the next pick overwrites it.
     */
    private void clearCover() {
        coverImage.setImageBitmap(null);
        deleteImage.setVisibility(View.INVISIBLE);
        uploadedImages.clear();
    }


    /**
     * 显示封面图片
     */
    private void showCoverImage(String path) {
        // Loads the local compressed file, not the uploaded URL. The delete icon becomes the
        // marker that a cover exists.
        Glide.with(this).load(path).into(coverImage);
        deleteImage.setVisibility(View.VISIBLE);
    }

    /**
     * 校验长度（闭区间）
     */
    private boolean isLengthValid(EditText et, int min, int max) {
        // Returns false for a null EditText. The length is untrimmed, so two spaces pass a 2 to 30
        // check.
        if (et != null) {
            int len = et.getText().length();
            if (len >= min && len <= max) {
                return true;
            }
        }
        return false;
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        // 验证标题
        if (!isLengthValid(titleInput, 2, 30)) {
            titleInput.setError(getString(R.string.tile_limit));
            return;
        }

        // 验证上传封面
        if (uploadedImages.size() == 0) {
            ToastUtils.showSingletonToast(R.string.no_cover_tips);
            return;
        }

        // 验证简介
        if (!isLengthValid(summaryInput, 2, 300)) {
            summaryInput.setError(getString(R.string.summary_limit));
            return;
        }
        // The full date-time format goes to the server; for example 1 hour after 09:30 on 5 March
        // is sent as that year's "-03-05 10:30:00".
        String liveTime = Utils.getStringDate(liveTimeMillis, "yyyy-MM-dd HH:mm:ss");

        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();

        // Checks run in order (title 2–30 chars, cover uploaded, summary 2–300 chars) and the
        // first failure returns before the progress dialog appears.
        if (isMicroClass) {
            CreateMicroClassRequest request = new CreateMicroClassRequest(titleInput.getText().toString().trim(), liveTime,
                    uploadedImages.get("MAIN"), uploadedImages.get("THUMB"), summaryInput.getText().toString()) {
                @Override
                public void onCreateFailure(String msg) {
                    loadingDialog.dismiss();
                    DialogUtils.showMessage(ApplyLiveActivity.this, msg);
                }

                @Override
                public void onCreateSuccess(String microClassId) {
                    // Stored for reportPageStay, which sends it as micro_class_id.
                    ApplyLiveActivity.this.microClassId = microClassId;
                    loadingDialog.dismiss();
                    DialogUtils.showMessageWithListener(ApplyLiveActivity.this, getString(R.string.apply_micro_suc),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // RESULT_OK is set only when the user dismisses the success
                                    // dialog. On failure the form stays open with its contents for
                                    // another try.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                }
            };
            HttpManager.getInstance().post(request);

        } else {
            // The type is sent as liveTypeIndex + 1, so the first entry of R.array.live_type goes
            // out as 1.
            CreateLiveRequest liveRequest = new CreateLiveRequest(true,
                    (liveTypeIndex + 1),
                    titleInput.getText().toString(),
                    liveTime,
                    uploadedImages.get("MAIN"),
                    uploadedImages.get("THUMB"),
                    summaryInput.getText().toString()) {
                @Override
                public void onCreateSuccess() {
                    loadingDialog.dismiss();
                    DialogUtils.showMessageWithListener(ApplyLiveActivity.this, getString(R.string.apply_live_suc),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                }

                @Override
                public void onCreateFailure(String errorMsg) {
                    loadingDialog.dismiss();
                    DialogUtils.showMessage(ApplyLiveActivity.this, errorMsg);
                }
            };

            // Only set when launched through startWithTeamGroup with a non-empty id.
            if (!TextUtils.isEmpty(teamGroupId)) {
                liveRequest.setCgroup(teamGroupId);
            }

            HttpManager.getInstance().post(liveRequest);
        }

    }

    @Override
    public void reportPageStay() {
        // Logs only in micro class mode and when page info exists; initViews sets that info only
        // in micro class mode.
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(pageId) || !isMicroClass) {
            return;
        }

        HashMap<String, String> more = new HashMap<String, String>();
        more.put("micro_class_id", microClassId);
        EventStatistics.getSingleton().logEvent(pageName, pageId, startTime.longValue(), endTime.longValue(), more);
    }

}
