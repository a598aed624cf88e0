/*
 * ListView that shows a grid by wrapping the caller's adapter in RowAdapter, which groups every
 * columns items into one horizontal LinearLayout row. The column count comes from column_count,
 * overridden by the landscape or portrait attribute for the current orientation; margins and
 * padding also come from attributes. Changes in the wrapped adapter reach the list through a
 * DataSetObserver, which is unregistered when a new adapter is set. Cell clicks are routed to
 * performItemClick.
 */
package com.dalrorex.gaea.view.grid;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrorex.gaea.R;

/**
 * 瀑布流：把适配器的项按列数排成多列，每项保持自己的高度、顶端对齐。
 * 头部、底部视图与 ListView 相同；点击项时回调的位置包含头部视图数。
 * （AbsListView 的布局方法对包外不可见，所以基于 ListView 实现。）
 */
public class StaggeredGridView extends ListView {
	private int columns = 2, margin;
	private RowAdapter rows;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
		columns = a.getInteger(R.styleable.StaggeredGridView_column_count, columns);
		boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The orientation-specific count wins when set; otherwise the general count (default 2)
		// stays.
		columns = a.getInteger(land ? R.styleable.StaggeredGridView_column_count_landscape
				: R.styleable.StaggeredGridView_column_count_portrait, columns);
		margin = a.getDimensionPixelSize(R.styleable.StaggeredGridView_item_margin, 0);
		setPadding(a.getDimensionPixelSize(R.styleable.StaggeredGridView_grid_paddingLeft, getPaddingLeft()),
				a.getDimensionPixelSize(R.styleable.StaggeredGridView_grid_paddingTop, getPaddingTop()),
				a.getDimensionPixelSize(R.styleable.StaggeredGridView_grid_paddingRight, getPaddingRight()),
				a.getDimensionPixelSize(R.styleable.StaggeredGridView_grid_paddingBottom, getPaddingBottom()));
		a.recycle();
		setDivider(null);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (rows != null) {
			// Detaches from the previous adapter so its changes no longer refresh this list.
			rows.items.unregisterDataSetObserver(rows.observer);
		}
		rows = adapter == null ? null : new RowAdapter(adapter);
		super.setAdapter(rows);
	}

	/** 每行放 columns 项 */
	private class RowAdapter extends BaseAdapter {
		final ListAdapter items;
		final DataSetObserver observer;

		RowAdapter(ListAdapter items) {
			this.items = items;
			observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
			items.registerDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			// Ceiling division. For example, 7 items in 2 columns give 4 rows, and the last row
			// holds one cell.
			return (items.getCount() + columns - 1) / columns;
		}

		@Override
		public Object getItem(int row) {
			return null;
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public boolean isEnabled(int row) {
			// Rows themselves are not clickable; each cell has its own click listener instead.
			return false;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			// A recycled row still holds its old cell views. They are saved before removal so
			// matching ones can be handed back to the inner adapter.
			LinearLayout line = (LinearLayout) convertView;
			View[] old = new View[columns];
			if (line == null) {
				line = new LinearLayout(parent.getContext());
				line.setWeightSum(columns);
			}
			for (int i = 0; i < line.getChildCount(); i++) {
				old[i] = line.getChildAt(i);
			}
			// The row's tag holds each cell's view type from its last bind. A cell is reused only
			// when its type matches the new item's type and is not IGNORE.
			int[] types = (int[]) line.getTag();
			int[] newTypes = new int[columns];
			line.removeAllViews();
			for (int c = 0; c < columns && row * columns + c < items.getCount(); c++) {
				final int position = row * columns + c;
				int type = items.getItemViewType(position);
				newTypes[c] = type;
				View convert = types != null && c < types.length && types[c] == type
						&& type != ITEM_VIEW_TYPE_IGNORE ? old[c] : null;
				final View v = items.getView(position, convert, line);
				// Weight 1 against a weightSum of columns gives each cell an equal share of the
				// width, even in a short last row.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lp.gravity = Gravity.TOP;
				lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
				line.addView(v, lp);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The position is shifted by the header count so it matches ListView's own
						// positions; for example, with one header the first item reports 1.
						performItemClick(v, getHeaderViewsCount() + position, items.getItemId(position));
					}
				});
			}
			line.setTag(newTypes);
			return line;
		}
	}
}
