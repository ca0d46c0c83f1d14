/*
 * Shows a list of entries, each with a title and a content text, in a RecyclerView.
 * onCreateViewHolder inflates one item view per holder. onBindViewHolder copies the two strings
 * from the model at that position. It writes an empty string when isnull finds a value null or
 * empty, so a recycled view never keeps the previous entry's text.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.model.PlusPrivilegeModel;

import java.util.List;

/**
 * Adapter for the privilege list; empty fields are shown blank.
 */
public class PlusPrivilegeAdapter extends BaseRecyclerViewAdapter<PlusPrivilegeAdapter.PlusPrivilegeViewHolder, PlusPrivilegeModel> {

    /**
     * Set in the constructor and used for inflation; within this class it hides the inherited
     * mContext.
     */
    private Context mContext;
    /**
     * Holds the parent passed to the most recent onCreateViewHolder call.
     */
    private ViewGroup viewGroup;

    public PlusPrivilegeAdapter(Context context, List<PlusPrivilegeModel> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public PlusPrivilegeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View thisItemsView = LayoutInflater.from(mContext).inflate(R.layout.item_plus_privilege,parent,false);
        viewGroup = parent;
        return new PlusPrivilegeViewHolder(thisItemsView);
    }

    @Override
    public void onBindViewHolder(PlusPrivilegeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // isnull returns true for usable text, so the title is set when it is non-empty and cleared otherwise.
        if(isnull(mList.get(position).getTitle()) ) {
            holder.title.setText(mList.get(position).getTitle());
        } else {
            holder.title.setText("");
        }
        if(isnull(mList.get(position).getContent())) {
            holder.content.setText(mList.get(position).getContent());
        } else {
            holder.content.setText("");
        }
    }



    // true when the text is neither null nor empty
    private boolean isnull(String info) {
        // The null test comes second, but nothing is called on info before it, because the
        // literal's equals handles null; null and "" both return false.
        if("".equals(info) || info == null) {
            return false;
        }
        return true;
    }

    class PlusPrivilegeViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private TextView content;
        PlusPrivilegeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.plus_privilege_title);
            content = (TextView) itemView.findViewById(R.id.plus_privilege_content);
        }

    }
}
