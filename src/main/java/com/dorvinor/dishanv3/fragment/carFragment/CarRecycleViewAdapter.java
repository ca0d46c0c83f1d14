/*
 * Binds a list of meal-order entries into RecyclerView rows, one inflated item layout per row,
 * showing name, date, meal type, formatted price and count. onCreateViewHolder inflates the row,
 * and the ViewHolder looks up its views once. onBindViewHolder then fills those views from the
 * list entry at the given position. The list passed to the constructor is held by reference, and
 * getItemCount reads its current size.
 */
package com.dorvinor.dishanv3.fragment.carFragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.OrderTcDetailModel;

import java.util.List;

public class CarRecycleViewAdapter extends RecyclerView.Adapter<CarRecycleViewAdapter.ViewHolder> {
    private List<OrderTcDetailModel> mList;
    private Context mContext;

    public CarRecycleViewAdapter(Context context, List<OrderTcDetailModel> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_car_inner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The price string is a resource format with placeholders; the price is turned into a
        // String first, so the placeholder receives text (e.g. price 12.5 becomes "12.5").
        String string = mContext.getResources().getString(R.string.money_with_placeholders);
        holder.tcname.setText(mList.get(position).getTcname());
        // The date is read only through the CarFragment.OrderTcDetailCarBean subtype, so every
        // entry in the list must be that subtype or binding throws ClassCastException.
        holder.tcdate.setText(((CarFragment.OrderTcDetailCarBean) mList.get(position)).getOrderdate());
        holder.tcmealtype.setText(mList.get(position).getMealtype());
        holder.tcprice.setText(String.format(string, String.valueOf(mList.get(position).getPrice())));
        holder.tcnum.setText(String.valueOf(mList.get(position).getCnt()));
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The item id is the adapter position itself, so an entry at a different position gets a
        // different id.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row's views so that findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tcname, tcdate, tcmealtype, tcprice, tcnum;
        TextView addBtn , subBtn;

        public ViewHolder(View convertView) {
            super(convertView);
            tcname = (TextView) convertView.findViewById(R.id.tc_name);
            tcdate = (TextView) convertView.findViewById(R.id.tc_date );
            tcmealtype = (TextView) convertView.findViewById(R.id.tc_mealtype );
            tcprice = (TextView) convertView.findViewById(R.id.tc_price );
            tcnum = (TextView) convertView.findViewById(R.id.tc_num );

            addBtn = (TextView) convertView.findViewById(com.daasuu.bl.R.id.add);
            subBtn = (TextView) convertView.findViewById(R.id.sub);

        }
    }
}
