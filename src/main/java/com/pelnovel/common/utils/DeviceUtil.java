/*
 * Reads screen metrics, device ids and network addresses from Android system services and the
 * network interfaces. Each method is static and stands alone, and the MAC and IP lookups return
 * null rather than throw when nothing can be read.
 */
package com.pelnovel.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Facts about this device: screen, ids and addresses. */
public class DeviceUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 is
        // 5.0, giving 5, where a plain cast would truncate to 4.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getResolution(Context context) {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point;
    }

    /** The Wi-Fi MAC address, or null when it can't be read. */
    public static String getMACAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The IPv4 address this device goes out on (its first one that is not loopback), or null. */
    public static String GetOutNetIp() {
        try {
            // Interfaces and their addresses are walked in the order the system lists them and the
            // first non-loopback IPv4 wins, so with several networks up the result follows that
            // order.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A SocketException from the interface listing is logged through the app's Log, which
            // writes "null" for a null message, and the method then returns null.
            Log.e("DeviceUtil", e.getMessage());
        }
        return null;
    }
}
