/*
 * Describes a toast to show: the text plus a duration type, TIME_SHORT or TIME_LONG.
 */
package com.ixlevel.lib_audioselect.base.data;

public class ToastData {

    public static final int TIME_SHORT = 1;
    public static final int TIME_LONG = 2;

    /**
     * 显示时长的类型
     */
    private int timeType = TIME_SHORT;

    /**
     * 提示内容
     */
    private String content;

    /**
     * Leaves the duration type at its TIME_SHORT default.
     */
    public ToastData(String content) {
        this.content = content;
    }

    /**
     * The type is stored unchecked, so values other than 1 or 2 are kept as given.
     */
    public ToastData(int timeType, String content) {
        this.timeType = timeType;
        this.content = content;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
