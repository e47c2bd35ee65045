// Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk, social sharing; not served by any registry): the platform name passed to ShareSDK.getPlatform and its ShareParams.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
