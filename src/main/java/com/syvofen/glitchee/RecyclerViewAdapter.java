/*
 * Feeds a RecyclerView one tile per filter name, showing its icon, a marker for names listed in
 * FiltersControl.needPurchase, and a white background for the chosen tile. Clicks and binding meet
 * in the static selected list: a click passes the position to the registered listener, then
 * replaces the list's content with that position, and later binds paint only that position white.
 * Because selected is static, the choice is shared by every adapter instance and outlives each
 * one.
 */
package com.syvofen.glitchee;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * Icons and filter names are parallel arrays matched by position; getItemCount uses the names'
     * length, so icons needs at least as many entries.
     */
    private String[] mFilters;
    private int[] mIcons;
    // Positions of the currently highlighted items (at most one)
    static final ArrayList<Integer> selected = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnItemClickListener mClickListener;

    RecyclerViewAdapter(Context context, int[] icons, String[] filters) {
        this.mInflater = LayoutInflater.from(context);
        this.mIcons = icons;
        this.mFilters = filters;
    }
    public String getItem(int id) {
        return mFilters[id];
    }
    @Override
    public int getItemCount() {
        return mFilters.length;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Picasso.with(GlobalContext.getInstance()).load(mIcons[position]).into(holder.myIcon);
        if (Arrays.asList(FiltersControl.needPurchase).contains(mFilters[position])) {
            holder.myHot.setVisibility(View.VISIBLE);
        } else {
            holder.myHot.setVisibility(View.GONE);
        }
        // Both branches set the state explicitly because a recycled holder still carries the look
        // of its previous position.
        if (!selected.contains(position)) {
            holder.myBackground.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.myBackground.setBackgroundColor(Color.WHITE);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.filter_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView myIcon;
        ImageView myHot;
        RelativeLayout myBackground;
        ViewHolder(View itemView) {
            super(itemView);
            myIcon = (ImageView) itemView.findViewById(R.id.icon);
            myHot = (ImageView) itemView.findViewById(R.id.hot);
            myBackground = (RelativeLayout) itemView.findViewById(R.id.background);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
            if (selected.isEmpty()) {
                selected.add(getAdapterPosition());
            } else {
                selected.clear();
                selected.add(getAdapterPosition());
            }
            // Only the clicked view turns white here; the previously chosen tile keeps its white
            // background until it is rebound, since no notify call is made.
            view.setBackgroundColor(Color.WHITE);
        }
    }
    public void setClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
