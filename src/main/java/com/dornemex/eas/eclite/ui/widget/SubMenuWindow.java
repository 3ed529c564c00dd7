/*
 * Shows a non-focusable popup with one button per XtMenu entry, stacked in the root layout of an
 * inflated menu layout. The constructor stores the activity, listener and menu list, and sets the
 * size, animation and touch behaviour. It then calls init, which inflates one item row per entry
 * and installs the result as the popup's content.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.XtMenu;

import java.util.List;

/*
子菜单弹出窗，每个菜单项一个按钮
*/
public class SubMenuWindow extends PopupWindow {

	private LayoutInflater mLayoutInflater;

	private Activity context;

	private List<XtMenu> dataSource = null;

	private View.OnClickListener menuItemListener = null;

	public SubMenuWindow(Activity context, View.OnClickListener listener,
			List<XtMenu> menuItems) {
		super(context);
		this.context = context;
		// init reads this list during construction, so it must be non-null here; a null list
		// throws at size() before the constructor returns.
		dataSource = menuItems;
		menuItemListener = listener;

		// 设置宽高
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);

		setAnimationStyle(R.style.popuStyle); // 动画效果

		setFocusable(false);
		setTouchable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transparent_background));

		// Runs last because it reads context and dataSource, which are only assigned above.
		init();

	}

	public void init() {

		this.mLayoutInflater = LayoutInflater.from(context);
		View view = mLayoutInflater.inflate(R.layout.xt_popu_menu_layout, null);
		LinearLayout rootLayout = (LinearLayout) view
				.findViewById(R.id.rootLayout);

		// One params object for every row: fill the width, zero height and weight 1.0, so in a
		// vertical root every row gets an equal share of the height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f);

		for (int i = 0; i < dataSource.size(); i++) {
			XtMenu xtmenu = dataSource.get(i);
			View submenu = mLayoutInflater.inflate(R.layout.xt_menu_item_v,
					null);
			Button button = (Button) submenu.findViewById(R.id.menuBtn);
			ImageView divider = (ImageView) submenu.findViewById(R.id.divider);

			// The XtMenu rides on the button, so the one shared listener can tell items apart from
			// the clicked view.
			button.setTag(xtmenu);
			button.setText(xtmenu.getName());
			if (menuItemListener != null) {
				button.setOnClickListener(menuItemListener);
			}
			divider.setVisibility(View.VISIBLE);
			// Only the last row hides its divider, and INVISIBLE keeps its space; with three
			// items, rows 0 and 1 show dividers and row 2 does not.
			if (i == dataSource.size() - 1) {
				divider.setVisibility(View.INVISIBLE);
			}
			submenu.setLayoutParams(lp);
			rootLayout.addView(submenu);
		}

		this.setContentView(view);
	}

}
