/*
 * A single static check on the device's manufacturer string; the literal is the receiver, so a
 * null manufacturer gives false.
 */
package com.miterix.wallpaper.hd.background;

import android.os.Build;

public final class DeviceCapabilities {

	private DeviceCapabilities() {
	}

	/**
	 * Amazon's devices bar apps from setting the wallpaper.
	 */
	public static boolean isWallpaperRestricted() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
