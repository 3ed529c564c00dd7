package com.dornemex.eas.eclite.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps shown together in the app list, with the source they came from.
 */
public class PortalGroup {

	public int type_from;
	public List<PortalModel> apps = new ArrayList<PortalModel>();
}
