/*
 * Runs the update flow in steps. checkUpdate posts the installed version, and the reply decides
 * between reporting no update and showing the dialog. A chosen download runs on its own thread,
 * writing the APK to app storage, and installApk hands that file to the package installer. State
 * shared across the steps lives in the instance: updateInfo is set only when a newer version is
 * found and is read by the dialog and the download, whereFrom picks between start and settings
 * behaviour, and isReturn lets another thread stop the download. setmHandler must be called before
 * checkUpdate for any messages to arrive.
 */
package com.pelnovel.snm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.SystemUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.UpdateInfo;
import com.pelnovel.snm.view.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

/**
 * Checks the app server for a newer version, asks the user through UpdateDialog, downloads the APK
 * and installs it, telling the caller's handler how it goes.
 * <p>
 * Request: POST getURL(10006) with form parameters versionCode (the installed versionCode, as
 * text) and versionName (the installed versionName). Reply body ({@link UpdateInfo}): versionCode
 * (int, the newest), versionName, downloadUrl (GET gives the APK), description (what is new, shown
 * in the dialog), forceUpdate (JSON boolean: the user may not skip it). An empty body, or a
 * versionCode not above the installed one, means there is no update.
 * <p>
 * Handler messages: 20 no update, 21 download progress (obj Integer 0..100; the first one, 0,
 * opens the caller's progress dialog), 22 download done, 23 download failed, 25 go on to the main
 * screen (the start only: the user put the update off, or an optional download failed).
 */
public class UpdateUtil {

    private static final String TAG = "UpdateUtil";
    /**
     * Message codes sent to the caller's handler; the caller must switch on these same numbers.
     */
    private static final int UPDATE_NOT = 20;
    private static final int UPDATE_VALUE = 21;
    private static final int UPDATE_FINISH = 22;
    private static final int UPDATE_FAIL = 23;
    private static final int UPDATE_GO_MAIN = 25;
    /** setWhereFrom value of the settings screen. */
    private static final int FROM_SETTING = 1;

    /**
     * Held for the life of this object and used for version lookups, dialogs, toasts and
     * runOnUiThread.
     */
    private Activity mActivity;
    /**
     * May stay null, and send then drops every message without notice.
     */
    private Handler mHandler;
    /**
     * Zero unless setWhereFrom is called, which counts as the start path; only FROM_SETTING (1)
     * switches to settings behaviour.
     */
    private int whereFrom;
    /**
     * Volatile because the UI thread sets it while the download thread reads it after each buffer;
     * without it the loop might not see the stop.
     */
    private volatile boolean isReturn = false;
    /**
     * Set only when a check finds a newer version. The dialog and the download read it, so neither
     * may run before a successful check.
     */
    private UpdateInfo updateInfo;

    public UpdateUtil(Activity activity) {
        this.mActivity = activity;
    }

    public void setmHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setWhereFrom(int whereFrom) {
        this.whereFrom = whereFrom;
    }

    /** true stops a running download; the partial file is deleted. */
    public void setReturn(boolean isReturn) {
        this.isReturn = isReturn;
    }

