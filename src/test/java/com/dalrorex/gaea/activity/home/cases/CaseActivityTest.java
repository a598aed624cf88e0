/*
 * Drives CaseActivity's paging and filter popups, then logs in and opens a case's details to like
 * it, collect it, show the contact dialog and share it. Counts are read from the grid's adapter
 * through reflection, and the popups and the contact dialog are reached through private fields, so
 * renaming those fields breaks the test.
 */
package com.dalrorex.gaea.activity.home.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.tck.TckMainActivity;
import com.dalrorex.gaea.adapter.StaggeredGridViewAdapter;
import com.dalrorex.gaea.common.ShareActivity;
import com.dalrorex.gaea.view.grid.StaggeredGridView;
import com.dalrorex.gaea.view.popup.TagsPop;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.wsclient.entity.Member;
import org.apache.commons.wsclient.util.JdbcUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Decoration cases: the grid pages, filters by style, layout, local and 3D; a case's details (started by name, as HomeFragment starts it). */
@RunWith(RobolectricTestRunner.class)
public class CaseActivityTest {

	@After
	public void logout() {
		Member.loginer = null;
	}

	@Test
	public void pagesFiltersAndOpensACaseToLikeFavouriteContactAndShare() throws Exception {
		TckMainActivity main = Screens.main();
		JdbcUtil.get().write("selectCity", 383L);
		CaseActivity c = Robolectric.buildActivity(CaseActivity.class).setup().get();
		StaggeredGridView grid = c.findViewById(R.id.grid);
		// After the first page of 20, a scroll report whose visible items reach the total (0 plus
		// 11 of 11) asks for the next page, which brings 3 more.
		Screens.until(() -> count(c) == 20);
		c.onScroll(grid, 0, 11, 11);
		Screens.until(() -> count(c) == 23);
		assertEquals(23, count(c));

		// 风格: 现代简约 (8 个), 户型: 两室 (3 个), 本地 (1 个), 3D
		pick(c, "popupStyles", R.id.llStyle, 1);
		Screens.until(() -> count(c) == 8);
		assertEquals("现代简约", ((TextView) c.findViewById(R.id.tvStyle)).getText().toString());
		// Row 2 of the layout popup narrows the 8 modern-simple cases to the 3 with two rooms.
		pick(c, "popupModels", R.id.llModel, 2);
		Screens.until(() -> count(c) == 3);
		c.findViewById(R.id.llFilter).performClick();
		c.findViewById(R.id.tvLocal).performClick();
		Screens.until(() -> count(c) == 1);
		c.findViewById(R.id.tvPano).performClick();
		// Two filters, local and 3D, are on, so the count label shows 2.
		Screens.until(() -> "2".contentEquals(((TextView) c.findViewById(R.id.tvFilterNum)).getText()));
		Screens.waitFor(grid, "现代简约两室813号");

		// The login comes after the filters and before the case is opened, since the like and the
		// collect below are done as this member.
		Screens.login(main, "zhangwei", "123456");
		// onItemClick is called directly with position 1, and Screens.next then reads the intent
		// it started.
		c.onItemClick(grid, null, 1, 0);
		CaseDetailsActivity d = Screens.next(c, CaseDetailsActivity.class);
		TextView like = d.findViewById(R.id.tvLike);
		Screens.waitFor(d, "22");
		Screens.until(() -> ((android.view.ViewGroup) d.findViewById(R.id.gallery)).getChildCount() == 2);
		assertEquals(2, ((android.view.ViewGroup) d.findViewById(R.id.gallery)).getChildCount());
		like.performClick();
		// Liking raises the shown count from 22 to 23 and marks the view selected.
		Screens.until(() -> "23".contentEquals(like.getText()));
		assertTrue(like.isSelected());
		d.findViewById(R.id.ivCollect).performClick();
		Screens.until(() -> d.findViewById(R.id.ivCollect).isSelected());
		assertTrue(d.findViewById(R.id.ivCollect).isSelected());
		d.findViewById(R.id.btnContact).performClick();
		Dialog contact = ReflectionHelpers.getField(d, "dialog");
		assertTrue(contact.isShowing());
		// replaceAll drops each label ending in a full-width colon together with its separator and
		// keeps only the values, so "姓名：|李设计|" becomes "李设计|".
		assertEquals("李设计|13600000012|8800012|", Screens.texts(contact.getWindow().getDecorView()).replaceAll("[^|]*：\\|", ""));
		d.findViewById(R.id.ivShare).performClick();
		assertEquals(ShareActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	static int count(CaseActivity c) {
		// adapter is a private field of CaseActivity, and its count is the number of cases loaded
		// so far.
		StaggeredGridViewAdapter a = ReflectionHelpers.getField(c, "adapter");
		return a.getCount();
	}

	/** Opens the tag popup and taps its row. */
	static void pick(CaseActivity c, String popup, int button, int row) {
		c.findViewById(button).performClick();
		TagsPop p = ReflectionHelpers.getField(c, popup);
		ListView lv = p.getContentView().findViewById(R.id.lvRegions);
		// getView builds a fresh row for the click, so the list needs no laid-out rows of its own.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, lv.getItemIdAtPosition(row));
	}
}
