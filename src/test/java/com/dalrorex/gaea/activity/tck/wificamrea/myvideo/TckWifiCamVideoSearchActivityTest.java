/*
 * Exercises the recordings screen for member 1001's cameras: cloud recordings by date with edit
 * and delete, playback of a chosen recording, and SD card recordings that are listed only when the
 * camera's card is normal. search opens a camera's player and then the recordings screen; pick
 * sets an August 2015 day in a page's date dialog; grid waits for a text and returns the grid's
 * texts; plays builds the playback screen and waits for window 0 to report status 0. Pages are
 * fragments reached through the screen's viewPager and fragmenList, index 1 for cloud and 2 for
 * SD.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.myvideo;

import static com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivityTest.open;
import static com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivityTest.play;
import static com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivityTest.rows;
import static com.dalrorex.gaea.Screens.texts;
import static com.dalrorex.gaea.Screens.until;
import static com.dalrorex.gaea.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.home.monitoring.WifiCamreaVideoPlayActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.mydevice.TckDeviceListActivity;
import com.dalrorex.gaea.activity.tck.wificamrea.myplayer.TckWifiCamPlayActivity;
import com.mm.uc.PlayWindow;

import org.apache.commons.wsclient.entity.Member;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TckWifiCamVideoSearchActivityTest {

	@After
	public void logOut() {
		Member.loginer = null;
	}

	@Test
	public void listsAndDeletesCloudRecordsOfADateAndListsSdRecordsWhenTheCardIsNormal() throws Exception {
		TckDeviceListActivity list = open(1001, "8f3a2c71d94b4e06a5c1f0e2b7d39a44");
		until(() -> rows(list).contains("店铺"));
		TckWifiCamVideoSearchActivity search = search(list, "客厅");
		// 云录像：选日期列出当天的录像；编辑、选中、删除后重新列出
		search.viewPager.setCurrentItem(1);
		until(() -> "没有云录像！".equals(ShadowToast.getTextOfLatestToast()));
		View cloud = search.fragmenList.get(1).getView();
		pick(cloud, 10);
		// Each recording shows its start and its length, for example 8:05:03 with 0:10:0.
		assertEquals("8:05:03|0:10:0|19:30:00|0:2:40|", grid(search, cloud, R.id.gridviewCloudVideos, "19:30:00"));
		cloud.findViewById(R.id.txtTopRight).performClick();
		GridView grid = cloud.findViewById(R.id.gridviewCloudVideos);
		// In edit mode the click selects the first recording instead of playing it.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		cloud.findViewById(R.id.btnDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete goes to the server; the grid drops from 2 items to 1 only when the new
		// listing arrives.
		until(() -> grid.getAdapter().getCount() == 1);
		assertEquals("19:30:00|0:2:40|", grid(search, cloud, R.id.gridviewCloudVideos, "19:30:00"));
		// 点录像播放：取回放地址后播放
		cloud.findViewById(R.id.txtTopRight).performClick();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		plays(search);
		// Another day gives another list, which shows the chosen date is what gets queried.
		pick(cloud, 11);
		assertEquals("7:00:00|0:10:0|", grid(search, cloud, R.id.gridviewCloudVideos, "7:00:00"));
		// SD卡录像：卡正常时列出；卡不正常时不查
		search.viewPager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		// lltGress stays visible while a query runs; waiting for it to hide means the page's first
		// query has ended.
		until(() -> search.findViewById(R.id.lltGress).getVisibility() != View.VISIBLE);
		View sd = search.fragmenList.get(2).getView();
		// 查询被拒 (登录已失效) 后, 下一次查询照常发出
		Member member = Member.loginer;
		// With no member logged in the query is refused with a login prompt.
		Member.loginer = null;
		pick(sd, 9);
		until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Member.loginer = member;
		pick(sd, 10);
		assertEquals("09:00:00|0:20:5|21:15:30|0:44:30|", grid(search, sd, R.id.gridviewSDVideos, "21:15:30"));
		GridView sdGrid = sd.findViewById(R.id.gridviewSDVideos);
		// The second SD recording, 21:15:30, is the one played.
		sdGrid.performItemClick(sdGrid.getChildAt(1), 1, 1);
		plays(search);
		// 店铺's card is not normal, so opening its SD page only shows a toast.
		search(list, "店铺").viewPager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals("摄像头SD卡无效", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the camera's player and from it the recordings. */
	static TckWifiCamVideoSearchActivity search(TckDeviceListActivity list, String name) {
		TckWifiCamPlayActivity player = play(list, name).get();
		player.findViewById(R.id.ibtnVideo).performClick();
		return Robolectric.buildActivity(TckWifiCamVideoSearchActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
	}

	/** Opens the recording the search started: it plays once the server has given its address. */
	static void plays(TckWifiCamVideoSearchActivity search) throws Exception {
		WifiCamreaVideoPlayActivity player = Robolectric.buildActivity(WifiCamreaVideoPlayActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		PlayWindow window = player.findViewById(R.id.videoplaytckWindow);
		// Status 0 on window 0 comes only after the server has returned the address.
		until(() -> window.getPlayerStatus(0) == 0);
		assertEquals(0, window.getPlayerStatus(0));
	}

	/** Picks a day of August 2015 in the page's date dialog. */
	static void pick(View page, int day) throws Exception {
		page.findViewById(R.id.txtTopTitle).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so 7 is August.
		dialog.updateDate(2015, 7, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The texts of the page's grid once it shows the text. */
	static String grid(TckWifiCamVideoSearchActivity search, View page, int gridId, String text) throws Exception {
		waitFor(search, text);
		// waitFor on the whole screen serves only as the wait; the texts come from the page's grid
		// alone.
		return texts(page.findViewById(gridId));
	}
}
