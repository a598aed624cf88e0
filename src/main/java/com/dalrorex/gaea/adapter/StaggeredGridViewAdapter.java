/*
 * Adapter that fills a staggered grid with case rows from a list of maps. Each row shows a sized
 * picture, a title, like and read counts, a 3D marker and an optional delete icon. getView binds a
 * row and tags the like and delete views with its position. onClick routes taps on those views to
 * like or delete, which send a request through the hosting AbstractActivity and update the
 * affected map on success. The isEdit flag decides which of the two views is visible and
 * clickable, and deleting rebuilds the list through setListItem.
 */
package com.dalrorex.gaea.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.util.volley.image.ImageCacheManager;
import com.dalrorex.gaea.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.chars.Constant;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.WebUtil;

/**
 * 瀑布流 填充适配器
 * 
 */
public class StaggeredGridViewAdapter extends BaseAdapter implements
		View.OnClickListener {

	private AbstractActivity context;
	private ArrayList<Map<String, Object>> listItem;
	/**
	 * Holder of the row being bound, kept in a field; getView reassigns it on every call.
	 */
	private ViewHolder holder;
	/**
	 * When true, rows show the delete icon and take clicks on it instead of on the like count.
	 */
	private boolean isEdit = false;

	static class ViewHolder {
		RoundAngleImageView ivCase;
		TextView tvCaseName, tvLike, tvRead;
		ImageView iv3d, ivDelete;
	}

	public StaggeredGridViewAdapter(AbstractActivity context,
			ArrayList<Map<String, Object>> listItem) {
		this.context = context;
		this.listItem = listItem;
	}

	@SuppressWarnings("unchecked")
	public void setListItem(ArrayList<Map<String, Object>> listItem) {
		// clone gives a new ArrayList holding the same maps, so later adds or removes on the
		// caller's list object do not change which rows the adapter shows.
		this.listItem = (ArrayList<Map<String, Object>>) listItem.clone();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each row must hold an id whose text parses as a long; otherwise this throws
		// NumberFormatException.
		return Long.parseLong(listItem.get(position).get("id").toString());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates item_case and caches its views in a ViewHolder stored as the tag; a
		// recycled row reuses that holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_case, null);
			holder = new ViewHolder();
			holder.ivCase = (RoundAngleImageView) convertView
					.findViewById(R.id.ivCase);
			holder.tvCaseName = (TextView) convertView
					.findViewById(R.id.tvCaseName);
			holder.tvLike = (TextView) convertView.findViewById(R.id.tvLike);
			holder.tvRead = (TextView) convertView.findViewById(R.id.tvRead);
			holder.iv3d = (ImageView) convertView.findViewById(R.id.iv3d);
			holder.ivDelete = (ImageView) convertView
					.findViewById(R.id.ivDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> item = listItem.get(position);
		holder.ivDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);

		// Image width is half the screen width minus DensityUtil.dip2px(context, 30), the same
		// width the favorites screen sends when requesting cases. Height comes from the row and
		// falls back to Constant.PHOTO_SIZE when it is zero or negative.
		int width = (ComplexRes.context.win_size[0] - DensityUtil.dip2px(
				context, 30)) / 2;
		int height = Integer.parseInt(item.get("height").toString());
		if (height <= 0)
			height = Constant.PHOTO_SIZE;
		String url = DatabaseService.get().getImgReduceUrl(
				item.get("pic").toString(), width, height);
		// A placeholder is picked on every bind, so it can differ between calls for the same row.
		int def = getDefRes();
		holder.ivCase.setDefaultImageResId(def);
		holder.ivCase.setErrorImageResId(def);
		holder.ivCase.setLayoutParams(new RelativeLayout.LayoutParams(width,
				height));
		holder.ivCase.setImageUrl(url, ImageCacheManager.getInstance()
				.getImageLoader());
		holder.tvCaseName.setText(item.get("title").toString());
		holder.tvLike.setText(context.getString(R.string.like,
				Integer.parseInt(item.get("likeCount").toString())));
		// A positive love value marks the like count as selected.
		holder.tvLike.setSelected(Integer.parseInt(item.get("love").toString()) > 0);
		// Tags store the row position that like and delete read back to find the map.
		holder.tvLike.setTag(position);
		holder.ivDelete.setTag(position);
		// Only one of the two views listens at a time: like in normal mode, delete in edit mode.
		if (!isEdit) {
			holder.tvLike.setOnClickListener(this);
			holder.ivDelete.setOnClickListener(null);
		} else {
			holder.tvLike.setOnClickListener(null);
			holder.ivDelete.setOnClickListener(this);
		}
		
		holder.tvRead.setText(context.getString(R.string.read,
				Integer.parseInt(item.get("pv").toString())));
		// The 3D marker shows only when panoramicUrl passes WebUtil's URL check.
		holder.iv3d.setVisibility(WebUtil.get().isUrl(
				item.get("panoramicUrl").toString()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Only stores the flag; visible rows change on their next getView, such as after
	 * notifyDataSetChanged.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, so the like and delete views must keep the ids tvLike and
		// ivDelete from item_case.
		switch (v.getId()) {
		case R.id.tvLike:// 点赞
			like((TextView) v);
			break;
		case R.id.ivDelete:// 删除
			delete(v);
			break;
		}
	}

	private void like(final TextView v) {
		try {
			final int position = Integer.parseInt(v.getTag().toString());
			// The request is sent only when isLogin returns true for this position; any parse or
			// lookup failure is logged.
			if (context.isLogin(context.getString(R.string.back), position)) {
				@SuppressWarnings("unchecked")
				final Map<String, Object> item = listItem.get(position);
				String param = WebUtil.get().getParams(
						new String[] { "caseId" }, new Object[] { item.get("id") });
				context.requestTck(context.getString(R.string.bossCase_addLove_url),
						param, null, new ResponseListener() {
							@Override
							public void onSuccess(Json resultJson) {
								try {
									// The response's likeCount and love are written into the row
									// map so later rebinds keep them. The tapped view is updated
									// directly, without refreshing the whole grid.
									item.put("likeCount",
											resultJson.getKeyData("likeCount"));
									item.put("love",
											resultJson.getKeyData("love"));
									v.setText(context.getString(R.string.like,
											Integer.parseInt(item.get(
													"likeCount").toString())));
									v.setSelected(Integer.parseInt(item
											.get("love").toString()) > 0);
									v.setTag(position);
								} catch (Exception e) {
									DensityUtil
											.e("PageStaggeredGridViewAdapter like requestTck");
								}
							}
						}, false, true, 0L);
			}
		} catch (Exception e) {
			DensityUtil.e("PageStaggeredGridViewAdapter like");
		}
	}

	private void delete(View v) {
		if (context.isLogin(context.getString(R.string.back))) {
			final int position = Integer.parseInt(v.getTag().toString());
			@SuppressWarnings("unchecked")
			final Map<String, Object> item = listItem.get(position);
			String param = WebUtil.get().getParams(
					new String[] { "caseId" }, new Object[] { item.get("id") });
			// Removal goes through the addFavorite URL. A favorite value of zero or less in the
			// response removes the row, and any other value is only logged.
			context.requestTck(context.getString(R.string.bossCase_addFavorite_url), param,
					null, new ResponseListener() {
						@Override
						public void onSuccess(Json resultJson) {
							try {
								if (Integer.parseInt(resultJson
										.getKeyData("favorite").toString()) <= 0) {
									// Removes the row captured at click time.
									listItem.remove(item);
									// setListItem copies the list and notifies the grid, so the
									// position tags are reassigned on the next bind.
									setListItem(listItem);
								} else {
									DensityUtil
											.e("PageStaggeredGridViewAdapter delete "
													+ position
													+ "favorite = "
													+ resultJson
															.getKeyData("favorite"));
								}
							} catch (Exception e) {
								DensityUtil
										.e("PageStaggeredGridViewAdapter delete requestTck");
							}
						}
					}, false, true, 0L);
		}
	}

	/*
	 * 默认图片
	 */
	private int getDefRes() {
		// Five default drawables, one picked at random by a new Random on each call.
		int[] res = new int[] { R.drawable.top_def1, R.drawable.top_def2,
				R.drawable.top_def3, R.drawable.top_def4, R.drawable.top_def5, };
		return res[new Random().nextInt(res.length)];
	}
}
