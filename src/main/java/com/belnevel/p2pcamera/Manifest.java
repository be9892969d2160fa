package com.belnevel.p2pcamera;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	public static final class permission {
		/**
		 * GCM permission name, formed from the package name plus ".permission.C2D_MESSAGE".
		 */
		public static final String C2D_MESSAGE = "com.belnevel.p2pcamera.permission.C2D_MESSAGE";
	}
}
