package com.quaterio.dorvinor.activity.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.base.BaseLinearLayout;
import com.quaterio.chianc.model.GuanzhubuluoModel;
import com.quaterio.chianc.model.ResaleTerm;
import com.quaterio.chianc.utils.ImageLoader3;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.GifMovieView;
import com.quaterio.chianc.view.dialog.ConfirmDialog;
import com.quaterio.dorvinor.activity.MainActivity01;
import com.quaterio.dorvinor.activity.ResaleTermActivity;
import com.quaterio.dorvinor.activity.web.SeckillWebActivity;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;

public class SearchCell extends BaseLinearLayout <SearchCell.SelectCallback> implements View.OnClickListener, View.OnLongClickListener {

    private View rootView;

    private RelativeLayout contentLayout;
    private LinearLayout addressLayout;
    private LinearLayout saleStatusLayout;
    private LinearLayout distanceLayout;

    private ImageView boxPicture;

    private TextView boxNameView;
    private TextView addressView;

    private TextView saleStatusView;

    private TextView distanceView;
    private ImageView distanceIcon;

    private SearchCellCallback listener;
    private Context context;

    private GifMovieView seckillView;

    public SearchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bindActivity();
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SearchCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        bindActivity();
        initViews();
    }

    public SearchCell(Context context, SearchCellCallback selectCallback) {
        super(context);
        this.listener = selectCallback;
        this.context = context;
        bindActivity();
        initViews();
    }

    private void initViews() {
        rootView = inflate(getContext(), R.layout.cell_search_item_new, this);
        contentLayout = (RelativeLayout)rootView.findViewById(R.id.rl_item_content);
        boxPicture = (ImageView)rootView.findViewById(R.id.iv_box_picture);
        boxNameView = (TextView)rootView.findViewById(R.id.tv_box_name);
        addressView = (TextView)rootView.findViewById(R.id.tv_box_address);
        saleStatusView = (TextView)rootView.findViewById(R.id.tv_box_sale_status);
        distanceView = (TextView)rootView.findViewById(R.id.tv_box_distance);

        addressLayout = (LinearLayout) rootView.findViewById(R.id.ly_box_address);
        saleStatusLayout = (LinearLayout) rootView.findViewById(R.id.ly_box_sale_status);
        distanceIcon = (ImageView)rootView.findViewById(R.id.iv_distance);
        distanceLayout = (LinearLayout) rootView.findViewById(R.id.ly_box_distance);

        seckillView = (GifMovieView) rootView.findViewById(R.id.iv_seckill);

        contentLayout.setOnClickListener(this);
        contentLayout.setOnLongClickListener(this);
        seckillView.setOnClickListener(this);
    }

    @Override
    public void bindActivity() {
        super.bindActivity();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_item_content:

                Object tag = getTag();
                if (tag != null && tag instanceof GuanzhubuluoModel.Tribe_list) {
                    GuanzhubuluoModel.Tribe_list type = (GuanzhubuluoModel.Tribe_list)tag;
                    if ("1".equals(type.getIsmy())) {
                        MobclickAgent.onEvent(getContext(), "6");
                    } else {
                        MobclickAgent.onEvent(getContext(), "7");
                    }
                    MainActivity01.launch(context, type.getTermid(), type.getTribeid(), type.getTermname(),
                            type.getRemark(), type.getOrderdate(), type.getWeekdate(), type.getIspresale());

                } else if (tag != null && tag instanceof ResaleTerm) {
                    ResaleTerm type = (ResaleTerm)tag;
                    ResaleTermActivity.start(context, "1", type.getTermid(), type.getTermname());
                }
                break;

            case R.id.iv_seckill:

                LogUtil.log("");

                tag = getTag();
                if (tag != null && tag instanceof GuanzhubuluoModel.Tribe_list) {
                    GuanzhubuluoModel.Tribe_list type = (GuanzhubuluoModel.Tribe_list)tag;

                    Intent intent = new Intent(context, SeckillWebActivity.class);
                    intent.putExtra("seckill_url", type.getKillurl());
                    intent.putExtra("box_id", type.getBoxid());
                    intent.putExtra("box_name", type.getBoxname());
                    context.startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {

        Object tag = getTag();
        if (tag != null && tag instanceof GuanzhubuluoModel.Tribe_list) {
            GuanzhubuluoModel.Tribe_list type = (GuanzhubuluoModel.Tribe_list)tag;
            LogUtil.log("长按触发，对象信息：" + type);
            if ("1".equals(type.getIsmy())) {

                MobclickAgent.onEvent(getContext(), "6");

                ConfirmDialog popupWindow = new ConfirmDialog(context);
                popupWindow.setupLayout();
                popupWindow.contentText.setText("是否要删除常用取餐机【" + type.getTermname() + "");
                popupWindow.confirmButton.setText("");

                popupWindow.cancelButton.setOnClickListener(new DialogCancelListener(this, popupWindow));
                popupWindow.confirmButton.setOnClickListener(new DialogDeleteListener(this, type, popupWindow));
                popupWindow.show();
                return true;
            }
        }
        return false;

    }

    @Override
    public void setTag(Object object) {
        super.setTag(object);

        if (object != null && object instanceof GuanzhubuluoModel.Tribe_list) {
            GuanzhubuluoModel.Tribe_list type = (GuanzhubuluoModel.Tribe_list)object;

            boxNameView.setText(type.getBoxname());
            ImageLoader3.loadImage(getContext(), boxPicture, type.getBoxpic(), R.drawable.default_round_image);
            if (StringUtils.isEmpty(type.getRemark())) {
                addressLayout.setVisibility(View.GONE);
            } else {
                addressView.setText(type.getRemark());
                addressLayout.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isEmpty(type.getTip())) {
                saleStatusLayout.setVisibility(View.GONE);
            } else {
                saleStatusView.setText(type.getTip());
                saleStatusLayout.setVisibility(View.VISIBLE);
            }

            if (!"1".equals(type.getIsmy()) && type.getDistance() != null && type.getDistance().length() > 0) {
                distanceIcon.setVisibility(View.VISIBLE);
                distanceView.setBackgroundResource(R.drawable.radius_3_blue);
                int distance = Double.valueOf(type.getDistance()).intValue();
                // Meters below 1000, kilometers from 1000 on
                if (distance < 1000 && distance > 0) {
                    distanceView.setText(distance + "");
                } else if (distance >= 1000) {
                    distanceView.setText(distance / 1000 + "");
                } else {
                    distanceView.setText("");
                }
            } else {
                distanceIcon.setVisibility(View.INVISIBLE);
                distanceView.setBackgroundResource(R.drawable.radius_3_main);
                distanceView.setText("");
            }

            if ("1".equals(type.getIsmy())) {
                contentLayout.setBackgroundResource(R.drawable.radius_history_term_border);
            } else {
                contentLayout.setBackgroundResource(R.drawable.radius_near_term_border);
            }

            seckillView.setVisibility(View.GONE);
            LogUtil.log("" + type.getShowkill() + "" + type.getBoxid() + "" + type.getKillurl());
            if ("true".equals(type.getShowkill()) &&
                    !StringUtils.isEmpty(type.getKillurl()) &&
                    "02".equals(UserSession.getCurrentMealType().getMealtype())) {
                seckillView.setMovieResource(R.drawable.seckill);
                seckillView.setVisibility(View.VISIBLE);
                seckillView.setTag(type);
            }

        } else if (object != null && object instanceof ResaleTerm) {
            ResaleTerm type = (ResaleTerm)object;

            boxNameView.setText(type.getBoxname());
            ImageLoader3.loadImage(getContext(), boxPicture, type.getBoxpic(), R.drawable.default_round_image);
            if (StringUtils.isEmpty(type.getRemark())) {
                addressLayout.setVisibility(View.GONE);
            } else {
                addressView.setText(type.getRemark());
                addressLayout.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isEmpty(type.getTip())) {
                saleStatusLayout.setVisibility(View.GONE);
            } else {
                saleStatusView.setText(type.getTip());
                saleStatusLayout.setVisibility(View.VISIBLE);
            }

            if (!"1".equals(type.getIsmy()) && type.getDistance() != null && type.getDistance().length() > 0) {
                distanceIcon.setVisibility(View.VISIBLE);
                distanceView.setBackgroundResource(R.drawable.radius_3_blue);
                int distance = Double.valueOf(type.getDistance()).intValue();
                // Meters below 1000, kilometers from 1000 on
                if (distance < 1000 && distance > 0) {
                    distanceView.setText(distance + "");
                } else if (distance >= 1000) {
                    distanceView.setText(distance / 1000 + "");
                } else {
                    distanceView.setText("");
                }
            } else {
                distanceIcon.setVisibility(View.INVISIBLE);
                distanceView.setBackgroundResource(R.drawable.radius_3_main);
                distanceView.setText("");
            }

            if ("1".equals(type.getIsmy())) {
                contentLayout.setBackgroundResource(R.drawable.radius_history_term_border);
            } else {
                contentLayout.setBackgroundResource(R.drawable.radius_near_term_border);
            }
        }
    }

    public interface SelectCallback {
        void onSelect(String item);
    };

}
