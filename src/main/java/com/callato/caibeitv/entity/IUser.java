package com.callato.caibeitv.entity;

/**
 * @describe 用户接口
 */

public interface IUser {
    /**
     * @return 用户ID
     */
    public String getId();

    /**
     * @return 显示名称
     */
    public String getDisplayName();

    /**
     * @return 头像地址
     */
    public String getAvatarFilePath();
}
