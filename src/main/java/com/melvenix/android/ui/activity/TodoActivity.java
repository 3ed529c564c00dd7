package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dailog.DialogWorkTop;
import com.melvenix.android.data.Category;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.CreateTaskFragment;
import com.melvenix.android.ui.fragment.WorkFragment;
import com.melvenix.android.ui.push.NotificationManagerUtil;
import com.melvenix.android.ui.view.WorkTypesView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.ExpandAnimation;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import java.util.HashMap;

public class TodoActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_todo);
		initActionBar(this);
		init();
		Category.Todo todo = null;
		String todoString = null;
		Uri uri = getIntent().getData();
		if (uri != null) {
			if ("todolist".equals(uri.getHost())) {
				todoString = uri.getQueryParameter("type");
			}
		}
		if (todoString != null) {
			if (todoString.equals("todo") || todoString.equals("undo")) {
				todo=Category.Todo.UNDO;
			} else {
				if (todoString.equals("done")) {
					todo = Category.Todo.DONE;
				} else if (todoString.equals("ignore")) {
					todo = Category.Todo.IGNORE;
				} else if (todoString.equals("create")) {
					todo = Category.Todo.CREATE;
				} else {
					todo=Category.Todo.UNDO;
				}
			}
			DebugTool.info("TodoActivity", todoString);
		} else {
			todo=Category.Todo.UNDO;
		}
		changeWorkType(todo);
		cancelNotification();
	}
	
	/**
	 * Acts only when the stored push message has push_type 3. It then cancels the notification
	 * with id Integer.MAX_VALUE and clears the stored message; otherwise it returns early.
	 */
	private void cancelNotification(){
	    HashMap<String, String> map=AppSPConfigModule.getInstance().getPushMsg();
	    if(map==null||StringUtils.isBlank(map.get("push_type"))||!map.get("push_type").equals("3"))return;
	    
	    NotificationManagerUtil.getNotificationManager().cancel(Integer.MAX_VALUE);
	    AppSPConfigModule.getInstance().clearPushMsg();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setTitleClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				initWorkDialog();
			}
		});
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_create);
		// Opens the task creation screen for a result with REQ_CREATE_TASK_CODE, which
		// onActivityResult handles.
		mTitleBar.setTopRightClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ActivityIntentTools.gotoActivityForResult(TodoActivity.this, CreateTaskFragment.class,REQ_CREATE_TASK_CODE);
				//增加埋点
	    		TrackUtil.traceEvent(TodoActivity.this, "task_create");
			}
			
		});
	}
	
	private DialogWorkTop workDialog = null;
	private void initWorkDialog(){
		// The first title tap builds the dialog and shows it; later taps show the same instance.
		if(workDialog == null){
			workDialog = new DialogWorkTop(this, R.style.dialog_transparent);
			// Each choice dismisses the dialog before switching; other dismissals do nothing here.
			workDialog.initTypeItemListener(new WorkTypesView.TypeItemListener() {
				
				@Override
				public void onTodoClick() {
					workDialog.dismiss();
					TodoActivity.this.mWorkTypesIndex = 0;
					TodoActivity.this.changeWorkType(Category.Todo.UNDO);
				}
				
				@Override
				public void onIgnoreClick() {
					workDialog.dismiss();
					TodoActivity.this.mWorkTypesIndex = 2;
					TodoActivity.this.changeWorkType(Category.Todo.IGNORE);
				}
				
				@Override
				public void onDoneClick() {
					workDialog.dismiss();
					TodoActivity.this.mWorkTypesIndex = 1;
					TodoActivity.this.changeWorkType(Category.Todo.DONE);
				}

				@Override
				public void onDismissListener() {
					
				}

				@Override
				public void onCreateClick() {
					workDialog.dismiss();
					mWorkTypesIndex = 3;
					changeWorkType(Category.Todo.CREATE);
				}
			});
		}
		workDialog.show();
	}
	
	private FragmentTransaction ft ;
	/**
	 * 0 to do, 1 done, 2 ignored, 3 created; changeWorkType sets the same values from the
	 * category, so the index matches what is shown.
	 */
	private int mWorkTypesIndex;
	public static final String SHOW_TIMELINE = "show_timeline";
	private final int REQ_CREATE_TASK_CODE=17;
	private Fragment workFragment = null;
	private WorkTypesView mWorkTypesView;
	private LinearLayout llWorkTypesViewBg;
	
	private void init() {
		llWorkTypesViewBg = (LinearLayout)findViewById(R.id.work_types_ll_bg);
		llWorkTypesViewBg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tapping the background expands the type view; the title bar is re-enabled when
				// the expand animation ends.
				mWorkTypesView.expand(200);
			}});
		
		mWorkTypesView = (WorkTypesView) this
				.findViewById(R.id.work_types_view);
		 mWorkTypesView.initExpandAnimationListener(new ExpandAnimation.KDAnimationListener(){
				@Override
				public void onAnimationEnd() {
					setTitleBarClickEnable(true);
				}});
		
		mWorkTypesView.initTypeItemListener(new WorkTypesView.TypeItemListener() {
			@Override
			public void onTodoClick() {
				mWorkTypesIndex = 0;
				changeWorkType(Category.Todo.UNDO);
			}

			@Override
			public void onIgnoreClick() {
				mWorkTypesIndex = 2;
				changeWorkType(Category.Todo.IGNORE);
			}

			@Override
			public void onDoneClick() {
				mWorkTypesIndex = 1;
				changeWorkType(Category.Todo.DONE);
			}

			@Override
			public void onDismissListener() {
				// Keeps the background bar shown exactly while the type view is not visible, and
				// hidden while it is.
				if(mWorkTypesView.getVisibility() != View.VISIBLE)
				{
					llWorkTypesViewBg.setVisibility(View.VISIBLE);
				}
				else
				{
					llWorkTypesViewBg.setVisibility(View.GONE);
				}
			}

			@Override
			public void onCreateClick() {
				mWorkTypesIndex = 3;
				changeWorkType(Category.Todo.CREATE);
			}

		});
	}

	public void changeWorkType(Category.Todo todo) {
		mTitleBar.setTopCenterStatus(View.VISIBLE);
		mTitleBar.setIconDownListStatus(View.VISIBLE);
		String title = null;
		if (todo.equals(Category.Todo.DONE)) {
			mWorkTypesIndex = 1;
			title = getString(R.string.work_type_done);
			mTitleBar.setTopCenterIcon(R.drawable.work_img_complete_normal);
		} else if (todo.equals(Category.Todo.IGNORE)) {
			mWorkTypesIndex = 2;
			title = getString(R.string.work_type_ignore);
			mTitleBar.setTopCenterIcon(R.drawable.work_img_ignore_normal);
		} else if (todo.equals(Category.Todo.CREATE)) {
			mWorkTypesIndex = 3;
			title = getString(R.string.work_type_create);
			mTitleBar.setTopCenterIcon(R.drawable.work_img_create_normal);
		} else {
			// default to set it todo
			mWorkTypesIndex = 0;
			title = getString(R.string.work_type_todo);
			mTitleBar.setTopCenterIcon(R.drawable.work_img_todo_normal);
		}
		mTitleBar.setTopTitle(title);
		
		workFragment = WorkFragment.newInstance(todo);
		ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.group_timeline,workFragment);
		ft.commit();
	}
	private void setTitleBarClickEnable(boolean flag){
		mTitleBar.setTitleClickEnable(flag);
		// Null-checked, so only the title bar changes when the background bar has not been found.
		if(llWorkTypesViewBg != null){
			llWorkTypesViewBg.setEnabled(flag);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CREATE_TASK_CODE:
			// Reloads after a successful creation only when the to-do list is showing. The reload
			// is delayed 300 ms through a Handler on the main thread, and other categories keep
			// their current fragment.
			if(resultCode==RESULT_OK){
				if(mWorkTypesIndex==0){
					Handler handler=new Handler();
					handler.postDelayed(new Runnable(){
						@Override
						public void run() {
							changeWorkType(Category.Todo.UNDO);
							
						}}, 300);
				}
			}
			break;
			
		default:
			break;
		}
	}

}