    /**
     * The reply listener runs later, so the outcome always arrives as a handler message, a dialog
     * or a toast, never as a return value.
     */
    public void checkUpdate() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // getVersionCode returns 0 when the lookup fails, so any server version above 0 then
        // counts as newer.
        map.put("versionCode", String.valueOf(getVersionCode(mActivity)));
        map.put("versionName", SystemUtil.getVersionName(mActivity));
        ResponseHandler<UpdateInfo> responseHandler = new ResponseHandler<UpdateInfo>(UpdateInfo.class);
        responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {

            // The start, progress and end callbacks do nothing; only success and error decide the
            // outcome.
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onSuccess(HooHttpResponse response) {
                // A missing header or any non-zero rc is handled as a failed check, not as no
                // update.
                if (response.getHeader() == null || response.getHeader().getRc() != 0) {
                    Log.e(TAG, "检查更新失败");
                    checkFailed();
                    return;
                }
                UpdateInfo info = (UpdateInfo) response.getBody();
                // All three conditions must hold to offer the update. With 41 installed, a reply
                // of 42 with a URL shows the dialog, while a reply of 41, or 42 with an empty URL,
                // sends 20.
                if (info != null && info.getVersionCode() > getVersionCode(mActivity)
                        && !TextUtils.isEmpty(info.getDownloadUrl())) {
                    updateInfo = info;
                    showUpdateDialog();
                } else {
                    send(UPDATE_NOT, null);
                }
            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                Log.e(TAG, "检查更新网络错误：" + statusCode);
                checkFailed();
            }

            @Override
            public void onEnd() {
            }
        });
        HttpUtil.post(HooPhoneConstant.getURL(10006), new HooRequestParams(map), responseHandler);
    }

    /** Starts the downloaded APK's installation. */
    public void installApk(Context context) {
        // Uses the same file path the download writes, so it only works after a download has
        // finished; a missing file is logged and nothing else happens.
        File apk = getApkFile(context);
        if (!apk.exists()) {
            Log.e(TAG, "安装包不存在：" + apk);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds a content URI through FileProvider with the authority packageName.fileprovider;
        // getUriForFile throws if no provider with that authority covers the file's folder.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    // The start goes on as if there were no update; the settings screen tells the user.
    private void checkFailed() {
        // From settings the user sees a toast and no message is sent; from the start, 20 lets the
        // launch continue.
        if (whereFrom == FROM_SETTING) {
            T.showShort(mActivity, R.string.update_check_failed);
        } else {
            send(UPDATE_NOT, null);
        }
    }

    private void showUpdateDialog() {
        // A finishing activity cannot show a dialog, so the offer is dropped and no message is
        // sent.
        if (mActivity.isFinishing()) {
            return;
        }
        final UpdateDialog dialog = new UpdateDialog(mActivity);
        dialog.show();
        // A null description becomes empty so the formatted message does not print null.
        String description = updateInfo.getDescription() == null ? "" : updateInfo.getDescription();
        dialog.setMessage(mActivity.getString(R.string.update_dialog_message,
                updateInfo.getVersionName(), description));
        View.OnClickListener startListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownload();
            }
        };
        String now = mActivity.getString(R.string.update_button_now);
        // A forced update gets only the start button, and no later button is added.
        if (updateInfo.isForceUpdate()) {
            dialog.setNewButton(now, startListener);
        } else {
            dialog.setPositiveButton(now, startListener);
            dialog.setNegativeButton(mActivity.getString(R.string.update_button_later),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Putting the update off from settings just closes the dialog; from
                            // the start, 25 lets the launch go on.
                            if (whereFrom != FROM_SETTING) {
                                send(UPDATE_GO_MAIN, null);
                            }
                        }
                    });
        }
    }

    private void startDownload() {
        // Cleared before each start so that a stop requested during an earlier download does not
        // end this one at once.
        isReturn = false;
        SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
        // Records when the download started and which version it fetches before any byte arrives.
        share.setUpdateTime(DateUtil.getCurrDate("yyyyMMddHHmmss"));
        share.setUpgradeVersionNo(updateInfo.getVersionName());
        // Progress 0 is sent first from the calling thread so the caller can open its progress
        // dialog before the worker starts.
        send(UPDATE_VALUE, 0);
        // The download blocks on the network, so it runs off the UI thread, and its messages reach
        // the UI through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        File apk = getApkFile(mActivity);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        // Becomes true only after the whole body is written and flushed. Otherwise the finally
        // block deletes the file, so a stopped or failed download leaves no partial APK.
        boolean done = false;
        try {
            conn = (HttpURLConnection) new URL(updateInfo.getDownloadUrl()).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // Any status other than 200 takes the same failure path as a network error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length, and progress messages are then skipped
            // until the final 100.
            int length = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long count = 0;
            int progress = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked after each read, so a stop takes effect within one buffer; returning
                // here skips all messages, and the finally block deletes the file.
                if (isReturn) {
                    return;
                }
                out.write(buffer, 0, n);
                count += n;
                // Sends only when the whole percent changes. With a length of 1,000,000, a count
                // of 8,192 gives 0 and sends nothing, while 16,384 gives 1 and sends. count is a
                // long so that count*100 does not overflow for large files.
                if (length > 0 && (int) (count * 100 / length) != progress) {
                    progress = (int) (count * 100 / length);
                    send(UPDATE_VALUE, progress);
                }
            }
            out.flush();
            done = true;
            // Stores the number of bytes written.
            BaseApplication.getInstance().getSharePreferenceUtil().setLength((int) count);
            // Guarantees a final 100, which matters when the length was unknown and no progress
            // was sent.
            if (progress != 100) {
                send(UPDATE_VALUE, 100);
            }
            send(UPDATE_FINISH, null);
        } catch (IOException e) {
            Log.e(TAG, "下载失败：" + e);
            // A failure after a stop was requested stays quiet. Otherwise the handler gets 23, and
            // the UI thread shows the toast and then offers the update again or moves on.
            if (!isReturn) {
                send(UPDATE_FAIL, null);
                // downloadFailed shows a toast and possibly a dialog, which must happen on the UI
                // thread, not on this worker.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadFailed();
                    }
                });
            }
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
            // Runs on every exit path, including the early return for a stop.
            if (!done) {
                apk.delete();
            }
        }
    }

    // At the start a forced update is offered again; an optional one is left for next time.
    private void downloadFailed() {
        T.showShort(mActivity, R.string.update_download_failed);
        // From settings, nothing follows the toast.
        if (whereFrom != FROM_SETTING) {
            if (updateInfo.isForceUpdate()) {
                showUpdateDialog();
            } else {
                send(UPDATE_GO_MAIN, null);
            }
        }
    }

    /**
     * Every handler message, from either thread, goes through here; the Handler delivers it on its
     * own looper.
     */
    private void send(int what, Object obj) {
        if (mHandler != null) {
            mHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private static File getApkFile(Context context) {
        // Falls back to the internal cache when getExternalFilesDir returns null because external
        // storage is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        // The name is fixed, so each download overwrites the last one and installApk finds the
        // file without being told the path.
        return new File(dir, "snm_update.apk");
    }

    @SuppressWarnings("deprecation")
    private static int getVersionCode(Context context) {
        try {
            // The int versionCode is deprecated in favour of a long code, but the int is what is
            // sent and compared here.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure gives 0, so a broken lookup makes every published version look newer.
            return 0;
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are swallowed so that closing one stream neither masks the
                // download's outcome nor stops the other closes.
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with it
            }
        }
    }
}
