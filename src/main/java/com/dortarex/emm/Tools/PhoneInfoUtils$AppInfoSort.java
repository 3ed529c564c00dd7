package com.dortarex.emm.Tools;

import com.dortarex.emm.Model.AppInfoItem;

import java.text.Collator;
import java.util.Comparator;

/**
 * APP名称排序类
 * 
 * 
 */
public class PhoneInfoUtils$AppInfoSort implements Comparator<AppInfoItem> {

	/**
	 * Orders by app label under the default locale's collation rules; a new Collator is obtained
	 * on every comparison.
	 */
	public int compare(AppInfoItem o1, AppInfoItem o2) {
		String string1 = o1.getAppName();
		String string2 = o2.getAppName();

		Collator collator = Collator.getInstance();
		return collator.compare(string1, string2);

	}

}
