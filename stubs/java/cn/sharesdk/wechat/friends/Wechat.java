// Stand-in for ShareSDK's WeChat chat platform (cn.sharesdk, social sharing; not served by any registry): only the platform name passed to ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
