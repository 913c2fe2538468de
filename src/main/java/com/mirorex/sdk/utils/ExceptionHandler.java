/*
 * Installs one shared process-wide uncaught-exception handler and remembers the previous one. On a
 * crash it logs the stack trace, writes a dump file, then calls the previous handler.
 */
package com.mirorex.sdk.utils;

import android.content.Context;

import com.mirorex.sdk.tools.Loggers;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The Java side of the dummy bug tool: an uncaught exception is written to
 * <work dir>/dump/java_<time>.txt and to the log, then handed to the handler that was in place.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static ExceptionHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static synchronized ExceptionHandler getInstance() {
		if (instance == null) {
			instance = new ExceptionHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Without this check a second init would store this handler as defaultHandler, and
		// uncaughtException would then call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		Loggers.writeLog("uncaught exception in " + thread.getName() + ": " + trace);
		// A failed dump write is only printed, so the previous handler below still runs.
		try {
			File dir = new File(ConstUtil.mStrWorkDir, "dump");
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, "java_" + System.currentTimeMillis() + ".txt"));
			writer.write(context.getPackageName() + " " + thread.getName() + "\n" + trace);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The earlier handler's own behaviour runs after the dump, so installing this one adds
		// output without dropping that step.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
