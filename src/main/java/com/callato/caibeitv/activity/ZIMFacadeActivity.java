/*
 * Runs a three-step identity check screen: the user uploads photos of both ID card sides, confirms
 * the name and number read from them, then runs a face scan. Each photo comes from the camera or
 * the Matisse gallery and ends up in the file behind imageUri. It is then rotated and compressed
 * off the main thread and uploaded, and the returned URL is stored as front or back according to
 * cardSide. The bottom button acts on step, which only advances inside server success callbacks,
 * so the button's action changes only after each server step succeeds. Leaving by back logs the
 * user out.
 */
package com.callato.caibeitv.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.aliyunface.api.ZIMCallback;
import com.aliyun.aliyunface.api.ZIMFacade;
import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.aliyun.aliyunface.api.ZIMResponse;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cocosw.bottomsheet.BottomSheet;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.entity.IdCardBean;
import com.callato.caibeitv.entity.msg.MsgEvent;
import com.callato.caibeitv.extra.RoundedCornersTransform;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.ToastRequest;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.network.request.IdCardBindRequest;
import com.callato.caibeitv.network.request.IdCardParseCallback;
import com.callato.caibeitv.network.request.LogoutRequest;
import com.callato.caibeitv.network.request.UploadHeadRequest;
import com.callato.caibeitv.utils.ActivityManage;
import com.callato.caibeitv.utils.BitmapUtil;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.FileUtils;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UriUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.gartaria.caibeitv.R;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 人脸验证主界面
 */
public class ZIMFacadeActivity extends BaseOneActivity {
    /**
     * Request code shared by the gallery picker and the camera intent; onActivityResult tells them
     * apart by whether the result carries Matisse's selection-path extra.
     */
    private static final int REQUEST_PICK_PHOTO = 100;
    /**
     * Request code handed to EasyPermissions when asking for camera and storage access;
     * onActivityResult also checks it.
     */
    private static final int REQUEST_PERMISSION = 101;
    /**
     * Content URI of the file a new card photo lands in, named by the current time in milliseconds
     * and made fresh each time a sheet item is tapped; kept in instance state so it outlives
     * recreation while the camera or gallery is open.
     */
    private Uri imageUri;
    /**
     * Local path of the latest card image; during upload it is replaced by the path
     * BitmapUtil.RoateImage returns.
     */
    private String imagePath;
    @BindView(R.id.edit_name)
    EditText edit_name;
    @BindView(R.id.edit_num)
    EditText edit_num;
    @BindView(R.id.bottom_text)
    TextView bottom_text;

    /**
     * Set to 1 only in onParsed and to 2 only in onBindSuccess.
     */
    int step;// 当前步数，0为上传身份证，1为输入身份验证信息，2为开始人脸识别
    /**
     * 0 selects the front slot, any other value the back; it is read when an upload finishes, not
     * when the pick started.
     */
    int cardSide;//正面,反面
    /**
     * frontCardPath and backCardPath hold uploaded image URLs from onUploadSuccess, not local
     * files; certifyId comes from the init-face-verify response.
     */
    private String frontCardPath,backCardPath,certifyId;
    /**
     * Static, so once the server reports a pass it stays true for as long as the class is loaded;
     * it is set only in submitCertify.
     */
    public static boolean verified;//完成验证

