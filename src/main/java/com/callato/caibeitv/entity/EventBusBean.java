/*
 * Carries a set of boolean flags, each marking one event such as a login, a task submission or a
 * refresh of a list, through plain accessors. Several flags can be set on one instance at once,
 * and nothing here ties them together or clears them. One flag, isIssueCommonTaskSuccess, is read
 * and written through boxed Boolean methods, although its field is a primitive.
 */
package com.callato.caibeitv.entity;

public class EventBusBean {
	/**
	 * Every field is a primitive boolean, so a new instance reads false for every flag until a
	 * setter turns one on.
	 */
	private boolean isLoginSuccess;
	//发起通用任务成功
	private boolean isIssueCommonTaskSuccess;
	//发起自定义任务成功
	private boolean isIssueCustonTaskSuccess;
	//提交任务成功
	private boolean isSubmitTaskSuccess;
	//派单任务刷新
	private boolean isRefreshAllTask;
	//我的任务刷新
	private boolean isRefreshMyTask;
	//培训圈刷新
	private boolean isRefreshCommunity;
	//已审核
	private boolean isExaminedSuccess;
	//绑定手机
	private boolean bindPhoneSuccess;
	private boolean selectProjectFinish;
	//刷新提问&回答
	private boolean isRefreshQuestionAndAnswer;
	//刷新消息列表
	private boolean refreshMessage;
	//报名成功
	private boolean signUpSuccess;
	//申请老师消息推送
	private boolean applyTeacherMessage;
	
	/**
	 * Returns the primitive field autoboxed to a Boolean, so the result is never null even though
	 * the type allows null.
	 */
	public Boolean getIssueCommonTaskSuccess() {
		return isIssueCommonTaskSuccess;
	}
	
	public boolean isApplyTeacherMessage() {
		return applyTeacherMessage;
	}
	
	public boolean isBindPhoneSuccess() {
		return bindPhoneSuccess;
	}
	
	public boolean isExaminedSuccess() {
		return isExaminedSuccess;
	}
	
	public boolean isIssueCustonTaskSuccess() {
		return isIssueCustonTaskSuccess;
	}
	
	/**
	 * The getter and setter names drop the field's own "is" prefix, so JavaBeans-style tools see
	 * this flag as the property loginSuccess. Most other flags here are named the same way.
	 */
	public boolean isLoginSuccess() {
		return isLoginSuccess;
	}
	
	public boolean isRefreshAllTask() {
		return isRefreshAllTask;
	}
	
	public boolean isRefreshCommunity() {
		return isRefreshCommunity;
	}
	
	public boolean isRefreshMessage() {
		return refreshMessage;
	}
	
	public boolean isRefreshMyTask() {
		return isRefreshMyTask;
	}
	
	public boolean isRefreshQuestionAndAnswer() {
		return isRefreshQuestionAndAnswer;
	}
	
	public boolean isSelectProjectFinish() {
		return selectProjectFinish;
	}

	public boolean isSignUpSuccess() {
		return signUpSuccess;
	}
	
	public boolean isSubmitTaskSuccess() {
		return isSubmitTaskSuccess;
	}

	public void setApplyTeacherMessage(boolean applyTeacherMessage) {
		this.applyTeacherMessage = applyTeacherMessage;
	}
	
	public void setBindPhoneSuccess(boolean bindPhoneSuccess) {
		this.bindPhoneSuccess = bindPhoneSuccess;
	}
	
	public void setExaminedSuccess(boolean isExaminedSuccess) {
		this.isExaminedSuccess = isExaminedSuccess;
	}
	
	/**
	 * The Boolean argument is unboxed when it is assigned to the primitive field, so passing null
	 * throws NullPointerException instead of clearing the flag.
	 */
	public void setIssueCommonTaskSuccess(Boolean isIssueCommonTaskSuccess) {
		this.isIssueCommonTaskSuccess = isIssueCommonTaskSuccess;
	}
	
	public void setIssueCustonTaskSuccess(boolean isIssueCustonTaskSuccess) {
		this.isIssueCustonTaskSuccess = isIssueCustonTaskSuccess;
	}
	
	public void setLoginSuccess(boolean isLoginSuccess) {
		this.isLoginSuccess = isLoginSuccess;
	}
	
	public void setRefreshAllTask(boolean isRefreshAllTask) {
		this.isRefreshAllTask = isRefreshAllTask;
	}
	
	public void setRefreshCommunity(boolean isRefreshCommunity) {
		this.isRefreshCommunity = isRefreshCommunity;
	}
	
	public void setRefreshMessage(boolean refreshMessage) {
		this.refreshMessage = refreshMessage;
	}
	public void setRefreshMyTask(boolean isRefreshMyTask) {
		this.isRefreshMyTask = isRefreshMyTask;
	}

	public void setRefreshQuestionAndAnswer(boolean isRefreshQuestionAndAnswer) {
		this.isRefreshQuestionAndAnswer = isRefreshQuestionAndAnswer;
	}

	public void setSelectProjectFinish(boolean selectProjectFinish) {
		this.selectProjectFinish = selectProjectFinish;
	}
	
	public void setSignUpSuccess(boolean signUpSuccess) {
		this.signUpSuccess = signUpSuccess;
	}

	public void setSubmitTaskSuccess(boolean isSubmitTaskSuccess) {
		this.isSubmitTaskSuccess = isSubmitTaskSuccess;
	}
	
}
