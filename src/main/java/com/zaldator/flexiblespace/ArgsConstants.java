/*
 * Shared static flags, preference keys and storage paths. The three directory paths are
 * concatenated from rootDir when the class loads, so later changes to rootDir do not reach them.
 */
package com.zaldator.flexiblespace;

public class ArgsConstants {

	public static final boolean IS_JPUSH_PRIENT = false;
	public static final boolean IS_LOG_PRIENT = true;
	public static final String ORDER_PAYID="order_payid";

	public static String URI_CACHE = "flexiblespace";
	private static String rootDir = "/sdcard/flexiblespace/";

	public static String isUserSDkPush = "off";

	public static String isUserSDkPush_ON = "on";

	public static final String URI_PHOTO = rootDir + "space_img/";
	public static final String LOGFILE = rootDir + "logerr/";
	/**
	 * Resolves to "/sdcard/flexiblespace/cache/".
	 */
	public static final String URI_IMAGE_CACHE = rootDir + "cache/";

	public static final int COMPRESS_SIZE = 720;
}
