/*
 * Shows a dialog, entering from the bottom, that lists pairs of coupon and estimated price passed
 * in the "food_coupon" argument, plus a row that routes to LK_PLUS. onCreateView binds the views
 * and, when the argument is present, builds a vertical RecyclerView backed by the inner
 * FoodPriceAdapter. The adapter reads each FoodPriceModel, trims its coupon and price strings, and
 * colours the price part of the price line. The tip text is underlined through its paint flags.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseRecyclerViewAdapter;
import com.dorvinor.dishanv3.model.FoodPriceModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.utils.WindowUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FoodPriceDialogFragment extends BaseDialogFragment {
    private RelativeLayout mToPlus;
    private RecyclerView mCouponContainer;
    private TextView mTip;

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, after super.onStart(), so the window position is reapplied each
        // time the dialog becomes visible; the second argument is passed to WindowUtil as it
        // stands.
        WindowUtil.setWindowPosition(this, 4);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_food_price, container, false);
        mToPlus = (RelativeLayout) view.findViewById(R.id.food_price_toplus);
        mCouponContainer = (RecyclerView) view.findViewById(R.id.food_price_container);
        mTip = (TextView) view.findViewById(R.id.food_price_tip);
        // OR-ing with the current flags adds the underline while keeping anti-alias and any other
        // paint flags already set.
        mTip.getPaint().setFlags(mTip.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // getArguments() must be non-null here. Without "food_coupon" the list gets no layout
        // manager or adapter and shows nothing.
        if (getArguments().getSerializable("food_coupon") != null) {
            // Unchecked cast: the argument must have been stored as a Serializable List of
            // FoodPriceModel, or a ClassCastException follows.
            List<FoodPriceModel> list = (List<FoodPriceModel>) getArguments().getSerializable("food_coupon");
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mCouponContainer.setLayoutManager(layoutManager);
            // Disabling nested scrolling stops the list from dispatching nested scroll events to a
            // scrolling parent.
            mCouponContainer.setNestedScrollingEnabled(false);
            FoodPriceAdapter adapter = new FoodPriceAdapter(getActivity(), list);
            mCouponContainer.setAdapter(adapter);
        }

        mToPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.route("LK_PLUS");
            }
        });
        setEnterDirection(Gravity.BOTTOM);
        return view;
    }


    /**
     * Binds FoodPriceModel entries to item_food_price rows; mList is inherited from
     * BaseRecyclerViewAdapter.
     */
    public class FoodPriceAdapter extends BaseRecyclerViewAdapter<FoodPriceAdapter.FoodPriceViewHolder, FoodPriceModel> {
        private Context mContext;
        private ViewGroup viewGroup;

        public FoodPriceAdapter(Context context, List<FoodPriceModel> list) {
            super(context, list);
            this.mContext = context;
        }

        @Override
        public FoodPriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View thisItemsView;
            thisItemsView = LayoutInflater.from(mContext).inflate(R.layout.item_food_price, parent, false);
            viewGroup = parent;
            return new FoodPriceViewHolder(thisItemsView);

        }

        @Override
        public void onBindViewHolder(FoodPriceViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // isnull returns true only for a non-null, non-empty string, so this branch is the
            // case where a coupon is present. The coupon needs at least three characters, because
            // the first two and the last are dropped: "abcdef" becomes "cde".
            if (isnull(mList.get(position).getCoupon())) {
                String coupon = mList.get(position).getCoupon().substring(2, mList.get(position).getCoupon().length() - 1);
                holder.coupon.setText(coupon);
            } else {
                holder.coupon.setText("");
            }
            // The price keeps characters from index 1 up to length-2, exclusive: "abcdef" becomes
            // "bcd". Fewer than three characters makes substring throw.
            if (isnull(mList.get(position).getPrice())) {
                String info = mList.get(position).getPrice().substring(1, mList.get(position).getPrice().length() - 2);
                Spannable text = new SpannableString("使用该券预估价为" + info);
                // The fixed prefix is 8 characters long, so the span from 8 to 8 + info.length()
                // colours exactly the trimmed price and none of the prefix.
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3C0D")), 8, 8 + info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.price.setText(text);
            } else {
                holder.price.setText("");
            }

        }

        /**
         * Despite its name, returns true when the string has content and false for null or empty.
         * "".equals(null) is false, so a null argument reaches the second test without an
         * exception.
         */
        private boolean isnull(String info) {
            if ("".equals(info) || info == null) {
                return false;
            } else {
                return true;
            }
        }

        class FoodPriceViewHolder extends RecyclerView.ViewHolder {
            private TextView coupon, price;

            FoodPriceViewHolder(View itemView) {
                super(itemView);
                coupon = (TextView) itemView.findViewById(R.id.food_price_coupon_price);
                price = (TextView) itemView.findViewById(R.id.food_price_name);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {
    }
}
