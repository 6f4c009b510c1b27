package com.cymelia.pnp.android;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
