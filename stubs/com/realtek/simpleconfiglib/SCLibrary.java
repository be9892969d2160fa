/*
 * Stand-in for Realtek's simple-config library (com.realtek.simpleconfiglib.SCLibrary), written
 * from this app's callers: the app only ever stops it (its one-key screen always sends with
 * ElianNative), so there is nothing to stop.
 */
package com.realtek.simpleconfiglib;

/**
 * Created by WaitRebootActivity; rtk_sc_stop is its only call.
 */
public class SCLibrary {

	public void rtk_sc_stop() {
	}
}
