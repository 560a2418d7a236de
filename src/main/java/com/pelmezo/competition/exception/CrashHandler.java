package com.pelmezo.competition.exception;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import com.pelmezo.competition.utils.Utils;

/**
 * Records an uncaught exception to crash/crash-<time>.log in the app's files, then hands it on
 * to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught in " + thread.getName(), ex);
		File dir = new File(context.getFilesDir(), "crash");
		dir.mkdirs();
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-"
					+ Utils.getMsgCurrentTime() + ".log")));
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
