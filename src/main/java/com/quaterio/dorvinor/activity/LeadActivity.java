/*
 * Runs a four-page intro pager with a dot indicator; the last page's button enters the app. Pages
 * are inflated up front, and LeadPageTransformer keeps each page in place while sliding and fading
 * its title, image and button. Page swipes and dot taps both go through selectDot, which moves the
 * disabled state that marks the current dot.
 */
package com.quaterio.dorvinor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nineoldandroids.view.ViewHelper;
import com.quaterio.android.common.view.adapter.ViewPageAdapter;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as an ARouter route, so it can also be opened by path as well as through start.
 */
@Route(path = "/login/guide")
public class LeadActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	private ViewPager pager;
	private ViewPageAdapter pagerAdapter;
	private List<View> pages;
	private ImageView[] dots;
private int currentPosition;
	boolean isFirstIn;

	private int[] pageLayouts = {
			R.layout.lead_item_001,
			R.layout.lead_item_002,
			R.layout.lead_item_003,
			R.layout.lead_item_004
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead);
		// Read from the launch extra that start sets.
		isFirstIn = getIntent().getBooleanExtra("ISFIRSTIN",false);


		pages = new ArrayList<>();
		LinearLayout.LayoutParams lpN = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < pageLayouts.length; i++) {
			View v = LayoutInflater.from(LeadActivity.this).inflate(pageLayouts[i], null);
			if (i == pageLayouts.length - 1) {
				// Only the last page's button gets a listener, since earlier pages are only swiped
				// past.
				v.findViewById(R.id.button1).setOnClickListener(new EnterAppClickListener(this));
			}
			pages.add(v);
		}

		pager = (ViewPager) findViewById(R.id.viewpager);
		// The pager draws pages in reverse order, and the transformer runs on each visible page
		// during scrolling.
		pager.setPageTransformer(true, new LeadPageTransformer());
		pagerAdapter = new ViewPageAdapter(pages);
		pager.setAdapter(pagerAdapter);
		// Keeps all four pages alive, so the transformer and the dots always find existing views.
		pager.setOffscreenPageLimit(pages.size());
		pager.setOnPageChangeListener(this);
		initDots();
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int i) {
		selectDot(i);

	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}
	class LeadPageTransformer implements ViewPager.PageTransformer {


		@Override
		public void transformPage(View page, float position) {
			int pageWidth = page.getWidth();
			View lead_title = page.findViewById(R.id.lead_title);
			View lead_img = page.findViewById(R.id.lead_image);
			View lead_button = page.findViewById(R.id.button1);
			if (0 < position && position < 1) {//第二个界面（左）
				// Inside (-1, 1) the page is shifted against the swipe, cancelling the pager's
				// movement so it stays put while its children animate. For example, at position
				// 0.5 with width 900, the page shifts by -450.
				ViewHelper.setTranslationX(page, -position * pageWidth);
			}
			if (-1 < position && position < 0) {//第一个界面(右)
				ViewHelper.setTranslationX(page, -position * pageWidth);
			}
			// At rest or fully off screen, every offset and fade is reset so no partial animation
			// is left over.
			if (position <= -1 || position >= 1 || position == 0) {//第一个界面或第二个界面默认效果
				ViewHelper.setTranslationX(page, 0);
				if (lead_title != null) {
					ViewHelper.setTranslationX(lead_title, 0);
					ViewHelper.setAlpha(lead_title, 1);
				}
				if (lead_img != null) {
					ViewHelper.setTranslationX(lead_img, 0);
					ViewHelper.setAlpha(lead_img, 1);
				}
				if (lead_button != null) {
					ViewHelper.setTranslationX(lead_button, 0);
					ViewHelper.setAlpha(lead_button, 1);
				}

			} else {//切换时默认效果
				if (lead_title != null) {
					// The title moves a full page width times the position. At position 0.5 with
					// width 900, it moves 450 with alpha 0.5.
					ViewHelper.setTranslationX( lead_title, pageWidth * position);
					// 设置透明度
					ViewHelper.setAlpha(lead_title, 1 - Math.abs(position));
				}

				if (lead_img != null) {
					// The image uses two thirds of the width, computed in integers first: 900*2/3
					// = 600, so position 0.5 gives 300.
					ViewHelper.setTranslationX( lead_img, pageWidth*2/3  * position);
					// 设置透明度
					ViewHelper.setAlpha(lead_img, 1 - Math.abs(position));
				}

				if (lead_button != null) {
					ViewHelper.setTranslationX( lead_button, pageWidth*2/3   * position);
					// 设置透明度
					ViewHelper.setAlpha(lead_button, 1 - Math.abs(position));
				}
			}
		}
	}
	public static void start(Context context,boolean isFirstIn) {
		Intent intent = new Intent();
		intent.setClass(context, LeadActivity.class);
		intent.putExtra("ISFIRSTIN",isFirstIn);
		context.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Each dot carries its index as a tag, which initDots sets.
		int position = (Integer)v.getTag();
		goToPage(position);
		selectDot(position);
	}
	private void initDots() {
		LinearLayout dotSwitcher = (LinearLayout)findViewById(R.id.ll);
		// The layout must have at least four ImageView children at indices 0 to 3, one for each
		// page.
		dots = new ImageView[pageLayouts.length];

		for (int i = 0; i < pageLayouts.length; i++) {

			dots[i] = (ImageView)dotSwitcher.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);
		}

		this.currentPosition = 0;
		// A disabled dot marks the current page, starting at page 0.
		dots[this.currentPosition].setEnabled(false);
	}
	private void goToPage(int position) {
		// Out-of-range positions are ignored.
		if (position < 0 || position >= pageLayouts.length) {

			return;
		}
		pager.setCurrentItem(position);
	}
	private void selectDot(int position) {
		if(position<0 || position>pageLayouts.length-1){

			return;
		}
		// Reselecting the current page does nothing, so the repeated calls from a dot tap and from
		// page selection stay harmless.
		if (currentPosition == position) {
			return;
		}

		// The new dot is disabled and the old one re-enabled before currentPosition moves, so
		// exactly one dot stays marked.
		dots[position].setEnabled(false);
		dots[currentPosition].setEnabled(true);

		currentPosition = position;
	}
}
