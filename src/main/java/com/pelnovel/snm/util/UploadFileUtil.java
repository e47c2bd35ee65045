/*
 * Sends one file and optional text fields as a multipart/form-data POST on a new thread, reporting
 * size, progress and outcome to a listener. uploadFile checks the path on the caller's thread;
 * upload then writes each field part, the file part's header, the file bytes in 8 KB chunks and
 * the closing boundary, and reads the reply. The single shared instance holds one listener, which
 * each uploadFile call captures when it starts.
 */
package com.pelnovel.snm.util;

import com.google.gson.JsonObject;
import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads one file with form fields as a multipart/form-data POST on its own thread; the listener
 * gets the file size, the bytes sent so far and the server's raw reply. When the upload fails the
 * reply is an envelope {"response":{"header":{"rc":-1,"rm":why}}} of the app server's shape.
 */
public class UploadFileUtil {

    private static final String TAG = "UploadFileUtil";
    /** The server answered HTTP 200; the message is its reply. */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    /** The file is not there. */
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    /** The request failed or the server did not answer HTTP 200. */
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    /**
     * The server splits parts on this string, so it must not occur inside a field value or the
     * file's bytes.
     */
    private static final String BOUNDARY = "----SnmUploadBoundary7MA4YWxkTrZu0gW";
    private static final String LINE_END = "\r\n";
    private static UploadFileUtil uploadUtil;
    private OnUploadProcessListener onUploadProcessListener;

    private UploadFileUtil() {
    }

    public static synchronized UploadFileUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadFileUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    public void uploadFile(final String filePath, final String fileKey, final String url,
            final Map<String, String> params) {
        // A null path becomes an empty one, which isFile rejects, so it is reported as a missing
        // file rather than throwing.
        final File file = new File(filePath == null ? "" : filePath);
        // Captured now, so a later setOnUploadProcessListener on the shared instance does not
        // redirect this upload's callbacks.
        final OnUploadProcessListener listener = onUploadProcessListener;
        if (!file.isFile()) {
            // This outcome arrives on the caller's thread; all later ones arrive on the upload
            // thread, so listeners that touch views must post to the main thread.
            done(listener, UPLOAD_FILE_NOT_EXISTS_CODE, envelope(R.string.upload_file_missing));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(file, fileKey, url, params, listener);
            }
        }).start();
    }

    private void upload(File file, String fileKey, String url, Map<String, String> params,
            OnUploadProcessListener listener) {
        HttpURLConnection conn = null;
        FileInputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // Chunked streaming sends the body as it is written, so a large file is not buffered
            // whole to compute a Content-Length.
            conn.setChunkedStreamingMode(8192);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each field is a part of its own: boundary line, disposition header, blank
                    // line, value, CRLF. A null value is sent as empty.
                    out.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END + (entry.getValue() == null ? "" : entry.getValue()) + LINE_END)
                            .getBytes("UTF-8"));
                }
            }
            // The blank line ends the file part's headers; the raw file bytes follow directly.
            out.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                    + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            if (listener != null) {
                listener.initUpload((int) file.length());
            }
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            // Running total for the listener; for a 20000-byte file whose reads fill the buffer it
            // reports 8192, 16384, then 20000.
            int sent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sent += n;
                if (listener != null) {
                    listener.onUploadProcess(sent);
                }
            }
            // The CRLF ends the file data, and the trailing "--" marks the last boundary.
            out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();
            // Blocks until the server answers; only 200 is success, so another 2xx such as 201 is
            // reported as a server error.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // If reading the reply throws, the catch below reports a failure instead, so done
                // is not called twice.
                done(listener, UPLOAD_SUCCESS_CODE, read(conn.getInputStream()));
            } else {
                Log.e(TAG, "上传失败 HTTP " + code);
                done(listener, UPLOAD_SERVER_ERROR_CODE, envelope(R.string.upload_failed));
            }
        } catch (IOException e) {
            // Connect, write and reply-read IOExceptions all end here; the listener gets only the
            // generic message, not the exception text.
            Log.e(TAG, "上传失败：" + e);
            done(listener, UPLOAD_SERVER_ERROR_CODE, envelope(R.string.upload_failed));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // already read
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void done(OnUploadProcessListener listener, int code, String message) {
        if (listener != null) {
            listener.onUploadDone(code, message);
        }
    }

    /**
     * Buffers the whole reply in memory and decodes it as UTF-8 whatever charset the server
     * declares, then closes the stream.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /**
     * The message text comes from the app's string resources, so it follows the device language.
     */
    private static String envelope(int messageId) {
        JsonObject header = new JsonObject();
        header.addProperty("rc", -1);
        header.addProperty("rm", BaseApplication.getInstance().getString(messageId));
        JsonObject response = new JsonObject();
        response.add("header", header);
        JsonObject root = new JsonObject();
        root.add("response", response);
        return root.toString();
    }

    public interface OnUploadProcessListener {
        /** code is one of the UPLOAD_*_CODE values, message the server's raw reply. */
        void onUploadDone(int responseCode, String message);

        /** Bytes of the file sent so far. */
        void onUploadProcess(int uploadSize);

        /** Size of the file in bytes, before it is sent. */
        void initUpload(int fileSize);
    }
}
