/*
 * Logging contract matching android.util.Log's levels: verbose, debug, info, warn and error. Each
 * level takes a tag and a message, with an optional Throwable, and returns an int.
 */
package com.dalrorex.gaea.view.photoview.log;

/**
 * Default interface to logging.
 */
public interface Logger {

	public int v(String tag, String msg);

	public int v(String tag, String msg, Throwable tr);

	public int d(String tag, String msg);

	public int d(String tag, String msg, Throwable tr);

	public int i(String tag, String msg);

	public int i(String tag, String msg, Throwable tr);

	public int w(String tag, String msg);

	public int w(String tag, String msg, Throwable tr);

	public int e(String tag, String msg);

	public int e(String tag, String msg, Throwable tr);

}
