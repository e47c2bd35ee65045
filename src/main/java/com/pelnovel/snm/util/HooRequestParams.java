package com.pelnovel.snm.util;

import com.loopj.android.http.RequestParams;

import java.util.LinkedHashMap;

/** The form parameters of an app-server request, taken from the map its caller builds. */
public class HooRequestParams extends RequestParams {

    public HooRequestParams(LinkedHashMap<String, String> params) {
        super(params);
    }
}
