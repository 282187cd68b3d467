/*
 * Wraps a single int code. PAY_SUCCESS (2) and UPDATE_USER_INFO (3) are its named values, though
 * any int is accepted.
 */
package com.ixlevel.lib_audioselect.base.data;

public class OtherCodeData {

    /**
     * 其他的状态码
     */

    /**
     * 支付成功
     */
    public final static int PAY_SUCCESS = 2;

    /**
     * 更新用户信息
     */
    public final static int UPDATE_USER_INFO = 3;


    /**
     * 其他状态
     */
    private int code;

    public OtherCodeData(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int status) {
        this.code = status;
    }
}
