/*
 * Sorts DistrictInfor items by charindex, with "@" first, "#" last, and any other values ordered
 * by String.compareTo.
 */
package com.welvatro.rrg.util;

import com.welvatro.rrg.module.DistrictInfor;

import java.util.Comparator;

/*
 * 
 * 类说明： @Description: 按首字母排序
 */
public class PinyinComparator implements Comparator<DistrictInfor> {

	@Override
	public int compare(DistrictInfor o1, DistrictInfor o2) {

		// 这里主要是用來對ListView裡面的數據根據ABCDEFG...來排序
		if (o1.getCharindex().equals(o2.getCharindex())) {
			return 0;
		} else if (o1.getCharindex().equals("@") || o2.getCharindex().equals("#")) {
			return -1;
		} else if (o1.getCharindex().equals("#")
				|| o2.getCharindex().equals("@")) {
			return 1;
		} else {
			// 比較兩個地区的拼音值，谁的ASCII小谁就在前面
			return o1.getCharindex().compareTo(o2.getCharindex());
		}
	}
}
