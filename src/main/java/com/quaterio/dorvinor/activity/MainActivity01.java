/*
 * An ordering screen that shows one terminal's food items for an order date as swipeable pages,
 * lets the user pick quantities, and submits the selection as an order. launch packs the extras
 * and onCreate reads them. isLogEnabled then wires the views and a date pager that starts with a
 * single date, and loadFoods fetches the items and rebuilds the food pager. Each page's header
 * comes from createFoodView. The fields foods, counts and selectedItems are shared: counts is
 * indexed by page position, and selectedItems holds one entry per chosen unit. NumView changes
 * update both fields and the totals, and the submit button calls setupWindow, which groups the
 * selection by name and posts it.
 */
package com.quaterio.dorvinor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.adapter.FoodDateAdapter;
import com.quaterio.chianc.adapter.FoodDetailAdapter;
import com.quaterio.chianc.base.BaseAct;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.model.DateItem;
import com.quaterio.chianc.model.FoodDetail;
import com.quaterio.chianc.model.OrderInfo;
import com.quaterio.chianc.model.food.FoodItem;
import com.quaterio.chianc.utils.ImageLoader2;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.CubeOutTransformer;
import com.quaterio.chianc.view.EmptyView;
import com.quaterio.chianc.view.NumView;
import com.quaterio.chianc.view.TextImageButton;
import com.quaterio.chianc.view.XXImageView;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.quaterio.chianc.view.pullableview.PullToRefreshLayout;
import com.quaterio.chianc.view.pullableview.PullableListView;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MainActivity01 extends BaseAct implements View.OnClickListener {
	String termId;
	private String tribeId;
	private String remark;
	private String isPresale;
	String orderDate;
	RelativeLayout dateLayout;
	private String termName;
	private TextImageButton topBarCenter;
	TextView toastText;
	Toast toast;
	EmptyView loadingView;
	private TextImageButton topBarLeft;
	ViewPager foodViewPager;
	ViewPager dateViewPager;
	FoodDateAdapter dateAdapter;
	List<DateItem> dates;
	private ImageButton prevDateArrow;
	private ImageButton nextDateArrow;
	private Button prevDateButton;
	private Button nextDateButton;
	private TextView totalPriceView;
	private TextView totalCountView;
	private Button submitButton;
	/**
	 * Written by touchListener on ACTION_DOWN with the touch position in the touched view's
	 * coordinates.
	 */
	float downX, downY;
	FoodPagerAdapter foodPagerAdapter;
	/**
	 * One count per entry of foods, indexed by pager position, which the NumView tag also stores;
	 * loadFoods recreates it whenever a new list arrives.
	 */
	int[] counts; // selected count
	/**
	 * Holds one reference per unit chosen, so an item picked three times appears three times;
	 * totalCount is its size and totalPrice the sum of its prices.
	 */
	List<FoodItem> selectedItems = new ArrayList<FoodItem>();

	/**
	 * Builds the header shown on one food page. It reads counts[position] and foods.get(position),
	 * so counts must already match the size of foods.
	 */
	private View createFoodView(FoodItem item, int position) {
		View v = LayoutInflater.from(this).inflate(R.layout.item_food, null);
		final String str_prize = item.getPrice();
		XXImageView xxIv = (XXImageView) v.findViewById(R.id.img);
		ImageLoader2.displayImage(xxIv, item.getPicture(),
				Integer.valueOf(R.drawable.default_food));

		xxIv.post(new Runnable() {

			@Override
			public void run() {
			}
		});

		TextView tv_prize = (TextView) v.findViewById(R.id.price);
		ImageView iv_food_type = (ImageView) v
				.findViewById(R.id.iv_food_meal_type);
		// Meal type "01", "03" and "04" each pick their own background; any other value, including
		// null, falls through to lunch.
		String currentMealtype = UserSession.getMealInfo().getMealtype();
		if ("01".equals(currentMealtype)) {
			iv_food_type.setImageResource(R.drawable.food_bg_breakfast);
		} else if ("03".equals(currentMealtype)) {
			iv_food_type.setImageResource(R.drawable.food_bg_afternoon);
		} else if ("04".equals(currentMealtype)) {
			iv_food_type.setImageResource(R.drawable.food_bg_dinner);
		} else {
			iv_food_type.setImageResource(R.drawable.food_bg_lunch);
		}
		LinearLayout linearLayout = (LinearLayout) v
				.findViewById(R.id.ll_point_line);
		TextView food_jieshao = (TextView) v.findViewById(R.id.tvSubside);
		if (!StringUtils.isEmpty(item.getTip())) {
			food_jieshao.setText(item.getTip());
		} else {
			food_jieshao.setVisibility(View.GONE);
		}
		// The price must parse as a float; a null or non-numeric price throws here and the page is
		// never built.
		final float str_price = Float.parseFloat(str_prize);
		tv_prize.setText(String.format("", Float.valueOf(str_price)));
		TextView topPriceTv = (TextView) v.findViewById(R.id.tv_top_price);
		if (topPriceTv != null) {
			// ORs the strike-through bit into the existing paint flags so the other flags stay
			// set.
			topPriceTv.getPaint().setFlags(topPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			if (!StringUtils.isEmpty(item.getTopprice())) {
				topPriceTv.setVisibility(TextView.VISIBLE);
				topPriceTv.setText("" + item.getTopprice());
			} else {
				topPriceTv.setVisibility(TextView.GONE);
			}
		}

		TextView tvStapleFoods = (TextView) v.findViewById(R.id.tv_staple_food);
		RelativeLayout ry_staple_food = (RelativeLayout) v.findViewById(R.id.ry_staple_food);
		if (!StringUtils.isEmpty((item.getZhushi()))) {
			tvStapleFoods.setText(item.getZhushi());
		} else {
			ry_staple_food.setVisibility(View.GONE);
		}

		TextView tvMainDishes = (TextView) v.findViewById(R.id.tv_main_dishes);
		RelativeLayout ry_main_dishes = (RelativeLayout) v.findViewById(R.id.ry_main_dishes);
		if (!StringUtils.isEmpty(item.getZhucai())) {
			tvMainDishes.setText(item.getZhucai());
		} else {
			ry_main_dishes.setVisibility(View.GONE);
		}

		TextView tvSideDishes = (TextView) v.findViewById(R.id.tv_side_dishes);
		RelativeLayout ry_side_dishes = (RelativeLayout) v.findViewById(R.id.ry_side_dishes);
		if (!StringUtils.isEmpty((item.getPeicai()))) {
			tvSideDishes.setText(item.getPeicai());
		} else {
			ry_side_dishes.setVisibility(View.GONE);
		}

		TextView tvTaste = (TextView) v.findViewById(R.id.tv_taste);
		if (!StringUtils.isEmpty((item.getKouwei()))) {
			tvTaste.setText(item.getKouwei());
		} else {
			tvTaste.setVisibility(View.GONE);
		}

		TextView tv_name = (TextView) v.findViewById(R.id.textView1);
		tv_name.setText(item.getTcname());
		TextView shengyu = (TextView) v.findViewById(R.id.shengyu);
		shengyu.setText(item.getDonetip());
		// getRestcnt must be non-null; a remaining count of "0" clears the remaining-count text
		// and hides a second text view.
		if (item.getRestcnt().equals("0")) {
			shengyu.setText("");
			((TextView) v.findViewById(me.iwf.photopicker.R.id.text)).setVisibility(View.GONE);
		}

		NumView numView = (NumView) v.findViewById(R.id.numView1);
		numView.setnum(counts[position]);
		// The remaining count is the NumView maximum and must be numeric, or parseInt throws.
		numView.setMaxNum(Integer.parseInt(item.getRestcnt()));
		numView.setNumChangeListener(numChangeListener, position);
		numView.setDtotle(dailyLimit);
		// Plus is enabled only when dailyLimit is positive and the current count is below the
		// remaining stock; with restcnt "3" and counts[position] 3 it is disabled.
		if (dailyLimit > 0
				&& counts[position] < Integer.parseInt(foods.get(position)
						.getRestcnt())) {
			numView.addButton.setClickable(true);
			numView.addButton.setBackgroundResource(R.drawable.btn_add);
		} else {
			numView.addButton.setClickable(false);
			numView.addButton.setBackgroundResource(R.drawable.number_add_disable);
		}
		if (counts[position] == 0) {
			numView.minusButton.setVisibility(View.INVISIBLE);
		} else {
			numView.minusButton.setVisibility(View.VISIBLE);
		}
		// numChangeListener parses this tag back into the index for counts and foods.
		numView.setTag(String.valueOf(position));
		shengyu.setTag(position + 1);
		// Draws one indicator dot per food and highlights this page's dot.
		drawPoints(linearLayout, foodPagerAdapter.getCount(), position);
		return v;
	}

	/**
	 * Hides the back arrow on the first date and the forward arrow on the last; with a single date
	 * both are hidden.
	 */
	private void updateDateArrows(int position) {
		if (position <= 0) {
			prevDateArrow.setVisibility(View.INVISIBLE);
		} else {
			prevDateArrow.setVisibility(View.VISIBLE);
		}
		if (position >= dates.size() - 1) {
			nextDateArrow.setVisibility(View.INVISIBLE);
		} else {
			nextDateArrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void handleIntent(Intent intent) {
	}

	/**
	 * The extra keys must match the ones read in onCreate ("orderdate" and "ispresale" are
	 * lowercase); "weekdate" is read only by isLogEnabled to label the first date.
	 */
	public static void launch(Context context, String termId, String tribeId,
			String termName, String remark, String orderDate,
			String currentDate, String ispresale) {
		MobclickAgent.onEvent(context, "37");
		Intent intent = new Intent(context, MainActivity01.class);
		intent.putExtra("termId", termId);
		intent.putExtra("tribeId", tribeId);
		intent.putExtra("termName", termName);
		intent.putExtra("remark", remark);
		intent.putExtra("orderdate", orderDate);
		intent.putExtra("weekdate", currentDate);
		intent.putExtra("ispresale", ispresale);
		context.startActivity(intent);
	}


	@Override
	protected void initViews() {
		setContentView(R.layout.activity_main_new);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void bindListeners() {
	}

	// 为小点添加margin
	private void setPointMargins(ImageView view) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Resources res = getResources();
		int margins = (int) res.getDimension(R.dimen.food_point_mg);
		params.setMargins(margins, margins, margins, margins);
		view.setLayoutParams(params);
	}

	// 添加小点

	private void drawPoints(LinearLayout linearLayout, int totalcount,
			int currentPage) {
		// Clears the old dots first so that redrawing does not append a second row.
		linearLayout.removeAllViews();
		for (int i = 0; i < totalcount; i++) {
			ImageView icon = new ImageView(this);
			setPointMargins(icon);
			if (i == currentPage) {
				icon.setImageResource(R.drawable.ic_red_select);
			} else {
				icon.setImageResource(R.drawable.ic_red_un_select);
			}
			linearLayout.addView(icon);
		}
	}

	/**
	 * Shows text in a centered custom toast, cancelling any earlier toast so they do not stack,
	 * and cancels the new one again after 300 ms.
	 */
	@SuppressWarnings("unused")
	private void logLifecycle(String text) {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.toast_mishi, null);
		toastText = (TextView) layout.findViewById(me.iwf.photopicker.R.id.text);
		if (toast != null) {
			toast.cancel();
		}
		toastText.setText(text);
		toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 17, 17);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
			}
		}, 300);
	}

	/**
	 * Fetches items for the term and date, flagging whether no user is signed in and passing the
	 * current meal type. An empty result disables that date; a non-empty one resets all selection
	 * state and rebuilds every page.
	 */
	final void loadFoods(final String termId, final String orderDate) {
		loadingView.setStyle(EmptyView.EmptyStyle.EmptyStyle_LOADING);
		HttpClient.request(
				ApiRequests.getFoods(termId, orderDate, UserSession
						.getUser() == null, UserSession
						.getMealInfo().getMealtype()),
				new ApiRequests.RequestCallback<List<FoodItem>>("终端商品") {
					@Override
					public void onSuccess(List<FoodItem> data) {
						fristPage = true;
						if (data == null || data.size() == 0) {
							loadingView
									.showMessage(EmptyView.EmptyStyle.EmptyStyle_EMPTY,
											"当前家族没有提供美食计划",
											MainActivity01.this.getString(R.string.reload));
							// This is a guard for an empty result arriving before the date list
							// exists.
							if (MainActivity01.this.dates == null) {
								return;
							}
							for (int i = 0;i < MainActivity01.this.dates.size() ;i++) {
								DateItem dateItem = MainActivity01.this.dates.get(i);
								// Only the first date matching orderDate is marked unclickable.
								if (orderDate.equals(dateItem.getOrderDate())) {
									dateItem.setOnClickable(false);
									break;
								}
							}
							// Setting the adapter again makes the date pager rebuild its pages so
							// the disabled date is redrawn.
							dateViewPager.setAdapter(dateAdapter);

						} else {
							loadingView.setStyle(EmptyView.EmptyStyle.EmptyStyle_NORMAL);
							foods = data;
							// The new date adapter is stored in the field only, not set on
							// dateViewPager here; it is attached when a later load comes back
							// empty.
							dateAdapter = new FoodDateAdapter(MainActivity01.this,dates,orderDate);
							//清空原有选择，设置选择数量
							counts = new int[foods.size()];
							Arrays.fill(counts, 0);
							// A fresh list drops every unit chosen under the previous item list,
							// which keeps it in step with the zeroed counts.
							selectedItems = new ArrayList<FoodItem>();
							//设置商品
							foodPagerAdapter = new FoodPagerAdapter(
									getLayoutInflater());
							// Uses a new adapter rather than a refresh, so every page, including
							// its cached header, is rebuilt with the zeroed counts, starting at
							// page 0.
							foodViewPager.setAdapter(foodPagerAdapter);
							foodViewPager.setCurrentItem(0);
							//主要是为了刷新底部金额
							refreshTotals();
						}
					}

					@Override
					public void onFailure(Error error) {
						loadingView.showMessage(EmptyView.EmptyStyle.EmptyStyle_EMPTY,
								"您家暂时还没有明日美食", "重新加载");
						// On failure foods still holds the last successful list, or the initial
						// empty list, and the pager is rebuilt over that.
						foodPagerAdapter = new FoodPagerAdapter(
								getLayoutInflater());
						foodViewPager.setAdapter(foodPagerAdapter);
						foodViewPager.setCurrentItem(0);
					}
				});
	}

	/**
	 * Stores the returned OrderInfo on success; failures are ignored and leave orderInfo
	 * unchanged.
	 */
	private void requestOrder(String orderDate, String isNow) {
		HttpClient.request(
				ApiRequests.getOrderInfo(orderDate, isNow),
				new ApiRequests.RequestCallback<OrderInfo>("进入订单提交") {
					@Override
					public void onSuccess(OrderInfo data) {
						orderInfo = data;
					}

					@Override
					public void onFailure(Error error) {
					}


				});

	}


	/**
	 * Holds the latest OrderInfo from requestOrder or from a submit in setupWindow.
	 */
	OrderInfo orderInfo;

	/**
	 * The backing list for the food pager, replaced as a whole by a successful loadFoods.
	 */
	List<FoodItem> foods = new ArrayList<FoodItem>();

	String mealCode = "";

	/**
	 * Returns false so the touch still reaches the view's other handlers after the down position
	 * is recorded.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			}
			return false;
		}
	};
	boolean fristPage = true;

	/**
	 * Makes one page per entry of foods, reading the list live through getCount.
	 */
	class FoodPagerAdapter extends PagerAdapter {
		FoodPagerAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		/**
		 * The inflated page view is both added to the container and returned as the page key,
		 * which isViewFromObject compares by identity.
		 */
		public View addPage(ViewGroup container, int position) {
			final View v = inflater.inflate(R.layout.item_list, null);
			FoodItem item = foods.get(position);
			bindPage(v, item, position);
			container.addView(v);
			return v;
		}

		/**
		 * Puts the createFoodView header above an initially empty detail list; pulling up fetches
		 * that item's details for the current orderDate.
		 */
		private void bindPage(final View view, final FoodItem item, final int position) {
			final PullToRefreshLayout pullLayout = (PullToRefreshLayout) view
					.findViewById(R.id.ly_food_content);
			pullLayout.setRefreshDisable(false);
			pullLayout.setLoadInitText("上拉加载详情");
			final PullableListView listView = (PullableListView) view
					.findViewById(R.id.lv_content);
			final LinearLayout ly = (LinearLayout) view
					.findViewById(R.id.ly_more_detail);
			// A freshly inflated page has no adapter yet, so the header and load-more listener are
			// set up once per page view.
			if (listView.getAdapter() == null) {
				listView.addHeaderView(createFoodView(item, position));
				List<FoodDetail> list = new ArrayList<>();
				// Load-more stays disabled unless the item has detail images, as checked below.
				pullLayout.setLoadDisable(true);
				final FoodDetailAdapter adapter = new FoodDetailAdapter(
						MainActivity01.this, list);
				listView.setAdapter(adapter);
				pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						// Reports the load result from the count before clearing, then clears the
						// list and requests fresh details; on success the result is reported
						// again, so a count of 0 or 1 reports false.
						pullLayout.setLoadResult(adapter.getCount() > 1);
						adapter.setFrist(false);
						adapter.clear();
						HttpClient.request(
								ApiRequests.getFoodDetails(item.getTccode(),
										item.getTcname(), orderDate),
								new ApiRequests.RequestCallback<List<FoodDetail>>(
										"用户账户") {
									@Override
									public void onSuccess(List<FoodDetail> data) {
										if (data != null) {
											adapter.addAll(data);
											adapter.notifyDataSetChanged();
											pullLayout.setLoadResult(adapter.getCount() > 1);
										}
									}

									@Override
									public void onFailure(Error error) {
									}
								});
					}
				});
			}
			if (item.getDetail_images() != null
					&& item.getDetail_images().size() > 0) {
				pullLayout.setLoadDisable(false);
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * After notifyDataSetChanged, the next getCount() queries return POSITION_NONE, so
		 * ViewPager destroys and rebuilds that many pages; with 4 foods the first 4 calls return
		 * NONE and later calls use the default.
		 */
		@Override
		public int getItemPosition(Object obj) {
			if (pendingRefreshes > 0) {
				pendingRefreshes--;
				return POSITION_NONE;
			} else {
				return super.getItemPosition(obj);
			}
		}

		private final LayoutInflater inflater;

		@Override
		public int getCount() {
			return foods.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return addPage(container, position);
		}

		/**
		 * Removes the page view; pages are never reused, so instantiateItem always inflates a new
		 * one.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void notifyDataSetChanged() {
			// Arms getItemPosition so the refresh that follows rebuilds every current page.
			pendingRefreshes = getCount();
			super.notifyDataSetChanged();
		}

		private int pendingRefreshes;
	}

	/**
	 * Compares the new number with the stored count and adds or removes exactly one unit, whatever
	 * the difference. List.remove drops the first equal entry. The totals are then recomputed from
	 * the whole selection; for example, prices "12.5", "12.5" and "8" give 33.0 and a count of 3.
	 */
	private NumView.NumChangeListener numChangeListener = new NumView.NumChangeListener() {
		@Override
		public void NumChanged(final View v, int num, int id) {
			// A view that is not a NumView leaves counts and selectedItems untouched, but the
			// totals below are still recomputed.
			if (v instanceof NumView) {
				int index = Integer.parseInt(((NumView) v).getTag().toString());
				final FoodItem item = foods.get(index);
				if (num > counts[index]) {
					selectedItems.add(item);
				} else if (num < counts[index]) {
					selectedItems.remove(item);
				}
				counts[index] = num;
			}
			totalPrice = 0.0;
			for (FoodItem f : selectedItems)
				totalPrice += Double.parseDouble(f.getPrice());
			totalCount = selectedItems.size();
			refreshTotals();
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	double totalPrice = 0;
	int totalCount = 0;
	String selectedDate = null;

	/**
	 * Only copies totalPrice and totalCount into the bottom bar; callers must update those fields
	 * first.
	 */
	final void refreshTotals() {
		totalPriceView.setText(String.format("", totalPrice));
		totalCountView.setText(String.format("", totalCount));
	}

	/**
	 * isLogEnabled must run before loadFoods, because loadFoods uses loadingView, dates and the
	 * pagers that it sets up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		termId = getIntent().getStringExtra("termId");
		tribeId = getIntent().getStringExtra("tribeId");
		remark = getIntent().getStringExtra("remark");
		orderDate = getIntent().getStringExtra("orderdate");
		termName = getIntent().getStringExtra("termName");
		isPresale = getIntent().getStringExtra("ispresale");
		isLogEnabled();
		loadFoods(termId, orderDate);
	}

	/**
	 * Wires the retry action to reload the same term and date, the back button to finish, and
	 * submit to setupWindow. It also installs an empty food pager and a date pager seeded with the
	 * single date from the intent.
	 */
	protected void isLogEnabled() {
		loadingView = new EmptyView(this, findViewById(R.id.ll_container));
		loadingView.setOnRetryListener(new EmptyView.OnRetryListener() {
			@Override
			public void onRetry() {
				loadFoods(termId, orderDate);
			}
		});

		topBarCenter = (TextImageButton) findViewById(R.id.top_bar_center);
		topBarCenter.setText(termName);
		topBarLeft = (TextImageButton) findViewById(R.id.top_bar_left);
		topBarLeft.setImage(R.drawable.icon_back);
		topBarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainActivity01.this.finish();
			}
		});
		totalPriceView = (TextView) findViewById(R.id.total_num);
		totalCountView = (TextView) findViewById(R.id.total_num2);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				setupWindow();
			}
		});

		foodViewPager = (ViewPager) findViewById(R.id.vp_foraging);
		foodViewPager.measure(0, 0);
		foodViewPager.setPageTransformer(true, new CubeOutTransformer());
		foodPagerAdapter = new FoodPagerAdapter(getLayoutInflater());
		foodViewPager.setAdapter(foodPagerAdapter);
		foodViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
		dateLayout = (RelativeLayout) findViewById(R.id.ry_food_date);
		dateViewPager = (ViewPager) findViewById(R.id.vp_date);
		dateViewPager.setOffscreenPageLimit(3);
		dateViewPager.setPageMargin(10);
		// 向前箭头
		prevDateArrow = (ImageButton) findViewById(R.id.ib_prev_date);
		prevDateArrow.setOnClickListener(this);
		nextDateArrow = (ImageButton) findViewById(R.id.ib_next_date);
		nextDateArrow.setOnClickListener(this);
		prevDateButton = (Button) findViewById(R.id.btn_prev_date);
		prevDateButton.setOnClickListener(this);
		nextDateButton = (Button) findViewById(R.id.btn_next_date);
		nextDateButton.setOnClickListener(this);
		// The date list starts with one entry built from the orderdate and weekdate extras.
		dates = new ArrayList<DateItem>();
		dates.add(new DateItem(orderDate, getIntent().getStringExtra("weekdate")));
		// The date adapter is still null on first creation, so the adapter and pageChangeListener
		// are attached here once.
		if (dateAdapter == null) {
			dateAdapter = new FoodDateAdapter(MainActivity01.this,
					dates, orderDate);
			dateViewPager.setAdapter(dateAdapter);
			dateViewPager.setOnPageChangeListener(pageChangeListener);
		}
		dateViewPager.setBackgroundResource(R.drawable.red_border);
	}

	/**
	 * Recomputes the totals from selectedItems without clearing them, so the selection carries
	 * across date changes. It marks the new date as selected if anything is chosen, then redraws
	 * the dates and updates the arrows.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			fristPage = true;
			selectedDate = null;
			totalPrice = 0.0;
			totalCount = 0;
			for (FoodItem f : selectedItems)
				totalPrice += Double.parseDouble(f.getPrice());
			totalCount = selectedItems.size();
			refreshTotals();
			dates.get(position).setSelected(selectedItems.size() != 0);
			dateViewPager.getAdapter().notifyDataSetChanged();
			updateDateArrows(dateViewPager.getCurrentItem());

		}
	};

	/**
	 * Collapses the selection by tcname into item and count pairs, then posts an array such as
	 * [{"cnt":"2","tccode":"a1"}, {"cnt":"1","tccode":"b2"}] together with totalCount, totalPrice
	 * and the meal type. The last element is written with a leading space.
	 */
	public void setupWindow() {
		String sub = "[";
		List<FoodItem> listRQ = new ArrayList<FoodItem>();
		listRQ.clear();
		listRQ.addAll(selectedItems);
		int number = 1;
		// For a selection [A, B, A], the loop leaves listRQ as [A, B] with A counted 2 and B
		// counted 1.
		for (int i = 0; i < listRQ.size(); i++) {
			number = 1;
			for (int j = i + 1; j < listRQ.size(); j++) {
				if (listRQ.get(i).getTcname().equals(listRQ.get(j).getTcname())) {
					listRQ.remove(j);
					// Steps back after a removal so that the element that shifted into slot j is
					// still compared.
					j--;
					number++;
				}
			}
			// itemNames is a field that is never cleared, so earlier entries stay in it; each kept
			// item's entry is overwritten here before it is read below.
			itemNames.put(listRQ.get(i), number + "");
		}
		for (int i = 0; i < listRQ.size(); i++) {
			if (i == listRQ.size() - 1) {
				sub = sub + " {\"cnt\":\"" + itemNames.get(listRQ.get(i))
						+ "\",\"tccode\":\"" + listRQ.get(i).getTccode() + "\"}";
			} else {
				sub = sub + "{\"cnt\":\"" + itemNames.get(listRQ.get(i))
						+ "\",\"tccode\":\"" + listRQ.get(i).getTccode() + "\"},";
			}
		}
		sub = sub + "]";

		String str_totalCount = "" + totalCount;

		final LoadingDialog jd_loadDialog = new LoadingDialog(
				MainActivity01.this, false);
		jd_loadDialog.show();
		HttpClient.request(
				ApiRequests.submitOrder(termId, orderDate, str_totalCount,
						totalPrice, sub, UserSession.getMealInfo().getMealtype()),
				new ApiRequests.RequestCallback<OrderInfo>("提交订单") {
					@Override
					public void onSuccess(OrderInfo data) {
						// The dialog is dismissed in both callbacks, so it closes whether or not
						// the submit succeeds.
						jd_loadDialog.dismiss();
						orderInfo = data;
					}

					@Override
					public void onFailure(Error error) {
						jd_loadDialog.dismiss();
					}
				});
	}


	@Override
	public void onClick(View v) {
		// The arrow images and the text buttons share this handler; the bounds checks keep the
		// index inside the dates, and the resulting page change updates the arrows.
		switch (v.getId()) {
		case R.id.ib_prev_date:
		case R.id.btn_prev_date:
			if (dateViewPager.getCurrentItem() > 0) {
				dateViewPager.setCurrentItem(dateViewPager.getCurrentItem() - 1);
			}
			break;
		case R.id.ib_next_date:
		case R.id.btn_next_date:
			if (dateViewPager.getCurrentItem() < dates.size() - 1) {
				dateViewPager.setCurrentItem(dateViewPager.getCurrentItem() + 1);
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void restoreState(Bundle savedInstanceState) {
	}
	@Override
	protected void saveState(Bundle bundle) {
	}
	/**
	 * Maps each grouped item to its count as a string for setupWindow's request body.
	 */
	private Map<FoodItem, String> itemNames = new HashMap<FoodItem, String>();
	Map<String, FoodItem> itemsByName = new HashMap<String, FoodItem>();

	/**
	 * Passed to every NumView; the plus button is enabled only while this value is positive.
	 */
	int dailyLimit = 10;
}
