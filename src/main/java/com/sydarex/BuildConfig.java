package com.sydarex;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
