// Stand-in for the Alipay SDK's AliPay (com.alipay.android.app.sdk, billing; not served by any registry): no payment is made; pay() answers at once, unpaid, as a payment the user cancelled (resultStatus 6001), and nothing is sent to the handler.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    private static final String CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";

    public AliPay(Activity activity, Handler handler) {
    }

    public String pay(String orderInfo) {
        return CANCELLED;
    }
}
