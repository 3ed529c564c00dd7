/*
 * Shows a full-screen pager of remote images with a "position/total" label. It also lets the user
 * copy the current image into the DCIM/Camera album on external storage, or open it in an external
 * viewer. Every constructor inflates the layout and builds the adapter over one shared list, which
 * showImageList later refills in place. Save and open find the source file the same way: first a
 * file under mSavePath named by the name generator, otherwise the image loader's disk-cache entry
 * for the URL. Saving copies that file into the album folder, renames it to a timestamped name and
 * broadcasts a media scan.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.lib.R;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.melvenix.android.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.KDUrlPagerAdapter;
import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Callers configure the view through the chainable init methods, then call showImageList and
 * setCurrentIndex.
 */
public class KDGalleryView extends RelativeLayout {

	private Context mContext;
	private GalleryViewPager mGalleryViewPager;
	private TextView mIndifyTv;
	private ImageView mSaveIv;
	private ImageView mOpenLocallyIv;
	private ImageView mBackIv;
	/**
	 * Directory prefix that is joined directly with generated file names, so it must end with a
	 * separator.
	 */
	private String mSavePath;
	private static final String IMAGE_GIF = "image/gif";
	private static final String IMAGE_UNKNOW = "image/*";
	private KDUrlPagerAdapter mAdapter;
	/**
	 * Page being shown; set by setCurrentIndex and by the adapter's item-change callback, and read
	 * by the click handler to pick the image.
	 */
	private int currentIndex;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Maps an image URL to the file name looked up under mSavePath; if no such file exists,
	 * lookups fall back to the disk cache.
	 */
	FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();
	private View mTitleView;

	public View getTitleBar() {
		return mTitleView;
	}

	public ImageView getBackButton() {
		return mBackIv;
	}

	public KDGalleryView(Context context) {
		super(context);
		onCreate(context);
	}

