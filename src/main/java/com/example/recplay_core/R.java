package com.example.recplay_core;

/**
 * Generated when building resources
 * So don't edit it
 */
public final class R {

	public static final class layout {
		public static final int activity_main = 0x7f03001b;
	}
	
	public static final class string {
		public static final int app_name = 0x7f07002e;
	}
}
