/*
 * Binds a list of maps to grid cells, each showing a video's "startTime" and "totalTime" values.
 * Cells are recycled through a ViewHolder kept in the view's tag, and every bind rewrites the
 * text, the tag and the visibility of the delete mark, so no state from a previous item survives.
 * The constructors keep the caller's list as it is, while setListItem stores a copy and refreshes
 * the grid.
 */
package com.dalrorex.gaea.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoGridViewAdapter extends BaseAdapter implements View.OnClickListener {
    private List<Map<String, Object>> listItems;
    private Context context;
    private LayoutInflater listContainer;//视图容器
    private boolean[] hasChecked;

    public void setListItem(ArrayList<Map<String, Object>> listItem) {
        // ArrayList.clone is shallow: later changes to the caller's list do not show here, but the
        // maps themselves are shared.
        this.listItems = (ArrayList<Map<String, Object>>) listItem.clone();
        notifyDataSetChanged();
    }

    /**
     * Both constructors store the given list directly, so outside changes to it appear after the
     * next notifyDataSetChanged.
     */
    public VideoGridViewAdapter(AbstractActivity context,
                                ArrayList<Map<String, Object>> listItems) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
    }

    public VideoGridViewAdapter(Activity context,
                                ArrayList<Map<String, Object>> listItems) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int position) {
        return listItems.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across data changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // The item layout is inflated with no parent, so the grid supplies the cell's layout
            // parameters.
            convertView = listContainer.inflate(R.layout.item_video, null);
            mViewHolder.m_viewVideoBk = convertView
                    .findViewById(R.id.rlWifiVideoBK);
            mViewHolder.m_tvShowTotalTime = (TextView) convertView
                    .findViewById(R.id.tvShowTotalTime);
            mViewHolder.m_tvVideoStartTime = (TextView) convertView
                    .findViewById(R.id.tvVideoStartTime);
            mViewHolder.m_ivDelOk = (ImageView) convertView
                    .findViewById(R.id.ivDelOk);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Focusable children in an AdapterView item can take the item's clicks, so focus is
        // switched off on each bound view.
        mViewHolder.m_viewVideoBk.setFocusable(false);
        // The position is stored as a tag so a click handler can find which entry the background
        // belongs to.
        mViewHolder.m_viewVideoBk.setTag(position);
        // Both values must be CharSequence instances such as String, or the cast throws
        // ClassCastException; a missing key gives null, which TextView shows as empty text.
        mViewHolder.m_tvVideoStartTime.setText((CharSequence) listItems.get(position)
                .get("startTime"));
        mViewHolder.m_tvVideoStartTime.setFocusable(false);
        mViewHolder.m_tvShowTotalTime.setText((CharSequence) listItems.get(position)
                .get("totalTime"));
        mViewHolder.m_tvShowTotalTime.setFocusable(false);
        // The delete mark is hidden on every bind because a recycled cell may still carry an
        // earlier visibility.
        mViewHolder.m_ivDelOk.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the looked-up child views so recycled cells skip findViewById.
     */
    static class ViewHolder {
        View m_viewVideoBk;
        TextView m_tvVideoStartTime;
        TextView m_tvShowTotalTime;
        ImageView m_ivDelOk;
    }

}
