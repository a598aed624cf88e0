/*
 * Declares the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.dalrorex.gaea;

public final class Manifest {
	public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dalrorex.gaea.permission.JPUSH_MESSAGE";
	}
}
