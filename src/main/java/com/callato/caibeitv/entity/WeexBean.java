/*
 * Keeps one process-wide set of layout heights as ints, shared by every caller through
 * getInstance. Setters overwrite the values in place, and getters read the latest write.
 */
package com.callato.caibeitv.entity;

public class WeexBean {
    private int actionBarHeight; //actionbar 高度
    private int statusBarHeight; //状态栏高度
    private int contentHeight; //webview 内容高度
    private int navigationBarHeight; //底部导航栏高度
    /**
     * The explicit 0 matches the int default, so this reads 0 until setBottomEmptyHeight runs.
     */
    private int bottomEmptyHeight = 0; //根据后台设置 为底部留白的内容的 高度

    public int getBottomEmptyHeight() {
        return bottomEmptyHeight;
    }

    public void setBottomEmptyHeight(int bottomEmptyHeight) {
        this.bottomEmptyHeight = bottomEmptyHeight;
    }


    /**
     * Private, so the only instance is the one that Holder creates.
     */
    private WeexBean() {

    }

    /**
     * 单例类
     */

    private static class Holder{

        public final static WeexBean INSTANCE = new WeexBean();
    }

    /**
     * The JVM initialises Holder on the first call, which creates the instance once; every later
     * call returns that same object.
     */
    public static WeexBean getInstance(){
        return Holder.INSTANCE;
    }
    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public void setActionBarHeight(int actionBarHeight) {
        this.actionBarHeight = actionBarHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

}
