/*
 * Opens RegionsPop for city 383 under the main screen. It checks that the pop-up lists the city's
 * districts after "全部", and that clicking a row passes that district's id and name to the listener
 * and closes the pop-up.
 */
package com.dalrorex.gaea.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.Screens;
import com.dalrorex.gaea.activity.tck.TckMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionsPopTest {

	@Test
	public void reportsTheChosenDistrict() throws Exception {
		TckMainActivity main = Screens.main();
		// Waiting for this text makes sure the main screen has loaded before the pop-up is
		// anchored to it.
		Screens.waitFor(main, "杭州秋季家装节9月12日开幕");
		// 杭州市的下级区域(本地 region 表)，"全部"(id 0)在前；点一行报出它的 id 和名字并关闭
		RegionsPop pop = new RegionsPop(main, 383);
		// An array holds the values, because the lambda can only assign through an effectively
		// final reference.
		final Object[] chosen = new Object[2];
		pop.setOnItemClickListener((id, name) -> {
			chosen[0] = id;
			chosen[1] = name;
		});
		pop.showAsDropDown(main.findViewById(R.id.tvpoint), 0, 0);
		assertTrue(pop.isShowing());
		ListView list = (ListView) pop.getContentView().findViewById(R.id.lvRegions);
		// Measuring and laying out the list makes it create its row views, which Screens.texts and
		// getChildAt read.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals("全部|上城区|西湖区|滨江区|", Screens.texts(list));
		// Position 2 is 西湖区, whose id is 3832.
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		assertEquals(3832L, chosen[0]);
		assertEquals("西湖区", chosen[1]);
		// The click also dismisses the pop-up.
		assertFalse(pop.isShowing());
	}
}
