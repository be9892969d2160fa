/*
 * Holds shared string constants: a log tag, keys for day and month data, two update-number keys,
 * and identifiers for setting video flip and deleting a camera.
 */
package com.belnevel.p2pcamera.util;

public class DataType {
	public static final String Tag = "p2pcam";
	
	public static final String DATA_DAY_KEY = "dataDay";
	public static final String MONTH_ALL_KEY = "monthAll";
	public static final String MONTH_VALUE_KEY = "monthValue";
	public static final String DAY_ALL_KEY = "dayAll";
	
	
	public final static String UPDATE_NUM = "update.num";
	
	public final static String UPDATE_NUM_TOTAL = "update.num.total";
	//设置视频翻转
	public final static String VEDIO_VPBF = "set.vedio.vpbf";
	//删除摄像头设备
	public final static String DELET_CAMERA = "action.delet_camera";
}
