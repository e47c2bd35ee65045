package com.pelnovel.common.utils;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;

/** The app server's addresses: the server setting (string app_server) followed by the request's code. */
public class HooPhoneConstant {
    public static String getURL(int code) {
        return BaseApplication.getInstance().getString(R.string.app_server) + code;
    }
}
