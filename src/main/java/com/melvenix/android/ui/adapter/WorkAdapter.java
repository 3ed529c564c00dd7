package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.WorkDataHelper;
import com.melvenix.android.data.Category;
import com.melvenix.android.domain.Action;
import com.melvenix.android.domain.TodoMessage;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.task.TaskBusinessPacket;
import com.melvenix.android.ui.fragment.DiscussTaskFragment;
import com.melvenix.android.ui.view.HighLightTextView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;

import java.util.Collections;
import java.util.List;

/**
 * One instance serves one category, so every row in a list gets the same branch of bindView and
 * the same request type.
 */
public class WorkAdapter extends CursorAdapter {
	private final Category mCategory;
	/**
	 * Used to build dialogs, start screens, read strings and show toasts from the click handlers.
	 */
	public Activity mActivity;
	/**
	 * One field for all rows: each click stores a new dialog here, and the callbacks dismiss
	 * whatever dialog the field holds when they run.
	 */
	private ProgressDialog mProgressDialog;
	private final LayoutInflater mLayoutInflater;
	/**
	 * Request type passed to updateToDoList by the done and ignore buttons; fixed once in the
	 * constructor.
	 */
	private String type = "undo";
	/**
	 * Local store for this category; the success callbacks write changed rows to it or delete
	 * finished ones from it.
	 */
	private WorkDataHelper mWorkDataHelper;
	/**
	 * Holds the packet most recently queued by any row's button.
	 */
	private HttpClientKDCommonPostPacket packet;
	/**
	 * Overwritten on every bind with the sender of the row being bound; click handlers read the
	 * sender from their captured message instead.
	 */
	private User user;
	
	
	/**
	 * Starts with no cursor and no auto-requery, so the list is empty until a cursor is given
	 * through CursorAdapter's cursor-swapping methods.
	 */
	public WorkAdapter(Activity activity, Category category){
		super(activity, null, false);
		mActivity = activity;
		mCategory = category;
		// The same inflater builds both the row views and the four footer buttons in each
		// ViewHolder.
		mLayoutInflater = activity.getLayoutInflater();
		mWorkDataHelper = new WorkDataHelper(mActivity, mCategory);
		// Only IGNORE changes the request type. DONE and CREATE also send "undo", but only the
		// UNDO and IGNORE done buttons and the ignore button send updateToDoList at all.
		if(mCategory.equals(Category.Todo.IGNORE)){
			type = "ignore";
		}else{
			type = "undo";
		}
		
	}
	
