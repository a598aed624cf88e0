package com.dalrorex.gaea;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
