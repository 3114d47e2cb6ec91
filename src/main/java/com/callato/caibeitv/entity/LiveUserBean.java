/*
 * Public-field record for a live participant, with an id, name, avatar and guest flag. presenterOf
 * builds one from a LiveBean.
 */
package com.callato.caibeitv.entity;

public class LiveUserBean {
    public boolean isGuest;
    public String id;
    public String name;
    public String avatar;

    /** The live's presenter, as the presenter card shows them. */
    public static LiveUserBean presenterOf(LiveBean liveBean) {
        LiveUserBean user = new LiveUserBean();
        // The id comes from liveBean.userId, not from teacher_id, while the avatar and name come
        // from the teacher fields.
        user.id = liveBean.userId;
        user.avatar = liveBean.teacherHead;
        user.name = liveBean.teacherName;
        // The presenter is always marked as not a guest.
        user.isGuest = false;
        return user;
    }
}
