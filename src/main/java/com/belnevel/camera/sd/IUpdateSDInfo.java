package com.belnevel.camera.sd;

/**
 * Told when the live view has saved a photo or a video, so a media list can refresh.
 */
public interface IUpdateSDInfo {

	void updateView();
}
