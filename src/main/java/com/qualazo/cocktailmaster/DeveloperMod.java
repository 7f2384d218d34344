/*
 * Constant switches for developer builds. The full version is reported only when the developer and
 * full-version flags are both on, and callers read the points override flag and value.
 */
package com.qualazo.cocktailmaster;

public class DeveloperMod {
	private static final boolean developerMod = false;
	private static final boolean fullVesrion = false;
	private static final boolean overideServerPoints = false;
	private static final int points = 0;

	/**
	 * False while either flag is off.
	 */
	public static boolean isFullVesion() {
		if(developerMod && fullVesrion){
			return true;
		}
		return false;
	}

	public static boolean isEnabled() {
		return developerMod;
	}

	public static boolean isPointsOverrideEnabled() {
		return overideServerPoints;
	}

	public static int getOverriddenPoints() {
		return points;
	}
	
}
