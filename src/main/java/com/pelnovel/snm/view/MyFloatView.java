package com.pelnovel.snm.view;

import android.content.Context;
import android.widget.ImageView;

/** The floating remote-control icon that BaseApplication lays over other windows. */
public class MyFloatView extends ImageView {
    public MyFloatView(Context context) {
        super(context);
    }
}
