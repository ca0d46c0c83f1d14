package com.quaterio.chianc.model;

/**
 * The old home page: a list of pictures, each shown at the screen's width.
 */
public class ShouyeModel {

	/**
	 * One picture of the home list: its address, its size in pixels (viewHeight is the height it
	 * takes at the screen's width) and the link it opens when tapped.
	 */
	public static class HomeItem {
		public String url;
		public String link;
		public int width;
		public int height;
		public int viewHeight;
	}
}
