/*
 * Carries an id, display name and avatar, set once by the constructor, and exposes them through
 * the IUser getters.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * The sender of a chat message.
 */
public class MCUser implements Serializable, IUser {
    public String id;
    public String displayName;
    public String avatar;

    public MCUser(String id, String displayName, String avatar) {
        this.id = id;
        this.displayName = displayName;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the avatar field unchanged under the IUser file-path name; no path check or
     * conversion happens here.
     */
    @Override
    public String getAvatarFilePath() {
        return avatar;
    }
}
