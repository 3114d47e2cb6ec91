/*
 * Runs a camera QR scanner and acts on each decoded code. `onCreate` asks for the camera
 * permission; the camera then starts in `onResume` when permission is already held, or in
 * `onCameraPermissionResult` once it is granted, and it stops in `onPause`. Each result reaches
 * `handleResult`, which shows a shared loading dialog. Unless `isCheck` is set, the text is sent
 * to the server and the returned action type picks a jump, dialog, sign-in, login or message. With
 * `isCheck` set, the text is parsed locally as a URL. Paths that end the flow call `finish`, and
 * the rest go through `showMessageAndRescan` or `resumeCameraPreview` so another code can be read.
 */
package com.callato.caibeitv.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.QRcodeActionBean;
import com.callato.caibeitv.entity.TrainingBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.extra.zxing.ZXingScannerView;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.JsonCallback;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.network.request.LoginTokenCheckRequest;
import com.callato.caibeitv.network.request.QrCodeActionRequest;
import com.callato.caibeitv.network.request.TrainingDetailRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.PermissionUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import com.google.zxing.Result;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInScannerActivity extends BaseOneActivity implements ZXingScannerView.ResultHandler {

  /**
   * The three hosts that check mode accepts, as an exact host or a subdomain, through
   * `isHostOrSubdomain`.
   */
  private static final String HOST_CN = "trainapp-cn.example";
  private static final String HOST_COM = "trainapp.example";
  private static final String HOST_LOCAL = "trainapp-local.example";
  private static final String TYPE_TRAIN = "train";
  private static final String TYPE_LOGIN = "login";

  /**
   * Passed to `getPermission` and matched again in `onCameraPermissionResult`, so both places must
   * use the same value.
   */
  private static final int REQUEST_CODE_CAMERA = 10012;

  private ZXingScannerView scannerView;
  private Dialog loadingDialog;
  private PermissionUtils permissionUtils;

  private static final String EXTRA_IS_CHECK = "is_check";
  /**
   * Read once from the launching intent (set by `startForCheck`); true sends scans down the local
   * URL parsing branch instead of the server lookup.
   */
  private boolean isCheck;
  /**
   * Only `startForResult` sets this; when true, a successful sign-in returns the sign id to the
   * caller instead of following the returned URL.
   */
  boolean isDetail;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_checkin_scanner);

    barHelper.statusBarDarkFont(false).statusBarColor(R.color.transparent).fitsSystemWindows(false).init();

    isDetail = getIntent().getBooleanExtra("is_detail", false);

    isCheck = getIntent().getBooleanExtra(EXTRA_IS_CHECK, false);

    loadingDialog = DialogUtils.createProgressDialog(this);

    ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
    scannerView = new ZXingScannerView(this);
    contentFrame.addView(scannerView);

    // If the user cancels the permission request, the screen finishes, since it cannot scan
    // without the camera.
    permissionUtils = new PermissionUtils(this, new PermissionUtils.PermissionIntserface() {
      @Override
      public void onUserCancelPermission() {
        finish();
      }
    }, getString(R.string.get_camera_permisson_failed_tips));
    permissionUtils.getPermission(Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The dialog is dismissed on destroy so that a dialog still showing is not left on a window
    // that no longer exists.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with `startCamera` in `onResume`, so the camera is held only while the screen is in
    // the foreground.
    scannerView.stopCamera();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    onCameraPermissionResult(requestCode, grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The result handler is set again on every resume, before the camera starts.
    scannerView.setResultHandler(this);

    // Only a permission already held starts the camera here; on the first grant the camera starts
    // from `onCameraPermissionResult` instead.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
      scannerView.startCamera();
    }
  }

  private void showMessageAndRescan(final String message) {
    // Posts after one second, so the loading dialog stays up for that time before the message
    // shows and the scanner resumes with this activity as its handler.
    Handler handler = new Handler();
    // after one second, hide the dialog, show the message and scan again
    handler.postDelayed(new Runnable() {
      public void run() {
        loadingDialog.dismiss();
        ToastUtils.getToast(message).show();
        scannerView.resumeCameraPreview(CheckInScannerActivity.this);
      }
    }, 1000L);
  }

  public void showJumpDialog(String message, final String url) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message);
    builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // `processUrlJump` reports whether it handled the URL; if it did, the scanner closes, and
        // if not, scanning resumes.
        if (Utils.processUrlJump(CheckInScannerActivity.this, url)) {
          finish();
        } else {
          scannerView.resumeCameraPreview(CheckInScannerActivity.this);
        }
      }
    });
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        scannerView.resumeCameraPreview(CheckInScannerActivity.this);
      }
    });
    builder.create().show();
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, CheckInScannerActivity.class));
  }

  /**
   * Marks the launch with `is_detail`, so a successful sign-in ends with `setResult` and the
   * caller gets the sign id back.
   */
  public static void startForResult(Activity activity, int requestCode) {
    Intent intent = new Intent(activity, CheckInScannerActivity.class);
    intent.putExtra("is_detail", true);
    activity.startActivityForResult(intent, requestCode);
  }

  private void handleTrainingCode(String eid) {
    // Both outcomes dismiss the dialog and finish the activity, so a failed training lookup does
    // not return to scanning.
    TrainingDetailRequest request = new TrainingDetailRequest(eid, null) {
      @Override
      public void onTrainingLoaded(TrainingBean train) {
        loadingDialog.dismiss();
        CheckInDetailActivity.start(CheckInScannerActivity.this, train);
        finish();
      }

      @Override
      public void onGetFailure(String message) {
        loadingDialog.dismiss();
        ToastUtils.getToast(message).show();
        finish();
      }
    };
    request.setKind(TrainingDetailRequest.DetailKind.TRAINING);
    HttpManager.getInstance().getWithContext(this, request);
  }

  public static void startForCheck(Context context, boolean isCheck) {
    Intent intent = new Intent(context, CheckInScannerActivity.class);
    intent.putExtra(EXTRA_IS_CHECK, isCheck);
    context.startActivity(intent);
  }

  private void onCameraPermissionResult(int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE_CAMERA:
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          scannerView.startCamera();
        } else {
          // Here the permission was refused and the system advises showing no rationale, so the
          // user is sent to system settings. Otherwise a dialog explains the refusal: confirm asks
          // again, and cancel closes the screen.
          if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            permissionUtils.gotoSystemSetting();
          } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tips);
            builder.setMessage(getString(R.string.get_camera_permisson_failed));
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                finish();
              }
            });
            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                permissionUtils.getPermission(Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
              }
            });
            // Skips showing the dialog on an activity that is already finishing.
            if (!isFinishing()) {
              builder.create().show();
            }
          }
        }
        break;
    }
  }

  @Override
  public void handleResult(Result result) {
    // The loading dialog stays up until a branch below dismisses it, either directly or one second
    // later through `showMessageAndRescan`.
    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
    if (!TextUtils.isEmpty(result.getText())) {
      HashMap<String, String> params = new HashMap<>();
      params.put("content", result.getText());
      // Logs every non-empty scan with its raw text as the `content` parameter.
      EventStatistics.getSingleton().logEvent("15000000", "scan",
          System.currentTimeMillis(), 0L, params);

      if (!isCheck) {
        final QrCodeActionRequest request = new QrCodeActionRequest(result.getText()) {
          @Override
          public void onQrActionLoaded(QRcodeActionBean bean) {
            //公共的链接跳转
            if ("app_rule".equals(bean.type)) {
              if (Utils.processUrlJump(CheckInScannerActivity.this, bean.url)) {
                finish();
                loadingDialog.dismiss();
              } else {
                showMessageAndRescan("不支持的类型");
              }
            } else if ("app_sign".equals(bean.type)) {
              // Status 1 or 2 shows `message` in a jump dialog, 0 signs in or jumps, 3 shows
              // `message` as a toast, and any other value is reported as unsupported.
              switch (bean.status) {
                case 2: //提示弹框
                case 1:
                  String message = bean.message;
                  if (TextUtils.isEmpty(message)) {
                    showMessageAndRescan("不支持的类型");
                  } else {
                    loadingDialog.dismiss();
                    showJumpDialog(message, bean.url);
                  }
                  break;
                case 0:
                  // A `sign_enable` of 1 submits the sign-in first; any other value skips it and
                  // follows the URL directly.
                  if (bean.sign_enable == 1) {
                    submitSignIn(bean.sign_type, bean.sign_id, bean.url, bean.qr_token);
                  } else {
                    if (Utils.processUrlJump(CheckInScannerActivity.this, bean.url)) {
                      finish();
                      loadingDialog.dismiss();
                    } else {
                      showMessageAndRescan("不支持的类型");
                    }
                  }
                  break;
                case 3://直接toast
                  showMessageAndRescan(bean.message);
                  break;
                default://异常情况也直接toas，提示不支持
                  showMessageAndRescan("不支持的类型");
                  break;
              }
            } else if ("login".equals(bean.type)) {
              // A login code is only accepted when a user is already logged in on this device.
              if (!UserAccout.isLogin()) {
                showMessageAndRescan("未在此设备上登陆，请登录后尝试。");
              } else {
                handleLoginToken(bean.token);
              }
            } else if ("url".equals(bean.type)) {
              if (bean.is_safe) {
                WebBrowserActivity.openUrl(bean.url);
                finish();
              } else {
                showMessageAndRescan(bean.reminder);
              }
            } else if ("text".equals(bean.type)) {
              showMessageAndRescan(bean.text);
            } else {
              showMessageAndRescan("不支持的类型");
            }
          }

          @Override
          public void onQrActionFailure(String message) {
            showMessageAndRescan(message);
          }
        };
        HttpManager.getInstance().post(request);
      } else {
        // Check mode parses the text locally. Text that is not a URL, or that is a URL on a host
        // not listed above, leads either to an error message or to the page opening in the
        // browser.
        try {
          URL url = new URL(result.getText());
          String host = url.getHost();
          // For example, host `a.trainapp.example` matches `HOST_COM`; a matching host whose text
          // has no `qr/` still just opens in the browser.
          if (isHostOrSubdomain(host, HOST_COM) || isHostOrSubdomain(host, HOST_CN) || isHostOrSubdomain(host, HOST_LOCAL)) {
            if (result.getText().contains("qr/")) {
              if (!UserAccout.isLogin()) {
                showMessageAndRescan("未在此设备上登陆，请登录后尝试。");
                return;
              }
              String qrcode = result.getText().substring(result.getText().indexOf("qr/"));
              String content = new String(Base64.decode(qrcode.substring(3), Base64.DEFAULT));
              try {
                JSONObject obj = new JSONObject(content);
                String type = obj.getString("type");
                // `type` is compared ignoring case; `login` reads the `token` field, and `train`
                // reads the field named `train` as the training id.
                if (type.equalsIgnoreCase(TYPE_LOGIN)) {
                  handleLoginToken(obj.getString("token"));
                } else if (type.equalsIgnoreCase(TYPE_TRAIN)) {
                  handleTrainingCode(obj.getString(TYPE_TRAIN));
                } else {
                  showMessageAndRescan("不支持该内容");
                }
              } catch (JSONException e) {
                showMessageAndRescan("不支持该内容");
                e.printStackTrace();
              }
            } else {
              WebBrowserActivity.openUrl(url.toString());
              finish();
            }
          } else {
            WebBrowserActivity.openUrl(url.toString());
            finish();
          }
        } catch (MalformedURLException e) {
          showMessageAndRescan("不支持该内容");
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
          showMessageAndRescan("不支持该内容");
          e.printStackTrace();
        }
      }

    } else {
      showMessageAndRescan("二维码内容为空");
    }
  }

  /**
   * Example: with domain `trainapp.example`, host `x.trainapp.example` matches through the dot
   * suffix, while `mytrainapp.example` does not, because the dot is required.
   */
  private static boolean isHostOrSubdomain(String host, String domain) {
    return host.equalsIgnoreCase(domain)
        || host.toLowerCase(java.util.Locale.ROOT).endsWith("." + domain.toLowerCase(java.util.Locale.ROOT));
  }

  private void handleLoginToken(String tk) {
    // Sends the scanned token with source `qr`. A confirmed token opens the login confirmation
    // screen; on failure the message is shown and the scanner closes.
    LoginTokenCheckRequest request = new LoginTokenCheckRequest(tk, "qr") {
      @Override
      public void onTokenConfirmed(String token) {
        loadingDialog.dismiss();
        LoginScannerActivity.start(CheckInScannerActivity.this, token);
        finish();
      }

      @Override
      public void onGetFailure(String message) {
        loadingDialog.dismiss();
        ToastUtils.getToast(message).show();
        finish();
      }
    };

    HttpManager.getInstance().postWithContext(this, request);
  }

  /**
   * Posts the sign type, id and QR token to the sign-up URL. The `final` copies let the anonymous
   * callback read `type` and `typeId`.
   */
  private void submitSignIn(String type, String typeId, final String url, String qr_token) {
    final String finalType = type;
    final String finaltypeId = typeId;
    RequestParams params = new UrlParamsRequest();
    params.put("type", type);
    params.put("id", typeId);
    params.put("qr_token", qr_token);
    JsonCallback callback = new JsonCallback(Constant.URL_POST_SIGN_UP_All, params) {
      @Override
      protected void onFailure(int errorCode, String errorMsg) {
        loadingDialog.dismiss();
        // On failure the preview resumes at once, without the one-second delay of
        // `showMessageAndRescan`, and the error is shown.
        if (scannerView != null) scannerView.resumeCameraPreview(CheckInScannerActivity.this);
        ToastUtils.showToast(errorMsg);
      }

      @Override
      protected void onSucceed(String data) {
        loadingDialog.dismiss();
        if (!isDetail) {
          if (Utils.processUrlJump(CheckInScannerActivity.this, url)) {
            // Every successful jump closes the scanner, but the success toast is shown only when
            // the sign type is not `exam`.
            if (!TextUtils.equals("exam", finalType)) {
              ToastUtils.getToast("签到成功").show();
            }
            finish();
          } else {
            showMessageAndRescan("不支持的类型");
          }
        } else {
          Intent intent = new Intent();
          intent.putExtra("id", finaltypeId);
          setResult(RESULT_OK, intent);
          finish();
        }
      }
    };
    HttpManager.getInstance().post(callback);
  }
}
