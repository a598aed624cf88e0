/*
 * Shows two tabs: local app messages, built into a LinearLayout one view at a time, and server
 * broadcasts in a paged ListView whose rows and paging state live in the BroadcastService
 * singleton. onActivityCreated gives that service the list view, its scroll listener and
 * broadcastPageListener. The listener fetches the next page, turns fields into "textΦtype" strings
 * for its ViewBinder and rebuilds the adapter. onStart shows login-dependent views and rebuilds
 * the messages. The clear button's tag names the public method that clicking it calls by
 * reflection. isLongClick stops the tap that ends a long press from opening an item for one
 * second.
 */
package com.dalrorex.gaea.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.message.ContextMessageActivity;
import com.dalrorex.gaea.activity.my.outer.LoginActivity;
import com.dalrorex.gaea.service.AbstractService;
import com.dalrorex.gaea.service.AppMessageService;
import com.dalrorex.gaea.service.BroadcastService;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.view.MessageItemView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.entity.PageBean;
import org.apache.commons.wsclient.util.DateUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.ViewUtil;

/**
 * 
 * <p>
 * Title: 消息Fragment
 * </p>
 * <p>
 * Description: 处理消息界面相关事务
 * </p>
 * 
 */
@SuppressLint("InflateParams") public class MessageFragment extends MainBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/** 消息视图. */
	private LinearLayout listMessage;

	/** 广播消息视图. */
	private ListView lvBroadcast;

	/** 清空按钮. */
	private TextView tvClear;

	/** 是否长按事件. */
	private boolean isLongClick = false;

	/** {@inheritDoc} */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in the inherited view field, which findView searches.
		view = inflater.inflate(R.layout.fragment_message, container, false);
		return view;
	}

	/** {@inheritDoc} */
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// The tap position is used directly as the index into the service's listItem.
		lvBroadcast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isLongClick)
					readBroadcast(position);
			}
		});
		// The context-menu callback serves only as a long-press hook. It adds no menu items, sets
		// isLongClick and asks to delete the broadcast at that position.
		lvBroadcast.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				isLongClick = true;
				AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
				int index = menuinfo.position;
				// Row ids are parsed from the "id" value; a non-numeric id throws
				// NumberFormatException.
				delBroadcast(Long.parseLong(BroadcastService.get().listItem.get(index).get("id").toString()));
			}
		});
		// Scroll handling, the page listener and the list view are handed to the BroadcastService
		// singleton before reloadListAdapter is called on it.
		lvBroadcast.setOnScrollListener(BroadcastService.get().scroll);
		BroadcastService.get().pageListener = broadcastPageListener;
		BroadcastService.get().listView = lvBroadcast;
		BroadcastService.get().reloadListAdapter();
	}

	/**
	 * 初始化视图.
	 */
	private void initView() {
		// findView's generic cast takes its type from the field being assigned.
		listMessage = findView(R.id.listMessage);
		lvBroadcast = findView(R.id.lvBroadcast);
		((RadioGroup) findView(R.id.rgMessage)).setOnCheckedChangeListener(this);
		findView(R.id.tvlogin).setOnClickListener(this);
		findView(R.id.tvClear).setOnClickListener(this);
		// Fetched after its click listener is set; the following call sets its tag from the tab
		// checked at start.
		tvClear = (TextView) findViewById(R.id.tvClear);
		// 先显示的标签页如同被选中: 设置清空按钮的tag
		onCheckedChanged(null, ((RadioGroup) findView(R.id.rgMessage)).getCheckedRadioButtonId());
	}

	/** {@inheritDoc} */
	@Override public void onStart() {
		super.onStart();
		// The login prompt and the message list swap visibility depending on whether
		// Member.loginer is set.
		findView(R.id.rlLogin).setVisibility(Member.loginer != null ? View.GONE : View.VISIBLE);
		findView(R.id.slvMessage).setVisibility(Member.loginer != null ? View.VISIBLE : View.GONE);
		tvClear.setVisibility(!isShowClear() ? View.GONE : View.VISIBLE);
		// Messages are rebuilt on every start. Broadcasts reload only when the service holds no
		// rows, so a list already loaded is kept.
		loadMessage();
		if (BroadcastService.get().listItem.size() == 0) {
			BroadcastService.get().reloadListAdapter();
		}
	}

	/**
	 * 是否显示清空按钮.
	 * 
	 * @return true if 显示, else false
	 */
	private boolean isShowClear() {
		// The tag names the shown tab's clear method; on the message tab the button shows only
		// for a logged-in member.
		return "clearBroadcast".equals(tvClear.getTag()) || Member.loginer != null;
	}

	/** {@inheritDoc} */
	@Override public void onClick(View v) {
		// Handles clicks from the static buttons and from the per-message views built in
		// makeItemView, which all use this fragment as listener.
		switch (v.getId()) {
		case R.id.tvClear:
			// 按钮的tag保存要调用的清空方法名
			try {
				// getMethod finds only public methods, so clearMessage and clearBroadcast are
				// public. Any failure is swallowed, and an unknown tag does nothing.
				getClass().getMethod(v.getTag().toString()).invoke(this);
			} catch (Exception e) {
			}
			break;
		case R.id.tvlogin:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.rltMessage:
			// Ignored while a long press is pending.
			if (!isLongClick)
				readMessage(Long.parseLong(v.getTag().toString()));
			break;
		case R.id.holder:
			delMessage(Long.parseLong(v.getTag().toString()));
			break;
		}
	}

	/** {@inheritDoc} */
	@Override public void onCheckedChanged(RadioGroup group, int checkId) {
		// Called with a null group from initView; only checkId is read. The tag set here names the
		// clear method for the shown tab.
		switch (checkId) {
		case R.id.rbMessage:
			findView(R.id.lltMessage).setVisibility(View.VISIBLE);
			findView(R.id.lltBroadcast).setVisibility(View.GONE);
			tvClear.setTag("clearMessage");
			tvClear.setVisibility(Member.loginer == null ? View.GONE : View.VISIBLE);
			break;
		case R.id.rbBroadcast:
			findView(R.id.lltMessage).setVisibility(View.GONE);
			findView(R.id.lltBroadcast).setVisibility(View.VISIBLE);
			tvClear.setTag("clearBroadcast");
			tvClear.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 加载消息.
	 */
	public void loadMessage() {
		// Rebuilt from scratch: all children are removed, then each message adds its row and a
		// divider line.
		listMessage.removeAllViews();
		List<Map<String, Object>> list = AppMessageService.get().getList();
		for (Map<String, Object> map : list) {
			// title1 is the title cut by cutStrEl to 30. sendTime1 is the reformatted send time,
			// or "" when parsing fails.
			map.put("title1", ToolUtil.get().cutStrEl(map.get("title").toString(), 30));
			try {
				Date date = DateUtil.get().formatDateTime().parse(map.get("sendTime").toString());
				map.put("sendTime1", DateUtil.get().formatDateTimeJieStr(date));
			} catch (Exception e) {
				map.put("sendTime1", "");
			}
			listMessage.addView(makeItemView(map));
			listMessage.addView(ViewUtil.get().getLine(main));
		}
	}

	/**
	 * 生成消息视图.
	 * 
	 * @param map
	 *            消息数据
	 * @return 视图对象
	 */
	private View makeItemView(Map<String, Object> map) {
		// Inflated with no parent. The row, holder and rltMessage all carry the message id as tag,
		// and the click handlers parse it back from there.
		MessageItemView itemView = (MessageItemView) ((LayoutInflater) main.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_message, null);
		itemView.setTag(map.get("id"));
		View holder = itemView.findViewById(R.id.holder);
		holder.setTag(map.get("id"));
		holder.setOnClickListener(this);
		View ivHasMessage = itemView.findViewById(R.id.ivHasMessage);
		// The unread marker shows only when "read" is "0".
		ivHasMessage.setVisibility("0".equals(map.get("read").toString()) ? View.VISIBLE : View.GONE);
		View rltMessage = itemView.findViewById(R.id.rltMessage);
		rltMessage.setTag(map.get("id"));
		rltMessage.setOnClickListener(this);
		// A long press on the message body asks to delete it.
		rltMessage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				isLongClick = true;
				delMessage(Long.parseLong(view.getTag().toString()));
			}
		});
		((TextView) itemView.findViewById(R.id.tvMsgTitle)).setText(map.get("title1").toString());
		((TextView) itemView.findViewById(R.id.tvTime)).setText(map.get("sendTime1").toString());
		return itemView;
	}

	/**
	 * 删除消息.
	 * 
	 * @param id
	 *            消息Id
	 */
	private void delMessage(final long id) {
		// If confirmed, the message state is changed through AppMessageService, setHomeRed is
		// called and the list is rebuilt.
		main.confirm("您确定要删除该消息吗？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppMessageService.get().changeState(id);
				BroadcastService.get().setHomeRed();
				loadMessage();
			}
		}, null);
		// The Thread object is only used as a Runnable: its run executes on this Handler's looper
		// after 1000 ms, starts no thread, and clears isLongClick whatever the dialog result.
		new Handler().postDelayed(new Thread() {
			@Override
			public void run() {
				isLongClick = false;
			}
		}, 1000);
	}

	/**
	 * 读取消息.
	 * 
	 * @param id
	 *            消息Id
	 */
	private void readMessage(long id) {
		// Marked read and rebuilt first, so the unread marker is gone on return from the detail
		// screen.
		AppMessageService.get().setRead(id);
		BroadcastService.get().setHomeRed();
		loadMessage();
		AppMessageService.AppMessage msg = AppMessageService.get().getById(id);
		Intent intent = new Intent(getActivity(), ContextMessageActivity.class);
		intent.putExtra("title", msg.getTitle());
		intent.putExtra("sendTime", DateUtil.get().formatDateTimeJieStr(msg.getSendTime()));
		intent.putExtra("content", msg.getContent());
		startActivity(intent);
	}

	/**
	 * 清空消息.
	 */
	public void clearMessage() {
		// Child count includes the dividers, so zero means no messages.
		if (listMessage.getChildCount() > 0) {
			main.confirm("您确定要清空所有消息吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppMessageService.get().clear();
					BroadcastService.get().setHomeRed();
					loadMessage();
				}
			}, null);
		}
	}

	/** 广播项分页监听对象. */
	private AbstractService.PageListener broadcastPageListener = new AbstractService.PageListener() {

		/** <code>ViewBinder</code>设置接口. */
		private SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {
			@SuppressWarnings("unchecked")
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Returning true tells SimpleAdapter the view is bound. Views not listed, such as
				// tvTime and tvContent, return false and get the adapter's default text binding.
				boolean bind = false;
				String[] arr = null;
				switch (view.getId()) {
				case R.id.tvTitle:
					// Values read "textΦtype", and type 1 hides the view. Example: "HelloΦ2" shows
					// "Hello" cut to 30, while "HelloΦ1" hides the title.
					arr = data.toString().split("Φ");
					if (1 == Integer.parseInt(arr[1])) {
						view.setVisibility(View.GONE);
					} else {
						view.setVisibility(View.VISIBLE);
						((TextView) view).setText(ToolUtil.get().cutStrEl(arr[0], 30));
					}
					bind = true;
					break;
				case R.id.lineTop:
					// Bound to the row's "i", so the top line is hidden only for the first row,
					// whose index is 0.
					view.setVisibility(Integer.parseInt(data.toString()) != 0 ? View.VISIBLE : View.GONE);
					bind = true;
					break;
				case R.id.ivImage:
					arr = data.toString().split("Φ");
					if (1 == Integer.parseInt(arr[1])) {
						view.setVisibility(View.GONE);
					} else {
						view.setVisibility(View.VISIBLE);
						main.loadImage(arr[0], (ImageView) view, CouponService.get().getRandomBitmap());
					}
					bind = true;
					break;
				case R.id.tvReadMore:
					arr = data.toString().split("Φ");
					if (1 == Integer.parseInt(arr[1])) {
						view.setVisibility(View.GONE);
					} else {
						view.setVisibility(View.VISIBLE);
						((TextView) view).setText(arr[0]);
					}
					bind = true;
					break;
				case R.id.ivHasMessage:
					// Bound to "read": shown when it is "0".
					view.setVisibility("0".equals(data.toString()) ? View.VISIBLE : View.GONE);
					bind = true;
					break;
				}
				return bind;
			}
		};

		@Override
		public void setListAdapter() {
			try {
				// With page p stored, page p+1 is requested at the same page size. The stored bean
				// is then replaced by the page, size and total the service returned.
				PageBean<?> pageBean = BroadcastService.get().pageBean;
				@SuppressWarnings("unchecked") PageBean<Map<String, Object>> page = BroadcastService.get().getMapPage(pageBean.getPage() + 1L,
						pageBean.getPageSize());
				BroadcastService.get().pageBean = new PageBean<>(page.getPage(), page.getPageSize(), page.getTotalItems());
				List<Map<String, Object>> list = page.getResult();
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map = list.get(i);
					// createTime is overwritten with its display form. Any exception jumps to the
					// catch, which logs and skips fullListAdapter.
					Date date = DateUtil.get().formatDateTime().parse(map.get("createTime").toString());
					map.put("createTime", DateUtil.get().formatDateTimeJieStr(date));
					// Composite "valueΦtype" strings for the binder, so type 1 rows can hide
					// title, image and read-more.
					map.put("title1", map.get("title") + "Φ" + map.get("type"));
					map.put("front1", map.get("front") + "Φ" + map.get("type"));
					map.put("readMore", getString(R.string.read_more) + "Φ" + map.get("type"));
					// Index across the whole list, not within the page, so only the very first row
					// gets 0.
					map.put("i", BroadcastService.get().listItem.size());
					BroadcastService.get().listItem.add(map);
				}
				fullListAdapter();
			} catch (Exception e) {
				DensityUtil.e("broadcastPageListener");
			}
		}

		@Override
		public void fullListAdapter() {
			// from and to pair by position: "read" binds ivHasMessage and "i" binds lineTop.
			String[] from = new String[] { "title1", "createTime", "front1", "summary", "readMore", "read", "i" };
			// A new adapter over the service's listItem is built on each call, then resetPageIndex
			// is called on the service.
			SimpleAdapter adapter = new SimpleAdapter(getActivity(), BroadcastService.get().listItem, R.layout.item_broadcast, from, new int[] {
					R.id.tvTitle, R.id.tvTime, R.id.ivImage, R.id.tvContent, R.id.tvReadMore, R.id.ivHasMessage, R.id.lineTop });
			adapter.setViewBinder(binder);
			lvBroadcast.setAdapter(adapter);
			BroadcastService.get().resetPageIndex();
		}
	};

	/**
	 * 读取广播.
	 * 
	 * @param index
	 *            索引
	 */
	private void readBroadcast(int index) {
		try {
			Map<String, Object> data = BroadcastService.get().listItem.get(index);
			BroadcastService.get().setRead(Long.parseLong(data.get("id").toString()));
			// "read" is set to 1 in the row map and the adapter is rebuilt, so the marker clears
			// without a server reload.
			data.put("read", 1);
			broadcastPageListener.fullListAdapter();
			BroadcastService.get().setHomeRed();
			// Type 1 opens the in-app detail with the summary as content. Other types open a
			// browser at root_url plus broadcast_detail_url formatted with the id.
			if (1 == Integer.parseInt(data.get("type").toString())) {
				Intent intent = new Intent(getActivity(), ContextMessageActivity.class);
				intent.putExtra("title", data.get("title") == null ? "" : data.get("title").toString());
				intent.putExtra("sendTime", data.get("createTime").toString());
				intent.putExtra("content", data.get("summary").toString());
				startActivity(intent);
			} else {
				String url = getString(R.string.root_url) + getString(R.string.broadcast_detail_url, data.get("id").toString());
				main.showBrowser(url, false);
			}
		} catch (Exception e) {
			DensityUtil.e("show broadcast detail fail");
		}
	}

	/**
	 * 删除广播.
	 * 
	 * @param id
	 *            广播Id
	 */
	private void delBroadcast(final long id) {
		// If confirmed, the broadcast state is changed, the list reloads from the service and
		// setHomeRed is called.
		main.confirm("您确定要删除该广播吗？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BroadcastService.get().changeState(id);
				BroadcastService.get().reloadListAdapter();
				BroadcastService.get().setHomeRed();
			}
		}, null);
		// Same one-second reset of isLongClick as for messages.
		new Handler().postDelayed(new Thread() {
			@Override
			public void run() {
				isLongClick = false;
			}
		}, 1000);
	}

	/**
	 * 清空广播.
	 */
	public void clearBroadcast() {
		// The dialog appears only when the service holds broadcast rows.
		if (BroadcastService.get().listItem.size() > 0) {
			main.confirm("您确定要清空所有广播吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					BroadcastService.get().clear();
					BroadcastService.get().reloadListAdapter();
					BroadcastService.get().setHomeRed();
				}
			}, null);
		}
	}
}
