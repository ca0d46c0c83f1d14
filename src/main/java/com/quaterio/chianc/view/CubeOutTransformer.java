package com.quaterio.chianc.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns the pages like the outer faces of a cube: each page rotates about its edge that meets
 * the next one.
 */
public class CubeOutTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		page.setPivotX(position < 0f ? page.getWidth() : 0f);
		page.setPivotY(page.getHeight() * 0.5f);
		page.setRotationY(90f * position);
		page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
	}
}
