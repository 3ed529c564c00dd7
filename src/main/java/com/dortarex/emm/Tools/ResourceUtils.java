/*
 * Looks up resource ids by name in the context's own package, for layout, string, id and drawable
 * types, through Resources.getIdentifier. The methods getlayoutId and getLayoutId do the same
 * lookup.
 */
package com.dortarex.emm.Tools;

import android.content.Context;

public class ResourceUtils {

	public static int getlayoutId(Context context,String id){
		int resId =0;
		// getIdentifier returns 0 when no resource of that type and name exists, so callers must
		// check for 0.
		resId = context.getResources().getIdentifier(id,
				"layout", context.getPackageName());
		
		return resId;
	}
	
	public static int getLayoutId(Context context,String id){
		int resId =0;
		resId = context.getResources().getIdentifier(id,
				"layout", context.getPackageName());
		
		return resId;
	}
	public static int getStringId(Context context,String id){
		int resId =0;
		resId = context.getResources().getIdentifier(id,
				"string", context.getPackageName());
		
		return resId;
	}
	public static int getId(Context context,String id){
		int resId =0;
		resId = context.getResources().getIdentifier(id,
				"id", context.getPackageName());
		
		return resId;
	}
	
 
	public static int getDrawableId(Context context,String id){
		int resId =0;
		resId = context.getResources().getIdentifier(id,
				"drawable", context.getPackageName());
		
		return resId;
	}
}
