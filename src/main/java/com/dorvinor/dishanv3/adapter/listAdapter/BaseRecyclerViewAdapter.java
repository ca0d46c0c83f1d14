/*
 * Adapts a caller-owned list to a RecyclerView and turns taps and long presses on rows into
 * position callbacks. Each bind attaches the click handlers to the row. The handlers look up the
 * listener and the row's current position only when a tap happens, so the listener can be set or
 * replaced after rows are bound.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Base for RecyclerView adapters over a list the caller owns. onBindViewHolder wires the row's
 * click and long click to the OnItemClickListener, so subclasses call super first.
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    /**
     * The list is shared with the caller, and a null list counts as zero items.
     */
    protected Context mContext;
    protected List<T> mList;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // The position is read from the holder at click time, not captured from the bind argument.
        // A row that has moved since it was bound therefore still reports the position it has now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // There is no position while the row is being removed or has not been laid out
                // yet; such a tap is dropped.
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onClick(pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onLongClick(pos);
                    // Returning true consumes the long press. The false below lets the view handle
                    // the long press itself when there is no listener.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Passing null turns click handling off for all rows, including rows already bound.
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
