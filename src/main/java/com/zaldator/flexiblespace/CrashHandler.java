/*
 * Installs one shared handler for exceptions that no thread catches. init records whichever
 * default handler was set before and puts itself in that place. When a thread dies,
 * uncaughtException first writes the device model, Android release, thread name and stack trace to
 * a new file under ArgsConstants.LOGFILE. It then passes the same thread and exception to the
 * recorded handler.
 */
package com.zaldator.flexiblespace;

import android.content.Context;
import android.os.Build;

import com.zaldator.flexiblespace.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's uncaught-exception handler: writes a report under ArgsConstants.LOGFILE, then hands
 * the exception on to the handler that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	/**
	 * Null when no default handler existed at init; a crash is then only written to file.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler its own successor.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report is written before delegating, because the previous handler may end the
		// process.
		saveReport(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveReport(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		printer.println(Build.MODEL + " Android " + Build.VERSION.RELEASE + " thread " + thread.getName());
		ex.printStackTrace(printer);
		printer.flush();
		File dir = new File(ArgsConstants.LOGFILE);
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			// Each crash gets its own file named by the millisecond clock, such as crash-12345.log
			// for 12345. If mkdirs could not make the directory, opening the file fails and lands
			// in the catch, so the previous handler is still called.
			out = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
			out.write(writer.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtils.log("CrashHandler", "写入崩溃日志失败：" + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
