/*
 * Logs an uncaught exception's stack trace, sends it to LogicSystem.crashReport, then passes the
 * exception on to the handler that was the default when this object was built.
 */
package com.pelnovel.snm;

import android.content.Context;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.logic.LogicSystem;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Reports an uncaught exception to the app server, then lets the former handler end the app. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read when the object is built, so building it before installing it as default keeps the
     * previous handler rather than this one.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        Log.e("CrashHandler", trace.toString());
        LogicSystem.crashReport(trace.toString());
        // With no earlier handler the method returns after reporting and does not end the app
        // itself.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