	public KDGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onCreate(context);
	}

	public KDGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreate(context);
	}

	/**
	 * A null argument keeps the default set in onCreate; any other value replaces it.
	 */
	public KDGalleryView initImageSavePath(String savePath) {
		if (savePath != null)
			mSavePath = savePath;
		return this;
	}

	/**
	 * Also passes the loader to the adapter, so page images and the disk-cache lookups for save
	 * and open use the same cache.
	 */
	public KDGalleryView initImageLoader(ImageLoader imageLoader) {
		if (imageLoader != null) {
			mImageLoader = imageLoader;
			mAdapter.setImageLoader(imageLoader);
		}
		return this;
	}

	public KDGalleryView initImageLoaderNameGenerator(FileNameGenerator fileNameGenerator) {
		mFileNameGenerator = fileNameGenerator;
		return this;
	}

	/**
	 * Copies the items into the list the adapter already holds rather than keeping the caller's
	 * list; the label is not refreshed here.
	 */
	public void showImageList(List<ImageInfo> list) {
		if (this.list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
	}

	public void setCurrentIndex(int index) {
		this.currentIndex = index;
		if (mIndifyTv == null)
			throw new IllegalStateException("The mIndifyTv not initialized.");
		if (mGalleryViewPager == null)
			throw new IllegalStateException("The mGalleryViewPager not initialized.");
		// With 5 images and index 2, the pager moves to the third page and the label reads "3/5";
		// with 2 images, index 2 fails here because 2 < 3.
		if (list.size() < currentIndex + 1)
			throw new IllegalStateException("The value of currentIndex must be less than list.size().");

		mGalleryViewPager.setCurrentItem(currentIndex);
		mIndifyTv.setText((currentIndex + 1) + "/" + list.size());
	}

	public void onCreate(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.multi_images_frame, this);
		// When called from a constructor mSavePath is still null, so this always sets the default
		// Images folder; initImageSavePath can replace it afterwards.
		if (TextUtils.isEmpty(mSavePath)) {
			mSavePath = StorageUtils.getLocalFile(mContext, "Images").getAbsolutePath() + File.separator;
		}
		mIndifyTv = (TextView) findViewById(R.id.tvIvText);
		mGalleryViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		mSaveIv = (ImageView) findViewById(R.id.btIvSave);
		mOpenLocallyIv = (ImageView) findViewById(R.id.btIvZoomin);
		mSaveIv.setOnClickListener(mClickListener);
		mOpenLocallyIv.setOnClickListener(mClickListener);
		mBackIv = (ImageView) findViewById(R.id.btnBack);
		// The adapter gets the same list object that showImageList mutates, which is why that
		// method must not assign a new list.
		mAdapter = new KDUrlPagerAdapter(mContext, list, mImageLoader);
		// Keeps currentIndex and the label in step when the user swipes.
		mAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				currentIndex = currentPosition;
				mIndifyTv.setText((currentIndex + 1) + "/" + list.size());
			}
		});
		mGalleryViewPager.setAdapter(mAdapter);
		mGalleryViewPager.setOffscreenPageLimit(2);
		mGalleryViewPager.setCurrentItem(currentIndex);
		// At construction the list is empty, so the label reads "1/0" until setCurrentIndex or a
		// swipe updates it.
		mIndifyTv.setText((currentIndex + 1) + "/" + list.size());
		mTitleView = findViewById(R.id.lyIvTitle);
	}

	/**
	 * Both buttons act on list.get(currentIndex), so the list must hold that index when a button
	 * is tapped.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mSaveIv) {
				boolean isExists = StorageUtils.isSdCardExists();
				if (!isExists) {
					showToast("检测到sd卡不存在或只读，无法保存图片", Toast.LENGTH_SHORT);
					return;
				}
				ImageInfo imageinfo = list.get(currentIndex);
				if (imageinfo != null) {
					String mimeType = imageinfo.mContentType;
					// An empty generated name, a null entry, or an empty path from saveToGallery
					// all end in the same failure toast.
					String mImageFileName = mFileNameGenerator.generate(imageinfo.mUrl);
					if (!TextUtils.isEmpty(mImageFileName)) {
						String path = saveToGallery(mImageFileName, mimeType, imageinfo.mUrl);
						if (TextUtils.isEmpty(path)) {
							showToast("保存失败", Toast.LENGTH_SHORT);
						} else {
							showToast("已保存到系统相册", Toast.LENGTH_SHORT);
						}
					} else {
						showToast("保存失败", Toast.LENGTH_SHORT);
					}
				} else {
					showToast("保存失败", Toast.LENGTH_SHORT);
				}
			} else if (v == mOpenLocallyIv) {
				ImageInfo imageinfo = list.get(currentIndex);
				if (imageinfo != null) {
					String mImageFileName = mFileNameGenerator.generate(imageinfo.mUrl);
					String mimeType = imageinfo.mContentType;
					String path;
					// When the manufacturer matches this string, the image is first copied into
					// the album and the viewer gets the album path; otherwise a .gif or .jpg copy
					// beside the source is opened by file URI.
					if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
						if (!TextUtils.isEmpty(mImageFileName)) {
							path = saveToGallery(mImageFileName, mimeType, imageinfo.mUrl);
							if (TextUtils.isEmpty(path)) {
								showToast("打开原图失败", Toast.LENGTH_SHORT);
								return;
							} else {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.parse(path), IMAGE_UNKNOW);
								mContext.startActivity(intent);
							}
						}

					} else {
						try {
							// Copy errors are printed and swallowed, and a missing result returns
							// without a toast; only a failure to start the viewer shows one.
							File file = createnewFile(mImageFileName, mimeType, imageinfo.mUrl);
							if (file == null || !file.exists())
								return;
							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(file), IMAGE_UNKNOW);
								mContext.startActivity(intent);
							} catch (Exception e) {
								showToast("打开原图失败", Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					showToast("打开原图失败", Toast.LENGTH_SHORT);
				}
			}
		}
	};

	/**
	 * The file under mSavePath is used if present, else the disk-cache file, and the copy is
	 * placed next to whichever was found. Example: cache file /cache/abc with type image/gif gives
	 * /cache/abc.gif.
	 */
	private File createnewFile(String fileName, String mimeType, String url) throws Exception {
		String path = mSavePath + fileName;
		File tmpFile = new File(path);
		if (tmpFile == null || !tmpFile.exists()) {
			tmpFile = DiskCacheUtils.findInCache(url, mImageLoader.getDiskCache());
			if (tmpFile != null)
				path = tmpFile.getAbsolutePath();
		}
		File outputFile;
		// Only an exact, case-sensitive "image/gif" gets .gif; any other or missing type gets
		// .jpg.
		if (!TextUtils.isEmpty(mimeType) && mimeType.equals(IMAGE_GIF))
			outputFile = new File(path + ".gif");
		else
			outputFile = new File(path + ".jpg");

		// An existing output file is returned without copying, so repeated opens copy at most
		// once.
		if (outputFile == null || !outputFile.exists()) {
			FileInputStream in = new FileInputStream(tmpFile);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(outputFile);
				byte[] temp = new byte[1024]; // 定义一个数组用于存储数据
				int i;
				while ((i = in.read(temp)) > 0) { // 当没有读到结束处的时候
					out.write(temp, 0, i); // 将读到的内容写入到输出流当中
				}
			} finally {
				try {
					if (in != null)
						in.close();
				} finally {
					if (out != null)
						out.close();
				}
			}
		}

		return outputFile;
	}

	/**
	 * Created in its declaration, which runs before the constructor body calls onCreate, so the
	 * adapter never receives null.
	 */
	private ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();

	/**
	 * Returns the album path, or an empty string when no source file is found, the move fails, or
	 * an error is caught; callers test it with TextUtils.isEmpty.
	 */
	public String saveToGallery(String mImageFileName, String mimeType, String url) {
		String path = "";
		try {
			String imageFileName = mSavePath + mImageFileName;
			File srcFile = new File(imageFileName);
			if (srcFile == null || !srcFile.exists())
				srcFile = DiskCacheUtils.findInCache(url, mImageLoader.getDiskCache());

			if (srcFile != null && srcFile.exists()) {
				path = moveToMyAlbum(mContext, srcFile, mimeType);
			}
		} catch (OutOfMemoryError e) {
			showToast("当前内存不足，无法操作", Toast.LENGTH_LONG);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return path;
	}

	Toast mToast;

	/**
	 * Reuses one Toast, so messages in quick succession replace the shown text instead of
	 * queueing; exceptions are dropped.
	 */
	void showToast(String msg, int duration) {
		synchronized (this) {
			try {
				if (null == mToast) {
					mToast = Toast.makeText(mContext, msg, duration);
				}
				mToast.setText(msg);
				mToast.setDuration(duration);
				mToast.show();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * The destination is IMG_ plus a timestamp to the second, so two saves within the same second
	 * get the same name. The source is first copied under its own name, then renamed.
	 */
	String moveToMyAlbum(Context context, File srcFile, String mimeType) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		String destFileName;
		String path = "";
		boolean result;
		if (null != mimeType && mimeType.equalsIgnoreCase(IMAGE_GIF))
			destFileName = format.format(date) + ".gif";
		else
			destFileName = format.format(date) + ".jpg";
		File destFile = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator
				+ "Camera" + File.separator, destFileName);

		File tempfile = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator
				+ "Camera" + File.separator, srcFile.getName());
		// A file with the source's name is left here only when an earlier rename failed; it is
		// reused without copying.
		if (!tempfile.exists())
			copyFile(srcFile.getPath(), tempfile.getPath());
		// A failed rename returns an empty path and skips the media scan.
		result = tempfile.renameTo(destFile);
		if (!result) {
			path = "";
			return path;
		}

		// 通知外界 文件发生变
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The scan broadcast makes the new file visible to gallery apps.
		Uri contentUri = Uri.fromFile(destFile);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
		path = destFile.getAbsolutePath();

		return path;
	}

	// 复制文件
	void copyFile(String oldPath, String newPath) {
		// Copies in 1444-byte chunks; a missing source does nothing, and the running byte count is
		// only printed.
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = null;
				try {
					fs = new FileOutputStream(newPath);
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				} finally {
					try {
						inStream.close();
					} finally {
						if (fs != null)
							fs.close();
					}
				}
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
			// The partly written file is deleted, so moveToMyAlbum's rename then fails and it
			// returns an empty path.
			new File(newPath).delete();
		}
	}
}
