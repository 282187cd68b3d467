/*
 * Carries a loading-indicator request made of a status code, a tip text and a flag for whether to
 * show that text. The class defines LOADING_START and LOADING_STOP as the status values, but any
 * int is stored.
 */
package com.ixlevel.lib_audioselect.base.data;

public class LoadingData {


    /**
     * 开始展示
     */
    public static final int LOADING_START = 1001;

    /**
     * 结束展示
     */
    public static final int LOADING_STOP = 1002;


    /**
     * 状态
     */
    private int status;

    /**
     * 状态提示
     */
    private String loadingTips = "请等待...";

    /**
     * 是否展示状态提示
     */
    private boolean isShowTips = true;



    /**
     * Keeps the default tip text and leaves the tip shown.
     */
    public LoadingData(int status) {
        this.status = status;
    }


    /**
     * Replaces both defaults, storing a null tip as given.
     */
    public LoadingData(int status, String loadingTips, boolean showTips) {
        this.status = status;
        this.loadingTips = loadingTips;
        isShowTips = showTips;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLoadingTips() {
        return loadingTips;
    }

    public void setLoadingTips(String loadingTips) {
        this.loadingTips = loadingTips;
    }

    public boolean isShowTips() {
        return isShowTips;
    }

    public void setShowTips(boolean showTips) {
        isShowTips = showTips;
    }
}
