/*
 * Shows the attachments of one timeline item, passed in through the launching intent, as a list
 * whose rows mark which files already exist in local storage. The adapter works out each row's
 * download status while binding it and stores it as the row's view tag. onItemClick reads that tag
 * to either start DownloadAttachmentActivity for the tapped attachment or open the local file. A
 * local file is looked up as ATTACHMENT_PATH plus the file id plus the extension of the display
 * name, and the adapter and the click handler build that path the same way. onResume re-reads the
 * intent and refreshes the adapter, so rows are checked again after returning from a download.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.LocalDocumentsDaoHelper;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.FileOpenUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TimelineMoreAttachmentsActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener {
	private ListView annexListView;
	private MoreAttachmentsAdapter attachAdapter;
	private String statusId;
	/**
	 * Attachments from the intent's "attachment" extra; the adapter holds the same list, and
	 * positions from row clicks index into it.
	 */
	private List<Attachment> downloadingAttachments;
	/**
	 * Filled only when the title bar's right button is pressed, from the stored documents whose
	 * files exist.
	 */
	private List<Attachment> downloadedAttachments;
	private Context mContext;
	private LocalDocumentsDaoHelper documentsDaoHelper;
	/**
	 * The intent's "comefrom" extra: empty or absent selects the first title in initViewsValue,
	 * and the value is forwarded unchanged to the download screen.
	 */
	private String comefrom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_timeline_more_attachments);
		mContext = this;
		documentsDaoHelper = new LocalDocumentsDaoHelper("");
		initTitleBar(this);
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		this.getTitleBar().setRightBtnIcon(R.drawable.selector_common_btn_file);
		// The right button lists stored documents and opens DownloadedAnnexActivity only if at
		// least one of them still has its file on disk.
		this.getTitleBar().setTopRightClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{

				List<Attachment> attachs = documentsDaoHelper.queryAll();
				// The list is created once and refilled on each click; only its emptiness decides
				// between opening the screen and the toast.
				if(downloadedAttachments == null){
					downloadedAttachments = new ArrayList<Attachment>();
				}
				downloadedAttachments.clear();
				String fileName;
				for(Attachment att : attachs){
					// Builds the on-disk name from the file id and the text after the last dot of
					// the display name, e.g. id abc with name report.v2.pdf gives abc.pdf; a name
					// without a dot uses the id alone.
					if(att.getFileName().lastIndexOf(".") != -1){
						fileName = att.getFileId()+"."+att.getFileName().substring(att.getFileName().lastIndexOf(".")+1);
					}else{
						fileName = att.getFileId();
					}
					
					if(FileUtils.isAttachmentFileExist(fileName)){
						downloadedAttachments.add(att);
					}
				}

				if(downloadedAttachments.size() > 0){
					Intent intent = new Intent();
					intent.setClass(TimelineMoreAttachmentsActivity.this,
							DownloadedAnnexActivity.class);
					startActivity(intent);
				}else{
					ToastUtils.showMessage(mContext, "已下载文档列表没有数据");
				}

			}
		});

	}

	private void initFindViews() {
		annexListView = (ListView) findViewById(R.id.list_timeline_annex);
	}

	private void initViewsValue() {
		Intent intent = getIntent();
		if (intent != null) {
			statusId = intent.getStringExtra("timeline_id");
			downloadingAttachments = intent
					.getParcelableArrayListExtra("attachment");
			comefrom = intent.getStringExtra("comefrom");
			if(!StringUtils.hasText(comefrom)){
				this.getTitleBar().setTopTitle("微博文档");

			}else{
				this.getTitleBar().setTopTitle("短邮文档");

			}
			
		}
		// Runs even when there is no intent, so the adapter exists with a null list and getCount
		// gives 0 rows.
		notifyDataSetChanged();
	}

	private void initViewsEvent() {
		annexListView.setOnItemClickListener(this);
	}

	/**
	 * The first call, from onCreate, creates and attaches the adapter. Later calls, such as from
	 * onResume, swap in the current list and rebind the visible rows, which checks file existence
	 * again.
	 */
	private void notifyDataSetChanged() {
		if (attachAdapter == null) {
			attachAdapter = new MoreAttachmentsAdapter(mContext,downloadingAttachments,statusId);
			annexListView.setAdapter(attachAdapter);
		} else {
			attachAdapter.setDateSet(downloadingAttachments);
			attachAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hands the single tapped attachment plus the timeline id and comefrom value to
	 * DownloadAttachmentActivity; position must be a valid index into downloadingAttachments.
	 */
	private void startDownload(int position) {
		Intent intent = new Intent();
		intent.putExtra("comefrom", comefrom);
		intent.putExtra("attachment", (Parcelable) downloadingAttachments.get(position));
		intent.putExtra("timeline_id", statusId);
		intent.setClass(this, DownloadAttachmentActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is the status getView set for this row: 0 means the file was not found, 1 means
		// it exists. A row whose name is blank or "null" gets 0.
		int status = (Integer) view.getTag();
		File file;
		if (status == 0) {
			startDownload(position);
		} else {
			// A stored local path takes precedence. A null or empty one falls back to the built
			// path, e.g. id abc and name Plan.DOCX gives ATTACHMENT_PATH + abc.DOCX, with the
			// extension's case kept.
			if (downloadingAttachments.get(position).getLocalPath() != null
					&& !downloadingAttachments.get(position).getLocalPath()
							.equals("")) {
				file = new File(downloadingAttachments.get(position)
						.getLocalPath());
			} else {
				StringBuffer fileName = new StringBuffer(
						FileUtils.ATTACHMENT_PATH);
				fileName.append(downloadingAttachments.get(position).getFileId());
				// names without an extension are stored under the file id alone
				int dotIndex = downloadingAttachments.get(position)
						.getFileName().lastIndexOf('.');
				if (dotIndex != -1) {
					fileName.append(downloadingAttachments.get(position)
							.getFileName()
							.substring(dotIndex));
				}
				file = new File(fileName.toString());
			}
			// The display name is passed alongside the file, separately from the on-disk name
			// built from the id.
			FileOpenUtils openFile = new FileOpenUtils();
			openFile.openFile(downloadingAttachments.get(position).getFileName(), file, this);
		}
	}

	/**
	 * Binding a row also records its download status in the row tag. It passes any attachment
	 * whose file exists to documentsDaoHelper.bulkInsert, and this happens again each time that
	 * row is rebound.
	 */
	public class MoreAttachmentsAdapter extends BaseAdapter {
		private List<Attachment> moreAttachmensList;
		private LayoutInflater mInflater;
		/**
		 * These views are kept in fields and reassigned from the row being bound, so they only
		 * refer to the last bound row.
		 */
		private ImageView attach_icon;
		private ImageView downloaded_icon;
		private int downloadStatus = 0;
		private TextView attachName;
		private TextView attachSize;

		/**
		 * Only replaces the reference; the caller must call notifyDataSetChanged to redraw.
		 */
		public void setDateSet(List<Attachment> moreAttachmensList) {
			this.moreAttachmensList = moreAttachmensList;
		}

		public MoreAttachmentsAdapter(Context context,List<Attachment> moreAttachmensList,	 String statusId) 
		{
			this.moreAttachmensList = moreAttachmensList;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * A null list, as when the activity had no attachment extra, yields an empty list view.
		 */
		public int getCount() {
			return moreAttachmensList != null ? moreAttachmensList.size() : 0;
		}

		public Object getItem(int position) {
			return moreAttachmensList != null ? moreAttachmensList.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			 // Rows are reused; each branch below resets the icon, name, size, badge visibility
			 // and tag, so values from a recycled row don't carry over.
			 if(convertView==null)convertView=mInflater.inflate(R.layout.more_download_attachments_item,null);
			 // Rows with a blank name or the literal "null" are shown empty and get status 0.
			 if(StringUtils.hasText(moreAttachmensList.get(position).getFileName()) && ! moreAttachmensList.get(position).getFileName().equals("null"))
			 {
			   attach_icon = (ImageView)convertView.findViewById(R.id.attach_icon);
			   downloaded_icon = (ImageView) convertView.findViewById(R.id.downloaded_icon);
			   attachName = (TextView)convertView.findViewById(R.id.name);
			   attachSize = (TextView)convertView.findViewById(R.id.size);
			   attachSize.setText(StringUtils.getStringBySize(moreAttachmensList.get(position).getFileSize()));
			   int dotIndex = moreAttachmensList.get(position).getFileName().lastIndexOf('.');
			   String fileNameFromSd = (moreAttachmensList.get(position).getFileId()+(dotIndex != -1 ? moreAttachmensList.get(position).getFileName().substring(dotIndex) : ""));
			   // Same path rule as onItemClick's fallback, but any stored local path is ignored
			   // here.
			   File file = new File(FileUtils.ATTACHMENT_PATH+fileNameFromSd); 
			   if(file.exists()){
				   downloaded_icon.setVisibility(View.VISIBLE);
				   downloaded_icon.setFocusable(false);
				   documentsDaoHelper.bulkInsert(moreAttachmensList.get(position));
				   downloadStatus = 1;
			   }else{
				   downloaded_icon.setVisibility(View.GONE);
				   downloadStatus = 0;
			   }
			   
			   convertView.setTag(downloadStatus);
			   
			   String fileNameDisplay = moreAttachmensList.get(position).getFileName();
			   attachName.setText(fileNameDisplay);
			   int displayDotIndex = fileNameDisplay.lastIndexOf('.');
			   // The extension is lowercased before matching, so Report.PDF gets the pdf icon; no
			   // dot or an unmatched extension gets the blank icon.
			   String houzhui=displayDotIndex != -1 ? fileNameDisplay.substring(displayDotIndex).toLowerCase() : "";
			   
	           if(VerifyTools.isEmpty(houzhui))
	           {
	        	   attach_icon.setImageResource(R.drawable.file_img_blank_normal);
	           }
	           else  if(houzhui.equals(".doc")||houzhui.equals(".docx"))
	           {
	        	   attach_icon.setImageResource(R.drawable.file_img_doc_normal);
	           }
	           else if(houzhui.equals(".pdf"))
	           {
	        	   attach_icon.setImageResource(R.drawable.file_img_pdf_normal);
	           }
	           else  if(houzhui.equals(".ppt")||houzhui.equals(".pptx"))
	           {
	        	   attach_icon.setImageResource(R.drawable.file_img_ppt_normal);
	           }
	           else if(houzhui.equals(".xls")||houzhui.equals(".xlsx"))
	           {
	        	   attach_icon.setImageResource(R.drawable.file_img_xls_normal);
	           }
	           else if(houzhui.equals(".txt"))
	           {
	        	   attach_icon.setImageResource(R.drawable.file_img_txt_normal);
	           }
	           else if(houzhui.equals(".rar") || houzhui.equals(".zip") )
	           {
	        	   attach_icon.setImageResource(R.drawable.file_img_zip_normal);
	           }
	           else 
	           {
	        	   attach_icon.setImageResource(R.drawable.file_img_blank_normal);
	           }
			 }
			 else
			 {
			   ((ImageView) convertView.findViewById(R.id.attach_icon)).setImageResource(R.drawable.file_img_blank_normal);
			   convertView.findViewById(R.id.downloaded_icon).setVisibility(View.GONE);
			   ((TextView) convertView.findViewById(R.id.name)).setText("");
			   ((TextView) convertView.findViewById(R.id.size)).setText("");
			   convertView.setTag(0);
			 }
			 return convertView;
		 }
	};

	/**
	 * initViewsValue runs before super.onResume. On first start, the adapter created in onCreate
	 * is refreshed right away, and registering the click listener again just replaces it.
	 */
	@Override
	protected void onResume() {
		initViewsValue();
		initViewsEvent();
		super.onResume();
	}
}
