/*
 * One-method callback taking an integer mode and a position.
 */
package com.belnevel.p2pcamera.adapter;

public interface IUpdatCamShow {

	void updateShow(int mode, int position);

}
