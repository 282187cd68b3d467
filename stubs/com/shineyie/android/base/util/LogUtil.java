// Stand-in for the maker's base library's LogUtil (not served by any registry): writes to android.util.Log.
package com.shineyie.android.base.util;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
