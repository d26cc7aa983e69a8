/*
 * Orders contacts by their sort letters: equal letters tie, "#" sorts after every other value, and
 * the rest compare as ordinary strings, so "A" < "B" < "#".
 */
package com.talbetro.callerscreen.utils;

import com.talbetro.callerscreen.bean.PersonaliseContact;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PersonaliseContact> {

	public int compare(PersonaliseContact o1, PersonaliseContact o2) {
		//根据首字母ABCDEFG...来排序，"#"排在最后
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
