// Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk, social sharing; not served by any registry): the callbacks of a share; the offline Platform only ever calls onError.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