    /**
     * Opens the photo source sheet right away only when all three permissions are held; otherwise
     * it asks for them with the rationale text and opens nothing in this call.
     */
    private void methodRequiresPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(self, perms)) {
            // Already have permission, do the thing
            showPickDialog();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "使用相机、访问相册需要相机和存储权限", REQUEST_PERMISSION, perms);
        }
    }

    /**
     * Hands certifyId to the ZIMFacade SDK; the callback logs code and reason, and the outcome is
     * then judged by the server through submitCertify rather than by response.code.
     */
    private void startVerify() {
        ZIMFacadeBuilder.create(this).verify(certifyId, true, new ZIMCallback() {
            @Override
            public boolean response(ZIMResponse response) {
                Utils.logE(response.code+response.reason);
                int code = response.code;
                submitCertify();//不论识别是否通过都走此接口
                return true;
            }
        });
    }

    /**
     * Asks DESCRIBE_FACEVERIFY for the outcome, sending certifyId both in the request params and
     * in the posted JSON body.
     */
    private void submitCertify() {
        RequestParams requestParams = new UrlParamsRequest();
        requestParams.put("certifyId", certifyId);
        ToastRequest request = new ToastRequest(Constant.DESCRIBE_FACEVERIFY, requestParams) {
            @Override
            protected void onSucceed(String result) {
                JsonObject jo = JsonParser.parseString(result).getAsJsonObject();
                // A pass sets verified, closes this screen and posts event 106; anything else
                // shows a failure toast and leaves the user on step 2 to try again.
                if(jo.get("passed").getAsBoolean()){
                    verified = true;
                    finish();
                    new MsgEvent(106).post();
                }else{
                    jo.get("message").getAsString();
                    Utils.toast("认证失败");
                }
            }
        };
        JsonObject jo = new JsonObject();
        jo.addProperty("certifyId",certifyId);
        HttpManager.getInstance().postJson(request, jo);
    }

    /**
     * Single-image, images-only gallery with Glide thumbnails at 0.85 scale; its result returns
     * under REQUEST_PICK_PHOTO.
     */
    private void openGallery() {
        Matisse.from(this).choose(MimeType.ofImage()).countable(false).maxSelectable(1).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).thumbnailScale(0.85f).imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine()).showSingleMediaType(true).theme(R.style.Matisse_Dracula).forResult(REQUEST_PICK_PHOTO);
    }

    private void showPickDialog() {
        new BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog).sheet(R.menu.pic_select_item).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new target URI is made for either choice: the camera writes straight into it,
                // and a gallery pick is later copied into it, so both routes upload from the same
                // file.
                imageUri = UriUtils.getProviderUri(self, System.currentTimeMillis() + ".jpg");
                if (which == R.id.select_from_photo) {
                    openGallery();
                } else {
                    Intent intent = BitmapUtil.buildImageCaptureIntent(imageUri);
                    startActivityForResult(intent, REQUEST_PICK_PHOTO);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results do nothing, and the card slot keeps its previous image.
        if (requestCode == REQUEST_PICK_PHOTO) {
            // 选择图片
            if (resultCode == Activity.RESULT_OK) {
                // Matisse's path extra marks a gallery pick, which must be copied first; without
                // it the photo is taken to be already in imageUri's file.
                if (data != null && data.hasExtra("extra_result_selection_path")) {
                    handleMatisseResult(data);
                } else {
                    imagePath = UriUtils.getPath(this, imageUri);
                    uploadCardImage(imagePath);
                }
            }
        } else if (requestCode == REQUEST_PERMISSION) {
            if (resultCode == Activity.RESULT_OK) {
                imagePath = UriUtils.getPath(this, imageUri);
                uploadCardImage(imagePath);
            }
        }
    }

    /**
     * Routes the title-bar back button through onBackPressed so it also logs out.
     */
    @Override
    public void onBackClick(View view) {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // After this activity finishes, a logout request is sent, saved login data is cleared and
        // other activities are closed; special channels reopen login, others keep MainActivity.
        super.onBackPressed();
        //退出登录
        HttpManager.getInstance().getWithContext(this, new LogoutRequest());
        UserAccout.clearLogInfo();
        if (MainApplication.getInstance().isSpecialChannel()){
            ActivityManage.getActivityManage().exitAllActivity();
            LoginActivity.start(this);
        }else{
            ActivityManage.getActivityManage().exitAllActivityExceptMainActivity();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending photo target and card side, since the camera or gallery result can
        // arrive after the activity was recreated.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            cardSide = savedInstanceState.getInt("cardSide");
        }
        setContentView(R.layout.act_zimface);
        ButterKnife.bind(this);

        // Each card area records its side before the permission check, so the eventual upload
        // fills the tapped slot.
        findViewById(R.id.view_card_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardSide = 0;
                methodRequiresPermission();
            }
        });
        findViewById(R.id.view_card_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardSide = 1;
                methodRequiresPermission();
            }
        });
        // One button drives all three steps.
        bottom_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step == 0){//第一步
                    recognizeIdCard(frontCardPath,backCardPath);
                }else if (step == 1){//第一步通过，输入姓名和身份证号信息验证
                    verifyIdCardInfo(edit_name.getText().toString().trim(),edit_num.getText().toString().trim());
                }else{//前两步骤通过，初始化人脸验证接口
                    // Step 2: asks INIT_FACEVERIFY for a certifyId using the device meta info from
                    // ZIMFacade; a non-empty id starts the SDK, an empty one shows a
                    // parameter-error toast.
                    RequestParams requestParams = new UrlParamsRequest();
                    String metaInfos = ZIMFacade.getMetaInfos(self);
                    requestParams.add("metaInfo", metaInfos);
                    ToastRequest toastRequest = new ToastRequest(Constant.INIT_FACEVERIFY, requestParams) {
                        @Override
                        protected void onSucceed(String result) {
                            JsonObject jo = JsonParser.parseString(result).getAsJsonObject();
                            certifyId = jo.get("certifyId").getAsString();
                            if (!TextUtils.isEmpty(certifyId)) {
                                startVerify();
                            }else{
                                Utils.toast("参数错误");
                            }
                        }
                    }.setShowToast(true);
                    // The posted JSON body carries metaInfo as well.
                    String metaInfos2 = ZIMFacade.getMetaInfos(self);
                    JsonObject jo = new JsonObject();
                    jo.addProperty("metaInfo", metaInfos2);
                    HttpManager.getInstance().postJson(toastRequest, jo);
                }
            }
        });
        Utils.logE("metaInfos:" + ZIMFacade.getMetaInfos(self));
    }

    /**
     * Only imageUri and cardSide are saved; onCreate reads them back under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putInt("cardSide", cardSide);
    }

    /**
     * 识别正反面
     */
    private void recognizeIdCard(String frontCardPath, String backCardPath) {
        // Both sides must have finished uploading first; the arguments are URLs, and an empty one
        // stops here with a toast naming the missing side.
        if (TextUtils.isEmpty(frontCardPath)){
            ToastUtils.showSingletonToast("请上传身份证正面");
            return;
        }
        if (TextUtils.isEmpty(backCardPath)){
            ToastUtils.showSingletonToast("请上传身份证反面");
            return;
        }
        showLoadingDialog();
        // Sends both URLs for parsing; on success the button becomes 提交, the step-1 panel is
        // swapped for step 2, and the parsed name and number prefill the fields for the user to
        // check.
        IdCardParseCallback idCardParseCallback = new IdCardParseCallback(frontCardPath,backCardPath) {

            @Override
            public void onParsed(IdCardBean idCardBean) {
                dismissLoadingDialog();
                step = 1;
                bottom_text.setText("提交");
                findViewById(R.id.view_step_1).setVisibility(View.GONE);
                findViewById(R.id.view_step_2).setVisibility(View.VISIBLE);
                edit_name.setText(idCardBean.getName());
                edit_num.setText(idCardBean.getNum());
            }

            @Override
            public void onGetFail(String msg) {
                dismissLoadingDialog();
                ToastUtils.showSingleLongToast(msg);
            }
        };
        HttpManager.getInstance().post(idCardParseCallback);
    }

    /**
     * 意为验证身份证号与姓名对不对，错了识别失败
     */
    private void verifyIdCardInfo(String name, String num) {
        // Inputs arrive already trimmed from the click handler; an empty name is rejected before
        // any request.
        if (TextUtils.isEmpty(name)){
            ToastUtils.showSingletonToast("请输入正确的姓名！");
            return;
        }
        // Only the length is checked: exactly 18 characters pass, so 17 or 19 are rejected, and no
        // other check of the digits happens here.
        if (TextUtils.isEmpty(num) || num.trim().length() != 18){
            ToastUtils.showSingletonToast("请输入正确的身份证号码！");
            return;
        }
        showLoadingDialog();
        // On success step becomes 2, the button becomes 开始人脸识别, and the step-3 panel replaces step
        // 2; on failure the server message is shown and step stays 1.
        IdCardBindRequest idCardBindRequest = new IdCardBindRequest(name,num,"") {
            @Override
            public void onBindFail(String msg) {
                dismissLoadingDialog();
                ToastUtils.showSingleLongToast(msg);
            }

            @Override
            public void onBindSuccess() {
                dismissLoadingDialog();
                step = 2;
                bottom_text.setText("开始人脸识别");
                findViewById(R.id.view_step_2).setVisibility(View.GONE);
                findViewById(R.id.view_step_3).setVisibility(View.VISIBLE);
            }
        };
        HttpManager.getInstance().post(idCardBindRequest);
    }

    /**
     * Opens this screen from any context with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ZIMFacadeActivity.class);
        context.startActivity(starter);
    }

    /**
     * 处理 Matisse 返回的图片
     */
    private void handleMatisseResult(Intent data) {
        // The dialog stays up until the copy finishes or fails; an empty selection throws at
        // get(0) and lands in the error handler.
        showLoadingDialog();
        final List<String> selectedPaths = Matisse.obtainPathResult(data);
        //复制选中的图片后上传
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                String sourcePath = selectedPaths.get(0);
                // The copy runs on an IO thread; a null result or any exception shows the
                // invalid-path toast, while a non-null one uploads imageUri's file on the main
                // thread.
                return FileUtils.copyFile(sourcePath, UriUtils.getPath(self, imageUri));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                dismissLoadingDialog();
                if (object != null) {
                    imagePath = UriUtils.getPath(self, imageUri);
                    uploadCardImage(imagePath);
                } else {
                    ToastUtils.getToast(R.string.invaledate_path).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dismissLoadingDialog();
                ToastUtils.getToast(R.string.invaledate_path).show();
            }
        });
    }

    /*将图片旋转压缩后上传到服务器*/
    private void uploadCardImage(final String path) {
        // Rejects an empty path and anything that is not an existing regular file before the
        // loading dialog appears.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.getToast(R.string.invaledate_path).show();
            return;
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            ToastUtils.getToast(R.string.invaledate_path).show();
            return;
        }
        showLoadingDialog();
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // RoateImage runs on the IO thread and stores its result in imagePath, which the
                // main-thread callback then uploads; compressBitmap receives 1280, 720 and 500 *
                // 1024 = 512,000.
                imagePath = BitmapUtil.RoateImage(path);
                return BitmapUtil.compressBitmap(imagePath, 1280, 720, 500 * 1024);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {

            @Override
            public void call(Boolean compressed) {
                // When compression reports false the upload is skipped and the invalid-path toast
                // is shown.
                if (compressed) {
                    // Upload is tagged "idcard"; every outcome dismisses the loading dialog.
                    UploadHeadRequest uploadHeadRequest = new UploadHeadRequest(imagePath,"idcard") {

                        @Override
                        public void onUploadFailure(String msg) {
                            ToastUtils.showToast(msg);
                            dismissLoadingDialog();
                        }
                        @Override
                        public void onUploadSuccess(String type, String url) {
                            dismissLoadingDialog();
                            LogUtils.e("TAG",url);
                            //保存身份证url
                            if (cardSide == 0){//正面
                                // Glide shows the card placeholder while loading and rounds
                                // corners with a radius of 8.
                                frontCardPath = url;
                                //加载正面图片
                                Glide.with(self)
                                        .load(url)
                                        .placeholder(R.mipmap.bg_card_img)
                                        .transform(new BitmapTransformation[]{new RoundedCornersTransform(self, 8)})
                                        .into((ImageView) findViewById(R.id.img_card_face));

                                // Hides the slot's placeholder background so the loaded card image
                                // shows.
                                findViewById(R.id.img_card_face_bg).setVisibility(View.INVISIBLE);
                            }else{//反面
                                backCardPath = url;
                                //加载反面图片
                                Glide.with(self)
                                        .load(url)
                                        .placeholder(R.mipmap.bg_card_img)
                                        .transform(new BitmapTransformation[]{new RoundedCornersTransform(self, 8)})
                                        .into((ImageView) findViewById(R.id.img_card_back));

                                findViewById(R.id.img_card_back_bg).setVisibility(View.INVISIBLE);
                            }
                        }
                    };
                    // postWithContext ties the upload to this activity.
                    HttpManager.getInstance().postWithContext(self, uploadHeadRequest);
                } else {
                    dismissLoadingDialog();
                    ToastUtils.getToast(R.string.invaledate_path).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dismissLoadingDialog();
                ToastUtils.getToast(R.string.invaledate_path).show();
            }
        });
    }
}
