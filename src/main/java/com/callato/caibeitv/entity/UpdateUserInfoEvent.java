/*
 * Carries one boolean flag, false until setCommitApplyTeacher runs; the class does not implement
 * Serializable.
 */
package com.callato.caibeitv.entity;

public class UpdateUserInfoEvent {
    //是否提交了申请老师

    private boolean commitApplyTeacher;

    public boolean isCommitApplyTeacher() {
        return commitApplyTeacher;
    }

    public void setCommitApplyTeacher(boolean commitApplyTeacher) {
        this.commitApplyTeacher = commitApplyTeacher;
    }
}
