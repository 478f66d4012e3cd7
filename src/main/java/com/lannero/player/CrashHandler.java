/*
 * Records uncaught exceptions. init installs the single instance as the process-wide default
 * handler and remembers the handler it replaced. When a thread dies, uncaughtException gathers the
 * package version and Build fields into infos. It writes them with the stack trace to a new file
 * in the log folder, then passes the exception on to the remembered handler, if any. The context
 * given to init is used for both steps, so init must run before a crash can be recorded.
 */
package com.lannero.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 未捕获异常处理：把设备信息和异常堆栈写入日志目录，再交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = CrashHandler.class.getSimpleName();

	private static CrashHandler instance = new CrashHandler();

	// 系统默认的 UncaughtException 处理类
	private Thread.UncaughtExceptionHandler defaultHandler;
	// init 时传入的 Context（此时 AppContext.getMyContext() 还是 null）
	private Context context;
	// 设备信息
	private Map<String, String> infos = new LinkedHashMap<String, String>();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// 已经注册过时保留原来的处理器，不把自己当成下一个处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report is collected and written to disk before the previous handler gets the
		// exception.
		collectDeviceInfo(context);
		saveCrashInfo2File(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 收集版本和设备信息
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			infos.put("versionName", String.valueOf(pi.versionName));
			infos.put("versionCode", String.valueOf(pi.versionCode));
		} catch (Exception e) {
			DfimLog.e(TAG, e.getMessage());
		}
		infos.put("MANUFACTURER", Build.MANUFACTURER);
		infos.put("BRAND", Build.BRAND);
		infos.put("MODEL", Build.MODEL);
		infos.put("DEVICE", Build.DEVICE);
		infos.put("PRODUCT", Build.PRODUCT);
		infos.put("RELEASE", Build.VERSION.RELEASE);
		infos.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
	}

	/**
	 * 保存错误报告文件，返回文件名，失败时返回 null
	 */
	public String saveCrashInfo2File(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		// infos is a LinkedHashMap, so lines come out in insertion order, with versionName first
		// when the package lookup succeeded.
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
		}
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer, true));
		sb.append(writer);

		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
		// The millisecond count after the second-resolution timestamp keeps two crashes within the
		// same second from sharing a name, giving names such as crash-<time>-<millis>.log.
		String fileName = "crash-" + time + "-" + System.currentTimeMillis() + ".log";
		String path = AppContext.getApplication(context).getLogFolder() + "/" + fileName;
		try (FileOutputStream fos = new FileOutputStream(path)) {
			fos.write(sb.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			DfimLog.e(TAG, e.getMessage());
			return null;
		}
		return fileName;
	}
}
