/*
 * Holds the app's custom messaging permission name as a constant.
 */
package com.qualazo.cocktailmaster;

public final class Manifest {

	public final static class permission {
		public static final java.lang.String C2D_MESSAGE = "com.qualazo.cocktailmaster.permission.C2D_MESSAGE";
	}
}