	/**
	 * Moves the adapter's shared cursor to the position before reading it, so the cursor is left
	 * on that row afterwards.
	 */
	@Override
	public Object getItem(int position){
		mCursor.moveToPosition(position);
		return TodoMessage.fromCursor(mCursor);
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		// Only inflates; finding child views and filling them is done later in getHolder and
		// bindView.
		return mLayoutInflater.inflate(R.layout.work_item, null);
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		// If no message can be built from the cursor, the view is left showing whatever it was
		// last bound to.
		final TodoMessage message = TodoMessage.fromCursor(cursor);
		if(message != null){
			// The holder is cached in the view's tag, so child lookups and footer inflation happen
			// once per row view, not on every bind.
			ViewHolder viewHolder = getHolder(view);
			if(viewHolder != null && viewHolder.content != null){
				// Example: head "Tom" and content "done [ok]" give "Tom : done [ok]".
				String strContent = String.format("%s : %s", new Object[] {message.getContentHead(), message.getContent() });
				// The lazy pattern matches each bracketed token with no whitespace on its own, so
				// "[a][b]" yields two matches, "[a]" and "[b]", rather than one.
				SpannableString content = ExpressionUtil.getExpressionString(context, strContent,"\\[\\S*?\\]");
				final List<Action> actions = message.getActions();
				String pro_url="";
				// These defaults stay in place when the message has no sender.
				String username = "未知";
				user = message.getFrom_user();
				if(user != null){
					pro_url = user.profileImageUrl;
					username = user.screenName;
				}
				ImageLoaderUtils.displayImage(pro_url, viewHolder.portrait, R.drawable.common_img_userpic_normal);
				viewHolder.tv_username.setText(username);
				// The update time is shown for every category, before the category-specific part.
				viewHolder.tv_update_time.setText(Utils.getRelativeDateUnYear(message.getUpdateDate()));
				// UNDO rows show the menu bar and fill the three slots from the message's action
				// list.
				if(mCategory.equals(Category.Todo.UNDO)){
					viewHolder.content.setText(content,null,null);
					viewHolder.title.setText(message.getTitle());
					viewHolder.menu_layout.setVisibility(View.VISIBLE);
					viewHolder.show_layout.setVisibility(View.GONE);
					
					// Slots view_1..view_3 are filled with the four footer button views; which
					// button goes where depends on how many actions the row has.
					if(actions != null && actions.size() > 0){
						int actionSize = actions.size();
						switch (actionSize) {
						// With one action the done button takes the right slot, the comment button
						// takes the middle slot for tasks, and the left slot stays blank.
						case 1:
							viewHolder.view_1.setVisibility(View.INVISIBLE);
							viewHolder.view_3.setVisibility(View.VISIBLE);
							viewHolder.tv_done.setText(actions.get(0).getTitle());
							// A view can have only one parent, so every slot is cleared before a
							// footer view is added; adding a view that still has a parent throws
							// IllegalStateException.
							viewHolder.view_1.removeAllViews();
							viewHolder.view_2.removeAllViews();
							viewHolder.view_3.removeAllViews();
							viewHolder.view_3.addView(viewHolder.done_view, RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
							// The comment button appears only for rows whose source type is
							// "task".
							if(message.getFromType().equals("task")){
								// The badge shows the count as text, for example 3 gives "3" on
								// the new-comment background; zero clears the text and uses the
								// normal background.
								if(message.getTaskCommentCount()>0){
									viewHolder.img_comment.setText(""+message.getTaskCommentCount());
									viewHolder.img_comment.setBackgroundResource(R.drawable.work_btn_newcomment_press);
								}else{
									viewHolder.img_comment.setText("");
									viewHolder.img_comment.setBackgroundResource(R.drawable.work_btn_comment_normal);
								}
								viewHolder.tv_comment.setText("讨论");
								viewHolder.view_2.removeAllViews();
								viewHolder.view_2.addView(viewHolder.comment_view, RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
								viewHolder.view_2.setVisibility(View.VISIBLE);
							}else{
								viewHolder.view_2.setVisibility(View.INVISIBLE);
							}
							break;
						// With two or three actions, the first two become done and ignore in the
						// middle and right slots, and comment moves to the left slot; a third
						// action gets no button.
						case 2:
						case 3:
							viewHolder.view_3.setVisibility(View.VISIBLE);
							viewHolder.view_2.setVisibility(View.VISIBLE);
							viewHolder.tv_done.setText(actions.get(0).getTitle());
							viewHolder.tv_ignore.setText(actions.get(1).getTitle());
							viewHolder.view_1.removeAllViews();
							viewHolder.view_2.removeAllViews();
							viewHolder.view_3.removeAllViews();
							viewHolder.view_2.addView(viewHolder.done_view, RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
							viewHolder.view_3.addView(viewHolder.ignore_view, RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
							if(message.getFromType().equals("task")){
								if(message.getTaskCommentCount()>0){
									viewHolder.img_comment.setText(""+message.getTaskCommentCount());
									viewHolder.img_comment.setBackgroundResource(R.drawable.work_btn_newcomment_press);
								}else{
									viewHolder.img_comment.setText("");
									viewHolder.img_comment.setBackgroundResource(R.drawable.work_btn_comment_normal);
								}
								viewHolder.tv_comment.setText("讨论");
								// view_1 was cleared a few lines above, so comment_view can be
								// added here without a separate removeAllViews.
								viewHolder.view_1.addView(viewHolder.comment_view, RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
								viewHolder.view_1.setVisibility(View.VISIBLE);
							}else{
								viewHolder.view_1.setVisibility(View.INVISIBLE);
							}
							break;
						// Lists of more than three actions match no case and leave the slots
						// untouched.
						default:
							break;
						}
					}else{
						// With no actions, all three slots are hidden but keep their children.
						viewHolder.view_1.setVisibility(View.INVISIBLE);
						viewHolder.view_2.setVisibility(View.INVISIBLE);
						viewHolder.view_3.setVisibility(View.INVISIBLE);
					}
				}else if(mCategory.equals(Category.Todo.IGNORE)){
					viewHolder.content.setText(content,null,null);
					viewHolder.title.setText(message.getTitle());
					viewHolder.menu_layout.setVisibility(View.VISIBLE);
					viewHolder.show_layout.setVisibility(View.GONE);
					if(actions != null && actions.size() > 0){
						int actionSize = actions.size();
						// Inside this branch the list is non-empty, so the done button is placed
						// for every row that reaches it.
						if((actionSize>1) || (actionSize==1)){
							viewHolder.view_1.setVisibility(View.INVISIBLE);
							viewHolder.view_3.setVisibility(View.VISIBLE);
							viewHolder.tv_done.setText(actions.get(0).getTitle());
							viewHolder.view_3.removeAllViews();
							viewHolder.view_3.addView(viewHolder.done_view, RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
						}
						if(message.getFromType().equals("task")){
							if(message.getTaskCommentCount()>0){
								viewHolder.img_comment.setText(""+message.getTaskCommentCount());
								viewHolder.img_comment.setBackgroundResource(R.drawable.work_btn_newcomment_press);
							}else{
								viewHolder.img_comment.setText("");
								viewHolder.img_comment.setBackgroundResource(R.drawable.work_btn_comment_normal);
							}
							viewHolder.tv_comment.setText("讨论");
							viewHolder.view_2.removeAllViews();
							viewHolder.view_2.addView(viewHolder.comment_view, RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
							viewHolder.view_2.setVisibility(View.VISIBLE);
						}else{
							viewHolder.view_2.setVisibility(View.INVISIBLE);
						}
					}else{
						// Without actions the comment button moves to the right slot, so view_3 is
						// cleared here before it is added.
						viewHolder.view_2.setVisibility(View.INVISIBLE);
						viewHolder.view_1.setVisibility(View.INVISIBLE);
						if(message.getFromType().equals("task")){
							if(message.getTaskCommentCount()>0){
								viewHolder.img_comment.setText(""+message.getTaskCommentCount());
								viewHolder.img_comment.setBackgroundResource(R.drawable.work_btn_newcomment_press);
							}else{
								viewHolder.img_comment.setText("");
								viewHolder.img_comment.setBackgroundResource(R.drawable.work_btn_comment_normal);
							}
							viewHolder.tv_comment.setText("讨论");
							viewHolder.view_2.removeAllViews();
							viewHolder.view_3.removeAllViews();
							viewHolder.view_3.addView(viewHolder.comment_view, RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
							viewHolder.view_3.setVisibility(View.VISIBLE);
						}else{
							viewHolder.view_3.setVisibility(View.INVISIBLE);
						}
					}
				}else if(mCategory.equals(Category.Todo.DONE)){
					viewHolder.content.setText(content,null,null);
					viewHolder.title.setText(message.getTitle());
					viewHolder.menu_layout.setVisibility(View.GONE);
					viewHolder.show_layout.setVisibility(View.VISIBLE);
					// Used when the message has no action name or only blank text.
					String actName = "完成";
					if(message != null && StringUtils.hasText(message.getActName())){
						actName = message.getActName();
					}
					viewHolder.done_icon.setText(actName);
					// Without an action date the time view is hidden, so a reused row does not
					// keep an older row's time.
					if(message != null && message.getActDate() != null){
		    			String time = Utils.getRelativeDateUnYearByFormat(message.getActDate(),"yyyy-MM-dd hh:mm:ss");
		    			viewHolder.done_time.setText(time);
		    			viewHolder.done_time.setVisibility(View.VISIBLE);
		    		}else{
		    			viewHolder.done_time.setVisibility(View.GONE);
		    		}
				}else if(mCategory.equals(Category.Todo.CREATE)){
					// The prefix is added before expression parsing, so expression images are kept
					// for CREATE rows.
					viewHolder.content.setText(ExpressionUtil.getExpressionString(context, "任务内容"+strContent,"\\[\\S*?\\]"),null,null);
					// CREATE rows never show a title and always show done and delete, with comment
					// added on the left for tasks.
					viewHolder.menu_layout.setVisibility(View.VISIBLE);
					viewHolder.show_layout.setVisibility(View.GONE);
					viewHolder.title.setVisibility(View.GONE);
					viewHolder.view_3.setVisibility(View.VISIBLE);
					viewHolder.view_2.setVisibility(View.VISIBLE);
					// The done label depends only on whether the status equals "50"; every other
					// status gets the second label.
					if(message.getTaskStatus().equals("50")){
						viewHolder.tv_done.setText("标记未完成");
					}else{
						viewHolder.tv_done.setText("标记完成");
					}
					viewHolder.tv_delete.setText("删除");
					viewHolder.view_1.removeAllViews();
					viewHolder.view_2.removeAllViews();
					viewHolder.view_3.removeAllViews();
					viewHolder.view_2.addView(viewHolder.done_view, RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
					// The delete button is used only in CREATE rows; its handler does not check
					// the category itself.
					viewHolder.view_3.addView(viewHolder.delete_view, RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
					if(message.getFromType().equals("task")){
						if(message.getTaskCommentCount()>0){
							viewHolder.img_comment.setText(""+message.getTaskCommentCount());
							viewHolder.img_comment.setBackgroundResource(R.drawable.work_btn_newcomment_press);
						}else{
							viewHolder.img_comment.setText("");
							viewHolder.img_comment.setBackgroundResource(R.drawable.work_btn_comment_normal);
						}
						viewHolder.tv_comment.setText("讨论");
						viewHolder.view_1.addView(viewHolder.comment_view, RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
						viewHolder.view_1.setVisibility(View.VISIBLE);
					}else{
						viewHolder.view_1.setVisibility(View.INVISIBLE);
					}
				}
				// Listeners are set again on every bind, so each one captures the message of the
				// row it is currently showing.
				viewHolder.done_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For CREATE, the request sends the current task status, and the new
						// status is applied locally only after the server replies with success.
						if(mCategory.equals(Category.Todo.CREATE)){ //任务处理
							mProgressDialog = new ProgressDialog(mActivity);
							mProgressDialog.setMessage("正在处理，请稍候...");
							mProgressDialog.setCanceledOnTouchOutside(false);
		    				mProgressDialog.show();
							// The packet is also stored in the shared field before being queued.
							packet = TaskBusinessPacket.updateTaskStatus(message.getTodoId(), message.getTaskStatus());
							HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, mActivity, new GJHttpCallBack<HttpClientKDCommonPostPacket>(){
		    					@Override
		    					public void onSuccess(int id,HttpClientKDCommonPostPacket packet) {
		    						// The flipped status is stored back in place, so the list
		    						// reloads and rebinds the row with its new label and status.
		    						if(message.getTaskStatus().equals("30")){
		    							message.setTaskStatus("50");
		    						}else if(message.getTaskStatus().equals("50")){
		    							message.setTaskStatus("30");
		    						}
		    						// Statuses other than "30" and "50" are written back
		    						// unchanged.
		    						mWorkDataHelper.bulkInsert(Collections.singletonList(message));
					        		(WorkAdapter.this).notifyDataSetChanged();
					        		// The dialog is dismissed only after the local write and the
					        		// refresh call.
					        		if(mProgressDialog != null && mProgressDialog.isShowing()){
				    					mProgressDialog.dismiss();
				    				}
		    					}

		    					@Override
		    					public void onFail(int id,HttpClientKDCommonPostPacket packet, AbsException error) {
		    						if(mProgressDialog != null && mProgressDialog.isShowing()){
			        					mProgressDialog.dismiss();
			        				}
			        				// Every failure is reported with the same timeout string,
			        				// whatever the error.
			        				ToastUtils.showMessage(mActivity, mActivity.getString(R.string.conn_timeout), 0);
		    					}
		    					
		    				});
						}else if ((mCategory.equals(Category.Todo.UNDO) || mCategory.equals(Category.Todo.IGNORE)) && (message != null && message.getActions() != null) && message.getActions().size() >= 1) {
							// UNDO and IGNORE use the first action's id, together with the type
							// chosen in the constructor.
							if(message.getActions().get(0) != null){
								mProgressDialog = new ProgressDialog(mActivity);
								mProgressDialog.setMessage("正在处理，请稍候...");
								mProgressDialog.setCanceledOnTouchOutside(false);
			    				mProgressDialog.show();
								packet = TaskBusinessPacket.updateToDoList(message.getTodoId(),type,message.getActions().get(0).getActId());	
								HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, mActivity, new GJHttpCallBack<HttpClientKDCommonPostPacket>(){
			    					@Override
			    					public void onSuccess(int id,
			    							HttpClientKDCommonPostPacket packet) {
			    						// On success the row is removed locally, and the list is
			    						// refreshed only if at least one row was deleted.
			    						int result = mWorkDataHelper.deleteByTodoId(message
												.getTodoId());
										if (result > 0) {
											notifyDataSetChanged();
										}
			    						if(mProgressDialog != null && mProgressDialog.isShowing()){
			    							mProgressDialog.dismiss();
			    						}
			    						
			    					}

			    					@Override
			    					public void onFail(int id,HttpClientKDCommonPostPacket packet,AbsException error) {
			    						if(mProgressDialog != null && mProgressDialog.isShowing()){
				        					mProgressDialog.dismiss();
				        				}
				        				ToastUtils.showMessage(mActivity, mActivity.getString(R.string.conn_timeout), 0);
			    					}
			    					
			    				});
							}
						}
					}
				});
				// Needs at least two actions and sends the second action's id; only the UNDO
				// two-or-three-action layout puts this button in a slot.
				viewHolder.ignore_view.setOnClickListener(new View.OnClickListener() { //点击"忽略"
					@Override
					public void onClick(View v) {
						if(message != null && message.getActions() != null
								&& message.getActions().size() >= 2){
							if(message.getActions().get(1) != null){
									mProgressDialog = new ProgressDialog(mActivity);
									mProgressDialog.setMessage("正在处理，请稍候...");
									mProgressDialog.setCanceledOnTouchOutside(false);
				    				mProgressDialog.show();
									packet = TaskBusinessPacket.updateToDoList(message.getTodoId(),type,message.getActions().get(1).getActId());
									HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, mActivity, new GJHttpCallBack<HttpClientKDCommonPostPacket>(){
				    					@Override
				    					public void onSuccess(int id,HttpClientKDCommonPostPacket packet) {
				    						// Unlike the other handlers, this one dismisses the
				    						// dialog before deleting the local row.
				    						if(mProgressDialog != null && mProgressDialog.isShowing()){
				    							mProgressDialog.dismiss();
				    						}
				    						int result = mWorkDataHelper.deleteByTodoId(message.getTodoId());
											if(result > 0){
												notifyDataSetChanged();
											}
				    					}

				    					@Override
				    					public void onFail(int id,HttpClientKDCommonPostPacket packet,AbsException error) {
				    						if(mProgressDialog != null && mProgressDialog.isShowing()){
					        					mProgressDialog.dismiss();
					        				}
					        				ToastUtils.showMessage(mActivity, mActivity.getString(R.string.conn_timeout), 0);
				    					}
				    					
				    				});
							}
							
						}
					}
				});
				// Deletes the created task on the server and, on success, removes its local row by
				// to-do id.
				viewHolder.delete_view.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						if(message != null){
							mProgressDialog = new ProgressDialog(mActivity);
							mProgressDialog.setMessage("正在处理，请稍候...");
							mProgressDialog.setCanceledOnTouchOutside(false);
		    				mProgressDialog.show();
							packet = TaskBusinessPacket.deleteCreateTask(message.getTodoId());	
							HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, mActivity, new GJHttpCallBack<HttpClientKDCommonPostPacket>(){
		    					@Override
		    					public void onSuccess(int id,HttpClientKDCommonPostPacket packet) {
		    						int result = mWorkDataHelper.deleteByTodoId(message.getTodoId());
									if(result > 0){
										notifyDataSetChanged();
									}
									if(mProgressDialog != null && mProgressDialog.isShowing()){
	    								mProgressDialog.dismiss();
	    							}
		    					}

		    					@Override
		    					public void onFail(int id,HttpClientKDCommonPostPacket packet, AbsException error) {
		    						if(mProgressDialog != null && mProgressDialog.isShowing()){
			        					mProgressDialog.dismiss();
			        				}
			        				ToastUtils.showMessage(mActivity, mActivity.getString(R.string.conn_timeout), 0);
		    					}
		    				});
						}
					}
				});
				// Opens the discussion screen for this row.
				viewHolder.comment_view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,DiscussTaskFragment.class);
						// The extras carry the category, the to-do id and the task id taken from
						// the message's source id.
						intent.putExtra("category", mCategory);
						intent.putExtra("todo_id", message.getTodoId());
						intent.putExtra("task_id", message.getFromId());
						mActivity.startActivity(intent);
					}
				});
				// The sender is read from the captured message when clicked, not from the shared
				// user field.
				viewHolder.portrait.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						User temp_user = message.getFrom_user();
						// mContext is the context kept by CursorAdapter.
						ActivityIntentTools.gotoUserInfoActivity(mContext, temp_user);
					}
				});
				       
			}
		}
	}
	/**
	 * The first bind of a new row view finds no tag, so it builds the holder and stores it in the
	 * tag for later binds.
	 */
	private ViewHolder getHolder(View view) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		if (viewHolder == null) {
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}
		return viewHolder;
	}
	
	/**
	 * Holds the row's child views and four detached footer buttons; bindView moves the buttons
	 * between the three slots.
	 */
	private class ViewHolder {
		TextView title;
		HighLightTextView content;
		LinearLayout menu_layout;
		LinearLayout show_layout;
		TextView done_icon;
		TextView done_time;
		TextView tv_update_time;
		TextView tv_username;
		ImageView portrait;
		RelativeLayout view_1,view_2,view_3;
		View ignore_view,done_view,comment_view,delete_view;
		TextView tv_comment;
		TextView tv_done;
		TextView tv_ignore;
		TextView tv_delete;
		TextView img_comment;
		TextView img_done;
		TextView img_ignore;
		TextView img_delete;
		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.work_title);
			content = (HighLightTextView) view
					.findViewById(R.id.work_content);
			menu_layout = (LinearLayout) view.findViewById(R.id.menu_layout);
			show_layout = (LinearLayout) view.findViewById(R.id.show_layout);
			done_icon = (TextView) view.findViewById(R.id.done_icon);
    		done_time = (TextView) view.findViewById(R.id.done_time);
    		tv_update_time = (TextView) view.findViewById(R.id.update_time);
    		tv_username = (TextView) view.findViewById(R.id.username);
    		portrait = (ImageView) view.findViewById(R.id.work_item_iv_avatar);
    		view_1 = (RelativeLayout) view.findViewById(R.id.view_1);
    		view_2 = (RelativeLayout) view.findViewById(R.id.view_2);
    		view_3 = (RelativeLayout) view.findViewById(R.id.view_3);
			// Each footer button is a separate copy of the same layout, so the same view can be
			// placed in any slot.
			ignore_view = mLayoutInflater.inflate(R.layout.work_footer_item, null);
			done_view = mLayoutInflater.inflate(R.layout.work_footer_item, null);
			comment_view = mLayoutInflater.inflate(R.layout.work_footer_item, null);
			delete_view = mLayoutInflater.inflate(R.layout.work_footer_item, null);
			// Each button's text and icon views are found inside its own inflated copy, not inside
			// the row view.
			tv_comment = (TextView) comment_view.findViewById(R.id.wrok_footer_item_text);
			tv_done = (TextView) done_view.findViewById(R.id.wrok_footer_item_text);
			tv_ignore = (TextView) ignore_view.findViewById(R.id.wrok_footer_item_text);
			tv_delete = (TextView) delete_view.findViewById(R.id.wrok_footer_item_text);
			img_comment = (TextView) comment_view.findViewById(R.id.wrok_footer_item_icon);
			img_done = (TextView)done_view.findViewById(R.id.wrok_footer_item_icon);
			img_ignore = (TextView) ignore_view.findViewById(R.id.wrok_footer_item_icon);
			img_delete = (TextView) delete_view.findViewById(R.id.wrok_footer_item_icon);
			// The done icon is set once per holder from the category; IGNORE and DONE keep the
			// layout's own icon.
			if(mCategory.equals(Category.Todo.CREATE)){
				img_done.setBackgroundResource(R.drawable.work_btn_finish_normal);
			}else if(mCategory.equals(Category.Todo.UNDO)){
				img_done.setBackgroundResource(R.drawable.work_btn_complete_normal);
			}
			img_ignore.setBackgroundResource(R.drawable.work_btn_ignore_normal);
			img_delete.setBackgroundResource(R.drawable.work_btn_delete_normal);	
		}

	}
}
