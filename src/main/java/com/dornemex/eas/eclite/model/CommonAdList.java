package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one module.
 */
public class CommonAdList implements Serializable {

	private static final long serialVersionUID = 1L;

	public String module;
	public List<CommonAd> ads = new ArrayList<CommonAd>();

	/** The ads of the named module, or an empty list. */
	public static List<CommonAd> getCommonAdsByModule(List<CommonAdList> lists, String module) {
		if (lists != null) {
			for (CommonAdList list : lists) {
				if (list != null && module != null && module.equals(list.module) && list.ads != null) {
					return list.ads;
				}
			}
		}
		return new ArrayList<CommonAd>();
	}
}
