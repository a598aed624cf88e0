/*
 * Orders regions by the first character of their pinyin name alone, so names sharing an initial
 * compare equal; an empty name makes substring(0, 1) throw.
 */
package com.dalrorex.gaea.view;

import com.dalrorex.gaea.service.RegionService;

import java.util.Comparator;

public class PinyinComparator implements Comparator<RegionService.Region> {

	@Override
	public int compare(RegionService.Region o1, RegionService.Region o2) {
		int flag = 1;
		// 按拼音首字母排序，"@"排在最前，"#"排在最后
		if (o1.getNamePy().substring(0, 1).equals(o2.getNamePy().substring(0, 1))) {
			flag = 0;
		} else if (o1.getNamePy().substring(0, 1).equals("@")
				|| o2.getNamePy().substring(0, 1).equals("#")) {
			flag = -1;
		} else if (o1.getNamePy().substring(0, 1).equals("#")
				|| o2.getNamePy().substring(0, 1).equals("@")) {
			flag = 1;
		} else {
			// Otherwise string order decides, e.g. "b" vs "s" gives 98 - 115 = -17.
			flag = o1.getNamePy().substring(0, 1).compareTo(o2.getNamePy().substring(0, 1));
		}
		return flag;
	}

}
