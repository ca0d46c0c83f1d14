package com.quaterio.chianc.base;

/**
 * App-wide flags of the other versions. The app's one Application is
 * com.dorvinor.dishanv3.BaseApplication; this class only holds the flags those screens share.
 */
public class BaseApplication {
	/** True when a newer version was found; the orders tab shows a red dot then. */
	public static boolean updateChecked;
	/** True once the user closed the notice bar of the points screen. */
	public static boolean pushRegistered;
}
