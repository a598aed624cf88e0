/*
 * Sorts regions by pinyin name with PinyinComparator and checks their first letters. "@" must come
 * first, "#" last, and letters in alphabetical order between them.
 */
package com.dalrorex.gaea.view;

import static org.junit.Assert.assertEquals;

import com.dalrorex.gaea.service.RegionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PinyinComparatorTest {
	@Test
	public void ordersByFirstLetterWithAtFirstAndHashLast() {
		List<RegionService.Region> regions = new ArrayList<RegionService.Region>();
		// The input is out of order, so every rule has to move a name.
		for (String py : new String[] { "nanjing", "#other", "hangzhou", "@located", "beijing" }) {
			RegionService.Region r = new RegionService.Region();
			r.setNamePy(py);
			regions.add(r);
		}
		Collections.sort(regions, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (RegionService.Region r : regions) {
			order.append(r.getNamePy().charAt(0));
		}
		// The expected order is @located, beijing, hangzhou, nanjing, #other.
		assertEquals("@bhn#", order.toString());
	}
}
