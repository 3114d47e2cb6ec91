/*
 * Lets the user apply to join a company, then follow or withdraw the application. The static start
 * first fetches the user's current application status behind a progress dialog and opens the
 * screen only after that, passing the result as a serializable extra. onCreate reads that extra
 * before initViews, because fillForm needs it. If the stored bean has a company id, fillForm locks
 * the form and shows the audit status. Withdrawing unlocks the form, and a successful submission
 * replaces applyInfo and runs fillForm again. The chosen department comes back from
 * SearchDepartmentActivity through onActivityResult and is kept in departmentSelection until
 * submit.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ApplyInfoBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.ApplyJoinCompanyCallback;
import com.callato.caibeitv.network.request.ApplyJoinCompanyStatusRequest;
import com.callato.caibeitv.network.request.CancelJoinCompanyRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.ToastUtils;

import java.util.HashMap;

public class ApplyJoinCompanyActivity extends BaseOneActivity {
    /**
     * Key shared by start, which writes the extra, and onCreate, which reads it.
     */
    private static final String APPLY_INFO_EXTRA = "ApplyInfoBean";
    // 提交按钮
    private View applyButton;
    // 企业名称输入框
    private EditText companyNameInput;
    // 企业id输入框
    private EditText companyIdInput;
    // 用户名输入框
    private EditText userNameInput;
    // 部门按钮
    private EditText departmentInput;
    // 提交状态
    private TextView submitStatusText;
    // 取消加入文本
    private TextView cancelApplyText;
    // loading框
    private Dialog loadingDialog;
    // 申请加入信息
    private ApplyInfoBean applyInfo;

    /**
     * Replaced by the map the department search returns: its "name" fills the department field,
     * and its "group_id" wins over the stored department id when submitting.
     */
    private HashMap<String, String> departmentSelection = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_join_company);
        Intent intent = getIntent();
        // Must be set before initViews, since fillForm reads applyInfo's fields.
        applyInfo = (ApplyInfoBean) intent.getSerializableExtra(APPLY_INFO_EXTRA);
        initViews();
    }

    public static void start(final Context context) {
        // The dialog uses the caller's context because this activity does not exist yet. Both
        // outcomes dismiss it.
        final Dialog loadingDialog = DialogUtils.createProgressDialog(context);
        loadingDialog.show();
        ApplyJoinCompanyStatusRequest request = new ApplyJoinCompanyStatusRequest() {
            @Override
            public void onGetFailed(String msg) {
                loadingDialog.dismiss();
                ToastUtils.showSingleLongToast(msg);
            }

            @Override
            public void onGetSuccess(ApplyInfoBean applyInfoBean) {
                loadingDialog.dismiss();

                Intent intent = new Intent(context, ApplyJoinCompanyActivity.class);
                // The whole status bean is handed over, so the screen needs no request of its own
                // to show the current state.
                intent.putExtra(APPLY_INFO_EXTRA, applyInfoBean);
                context.startActivity(intent);
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * 初始化视图事件
     */
    private void initViews() {
        cancelApplyText = (TextView) findViewById(R.id.tv_cancel_apply);
        companyNameInput = (EditText) findViewById(R.id.et_company_name);
        companyIdInput = (EditText) findViewById(R.id.et_company_id);
        userNameInput = (EditText) findViewById(R.id.et_user_name);
        departmentInput = (EditText) findViewById(R.id.et_company_apartment);
        submitStatusText = (TextView) findViewById(R.id.tv_apply_course);
        applyButton = findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApply();
            }
        });
        companyIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the company id clears the department, because a department picked
                // for another company no longer applies. fillForm sets the company id before the
                // department for this reason; otherwise the department it restores would be wiped.
                departmentInput.setText("");
            }
        });
        cancelApplyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancel();
            }
        });

        departmentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The department field works as a button. The search is per company, so it opens
                // only once a company id has been entered.
                String companyId = companyIdInput.getText().toString();
                if (!TextUtils.isEmpty(companyId)) {
                    SearchDepartmentActivity.Companion.start(ApplyJoinCompanyActivity.this, companyId);
                } else {
                    ToastUtils.showSingletonToast(R.string.company_first);
                }
            }
        });

        fillForm();
    }

    /**
     * 显示申请界面
     */
    private void fillForm() {
        // An empty company id means there is no application yet, so the form stays editable.
        if (!TextUtils.isEmpty(applyInfo.company_id)) {
            lockInputs();
            companyNameInput.setText(applyInfo.company_name);
            companyIdInput.setText(applyInfo.company_id);
            userNameInput.setText(applyInfo.real_name);
            departmentInput.setText(applyInfo.department);

            // 1 is shown as pending and 2 as rejected. Both 3 and 4 are shown as approved and hide
            // the withdraw option. Any other value leaves the status text unchanged.
            switch (applyInfo.audit_status) {
                case 1:
                    submitStatusText.setText("审核中,请耐心等待");
                    break;
                case 2:
                    submitStatusText.setText("你的申请被拒绝");
                    break;
                case 3:
                case 4:
                    submitStatusText.setText("你的申请已经通过");
                    cancelApplyText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void confirmCancel() {
        // The first listener only closes the dialog; the second also withdraws the application.
        DialogUtils.showConfirmDialog(ApplyJoinCompanyActivity.this, getString(R.string.cancel_apply_tips), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelApply();
            }
        });
    }

    /**
     * 取消加入
     */
    private void cancelApply() {
        showLoading();
        // Withdraws by the apply_id of the bean passed at start, or of the bean returned by the
        // last successful submit.
        CancelJoinCompanyRequest cancelRequest = new CancelJoinCompanyRequest(applyInfo.apply_id) {
            @Override
            public void onCancelFailure(String msg) {
                ToastUtils.showSingletonToast(msg);
                dismissLoading();
            }

            @Override
            public void onGetSuc() {
                dismissLoading();
                // The form is unlocked but applyInfo is kept, so the old values stay in the fields
                // for editing.
                unlockInputs();
            }
        };
        HttpManager.getInstance().post(cancelRequest);
    }


    /**
     * 提交申请
     */
    private void submitApply() {
        ApplyInfoBean bean = new ApplyInfoBean();
        bean.company_name = companyNameInput.getEditableText().toString();
        bean.company_id = companyIdInput.getEditableText().toString();
        bean.department = departmentInput.getEditableText().toString();
        bean.real_name = userNameInput.getEditableText().toString();
        // Example: after picking a department with group_id "35", "35" is sent. If no department
        // was picked on this screen, the stored department_id is reused.
        if (!TextUtils.isEmpty(departmentSelection.get("group_id"))) {
            bean.department_id = departmentSelection.get("group_id");
        } else {
            bean.department_id = applyInfo.department_id;
        }
        // All four text fields must be filled in; department_id is not checked.
        if (!TextUtils.isEmpty(bean.company_name) && !TextUtils.isEmpty(bean.company_id) &&
                !TextUtils.isEmpty(bean.department) && !TextUtils.isEmpty(bean.real_name)) {
            showLoading();
            ApplyJoinCompanyCallback callback = new ApplyJoinCompanyCallback(bean) {
                @Override
                public void onApplyFailure(String msg) {
                    ToastUtils.showSingletonToast(msg);
                    dismissLoading();
                }

                @Override
                public void onApplySuccess(ApplyInfoBean info) {
                    // The returned bean becomes the current state, so a later withdrawal uses its
                    // apply_id.
                    applyInfo = info;
                    fillForm();
                    dismissLoading();
                }
            };
            HttpManager.getInstance().post(callback);
        } else {
            ToastUtils.showSingletonToast("所有项目都必须填写！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results that carry the department search's request code.
        if (requestCode == SearchDepartmentActivity.Companion.getRequestCode()) {
            if (resultCode == RESULT_OK) {
                // Replaces the whole map, so a new choice's id and name both override the earlier
                // ones.
                departmentSelection = (HashMap<String, String>) data.getSerializableExtra("RESULT");
                departmentInput.setText(departmentSelection.get("name"));
            }
        }
    }

    /**
     * 锁定输入框
     */
    private void lockInputs() {
        companyNameInput.setEnabled(false);
        companyIdInput.setEnabled(false);
        companyIdInput.setEnabled(false);
        userNameInput.setEnabled(false);
        departmentInput.setEnabled(false);
        applyButton.setEnabled(false);

        // In the locked state the status line is visible but disabled, and the withdraw option is
        // shown.
        submitStatusText.setVisibility(View.VISIBLE);
        submitStatusText.setEnabled(false);
        cancelApplyText.setVisibility(View.VISIBLE);
    }


    /**
     * 解除锁定输入框
     */
    private void unlockInputs() {
        companyNameInput.setEnabled(true);
        companyIdInput.setEnabled(true);
        companyIdInput.setEnabled(true);
        userNameInput.setEnabled(true);
        departmentInput.setEnabled(true);
        applyButton.setEnabled(true);

        // After a withdrawal, the status line goes back to the apply label and the withdraw option
        // is hidden.
        submitStatusText.setVisibility(View.VISIBLE);
        submitStatusText.setEnabled(true);
        cancelApplyText.setVisibility(View.GONE);
        submitStatusText.setText(R.string.apply_join_company);
    }

    /**
     * 隐藏加载框
     */
    private void dismissLoading() {
        // Guards against a call made before showLoading has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示加载框
     */
    private void showLoading() {
        // Created on first use and then reused, so repeated loads share one dialog.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        loadingDialog.show();
    }
}
