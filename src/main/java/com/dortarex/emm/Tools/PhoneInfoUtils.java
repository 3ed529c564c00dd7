/*
 * Gathers device information: build fields, total and free space on the data partition and
 * external storage, the Wi-Fi IP and MAC, the Bluetooth MAC, the last known location, and lists of
 * installed, third-party, running-process and running-service apps as AppInfoItem objects sorted
 * by label with AppInfoSort. App sizes come two ways. Synchronously, they are read from the APK
 * file length via getFileSizeKb. Asynchronously, getPackageSizeInfo is invoked reflectively with a
 * PkgSizeObserver, which posts a MSGWHAT_GETSTATS message that getAppInfoItem later unpacks.
 * Storage sizes pass through formatMemorySize.
 */
package com.dortarex.emm.Tools;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.dortarex.emm.Model.AppInfoItem;
import com.dortarex.emm.Model.PhoneInfoItem;

import java.io.File;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhoneInfoUtils {

	/**
	 * 将data流量转化成GB，KB，KB 数据
	 * 
	 * @param type
	 *            等于0时候返回字节数， 等于1时候返回格式化数字加上B或KB或MB或GB，等于2时候返回GB的浮点形式，其他返回字节数
	 * @return
	 */
	private static String formatMemorySize(long blocksize, int type) {
		String result = "";
		switch (type) {
		case 0:
			result = blocksize + "";
			break;
		case 1:
			result = formatFileSize(blocksize);
			break;
		case 2:
			// The divisor is 1073741824 and fits in an int. The float division gives GB, e.g.
			// 2147483648 bytes gives 2.0.
			float size = ((float) blocksize) / (1024 * 1024 * 1024);
			result = size + "";
			break;
		// Any type other than 0, 1 or 2 falls back to the plain byte count.
		default:
			result = blocksize + "";
			break;
		}
		return result;
	}
	
	/**
	 * 通过进程名去寻找ApplicationInfo
	 * @param appList
	 * @param processName
	 * @return 
	 */
	private static ApplicationInfo findAppInfoByProcess(List<ApplicationInfo> appList,String processName)
	{
		ApplicationInfo itemInfo = null;
		// Returns null for a null process name or when nothing matches; the first match in list
		// order wins.
		if(processName != null)
		{
			for (ApplicationInfo applicationInfo : appList) {
				if(processName.equals(applicationInfo.processName))
				{
					itemInfo = applicationInfo;
					break;
				}
			}
		}
		return itemInfo;
	}
	/**
	 * 判断List<AppInfoItem>中是否存在同样的App名称
	 * @param appList
	 * @param appName
	 * @return
	 */
	private static boolean containsAppName(List<AppInfoItem> appList,String appName)
	{
		boolean sign = false;
		for (int i = 0; i < appList.size(); i++) {
			// Matches on the display label, not the package name, so a second package with the
			// same label is treated as already listed.
			if(appList.get(i).getAppName().equals(appName))
			{
				sign = true;
				break;
			}
		}
		return sign;
	}
	
	 // service返回的是KB
	private static int getFileSizeKb(String strPath) {
		int size = 0;
		File f = new File(strPath);
		long filesize = f.length();
		// Anything under 1024 bytes, including a missing file whose length() is 0, counts as 1 KB,
		// so the result is never 0. Larger sizes truncate, e.g. 1536 bytes gives 1.
		if (filesize < 1024) {
			size = 1;
		} else {
			size = (int)(filesize/1024);
		}
		 
		return size;
	}
	
	/**
	 * Interge转化为文件大小（截取两位小数）
	 * @param fileS
	 * @return
	 */
    public static String formatFileSize(long fileS) {//转换文件大小
          String fileSizeString = null;
          if (fileS >= (long)1024*1024*1024) {
                String size = String.valueOf((float) fileS / 1073741824);
                // Appending "000" keeps the substring end inside the string when the float prints
                // one decimal. The value is cut to two decimals, not rounded. Example: 3221225472
                // gives "3.0", then "3.0000", cut to "3.00GB".
                fileSizeString = (size + "000").substring(0, size.indexOf(".") + 3) + "GB";
          } else if (fileS >= 1024 * 1024) {
                String size = String.valueOf((float) fileS / 1048576);
                fileSizeString = (size + "000").substring(0, size.indexOf(".") + 3) + "MB";
          } else if (fileS >= 1024) {
                String size = String.valueOf((float) fileS / 1024);
                // Example: 1536 gives 1.5, then "1.5000", cut at index 1+3 to "1.50KB".
                fileSizeString = (size + "000").substring(0, size.indexOf(".") + 3) + "KB";
          } else if (fileS < 1024){
        	  // Values under 1024, negatives included, print as whole bytes, e.g. "512B".
        	  fileSizeString = Long.toString(fileS) + "B";
          }
          return fileSizeString;
    }
    
    /**
     * The what value of messages sent by PkgSizeObserver.
     */
    public static final int MSGWHAT_GETSTATS = 30;
	
	public static AppInfoItem getAppInfoItem(Message msg,int bytes){
		// The key must match the one PkgSizeObserver uses in its bundle. Without
		// stats this method returns null.
		PackageStats packageStats = (PackageStats) (msg.getData()).getParcelable("PackageStats");
		String mInfo = "";
		AppInfoItem appInfoItem = null;
		if (packageStats != null) {

			mInfo += "应用程序大小: " + formatFileSize(packageStats.codeSize);
			mInfo += "\n数据大小: " + formatFileSize(packageStats.dataSize);
			mInfo += "\n缓存大小: " + formatFileSize(packageStats.cacheSize);

			Log.i("PackageStats", mInfo);

			appInfoItem = new AppInfoItem();
			
			// With bytes 0, the three sizes are raw byte counts such as "1536". Any other value
			// gives formatted text such as "1.50KB". Only the code, data and cache sizes are set
			// on the item.
			if(bytes == 0){
				appInfoItem.setCodeSize(packageStats.codeSize+"");
				appInfoItem.setDataSize(packageStats.dataSize+"");
				appInfoItem.setCacheSize(packageStats.cacheSize+"");
				
			}else{
				appInfoItem.setCodeSize(formatFileSize(packageStats.codeSize));
				appInfoItem.setDataSize(formatFileSize(packageStats.dataSize));
				appInfoItem.setCacheSize(formatFileSize(packageStats.cacheSize));
			}

		}
		
		return appInfoItem;
	}
	
	
	/**
	 * @description 获取APP大小，异步结果
	 * @param context
	 * @param packageName
	 * @param handler
	 */
	public static void getPkginfo(Context context, String packageName,
			Handler handler) {
		// 得到PackageManager引用
		PackageManager pm = context.getPackageManager();

		// 通过反射机制获得该隐藏函数
		Method getPackageSizeInfo;
		try {
			// The hidden method takes a package name and an IPackageStatsObserver. The result
			// arrives later through PkgSizeObserver, which posts it to the handler. A lookup or
			// invoke failure is only printed, and the handler then never receives a message.
			getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, packageName,
					new PkgSizeObserver(handler));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 返回手机基本信息
	 * @return 
	 */
	public static PhoneInfoItem getPhoneEssInfo(){
		// Copies the static Build fields, so the values are the same on every call.
		PhoneInfoItem infoItem = new PhoneInfoItem();
		
		infoItem.setBrand(Build.BRAND);
		infoItem.setDevice(Build.DEVICE);
		infoItem.setModel(Build.MODEL);
		infoItem.setProduct(Build.PRODUCT);
		infoItem.setVersion(Build.VERSION.RELEASE);
		infoItem.setSdk_int(Build.VERSION.SDK_INT);
		return infoItem;
	}
	/**
	 * 获取未被卸载的APP 列表相对比较完整
	 * 
	 * @return
	 */
	public static List getAllAppInfoList(Context context) {
		 
		List<AppInfoItem> appInfoList = new ArrayList<AppInfoItem>();

		PackageManager p = context.getPackageManager();

		// 获取手机安装过的程序信息
		List<PackageInfo> appPackages = p.getInstalledPackages(0);
		// 循环
		for (int i = 0; i < appPackages.size(); i++) {
			PackageInfo pi = appPackages.get(i);
			// Icons and labels are loaded for every package, which makes this loop slow on devices
			// with many apps.
			String appName = pi.applicationInfo.loadLabel(p).toString();// 应用程序名
			Drawable appIcon = pi.applicationInfo.loadIcon(p);// 图标
			String packageName = pi.packageName; // APP包名
			String version = pi.versionName;
			// 判断是否系统预装的app
			boolean isSys = true;

			// A clear FLAG_SYSTEM bit marks a user-installed app; both kinds stay in this list.
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				isSys = false;

			// The size in KB and the raw byte length are read from the same APK path. The KB value
			// goes to appSize, and the byte count goes to codeSize as a string.
			int size = getFileSizeKb(pi.applicationInfo.sourceDir);
			
			String pathString = pi.applicationInfo.sourceDir;
			File file = new File(pathString);

			long filesize = file.length();

			if (size != 0) {
				AppInfoItem appInfoItem = new AppInfoItem();
				appInfoItem.setAppIcon(appIcon);
				appInfoItem.setAppName(appName);
				appInfoItem.setPkgName(packageName);
				appInfoItem.setAppSize(size);
				appInfoItem.setAppVersion(version);
				
				// Only this full list fills codeSize; the other list builders leave it unset.
				appInfoItem.setCodeSize(filesize+"");
 
				
				if (isSys) {
					appInfoItem.setIsSystem(true);
				} else {
					appInfoItem.setIsSystem(false);
				}
				
				
				appInfoList.add(appInfoItem);
			}

		}

		// 对app进行正序排列
		Collections.sort(appInfoList, new AppInfoSort());

		return appInfoList;

	}
	
	/**
	 * 获取未被卸载的APP 列表
	 * 
	 * @return
	 */
	public static List getAppInfoList(Context context) {
		 
		List<AppInfoItem> appInfoList = new ArrayList<AppInfoItem>();

		PackageManager p = context.getPackageManager();

		// 获取手机安装过的程序信息
		List<PackageInfo> appPackages = p.getInstalledPackages(0);
		// 循环
		for (int i = 0; i < appPackages.size(); i++) {
			PackageInfo pi = appPackages.get(i);
			String appName = pi.applicationInfo.loadLabel(p).toString();// 应用程序名
			Drawable appIcon = pi.applicationInfo.loadIcon(p);// 图标
			String packageName = pi.packageName; // APP包名
			String version = pi.versionName;
			// 判断是否系统预装的app
			boolean is_third_app = false;

			// Unlike getAllAppInfoList, packages with FLAG_SYSTEM set are skipped entirely here.
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				is_third_app = true;

			if (is_third_app) {
				int size = getFileSizeKb(pi.applicationInfo.sourceDir);
				if (size != 0) {
					AppInfoItem appInfoItem = new AppInfoItem();
					appInfoItem.setAppIcon(appIcon);
					appInfoItem.setAppName(appName);
					appInfoItem.setPkgName(packageName);
					appInfoItem.setAppSize(size);
					appInfoItem.setAppVersion(version);
					appInfoItem.setIsSystem(false);
					appInfoList.add(appInfoItem);
				}

			}
		}

		// 对app进行正序排列
		Collections.sort(appInfoList, new AppInfoSort());

		return appInfoList;

	}
	
	public static List getRunningAppList(Context context){
		//获取应用列表
		PackageManager packageManager=context.getPackageManager();
		// Running processes are matched against this list by exact processName. A process whose
		// name equals no application's processName is skipped.
		List<ApplicationInfo> applicationList=packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		
		List<AppInfoItem> appInfoList = new ArrayList<AppInfoItem>();
		//获取正在运行的进程列表
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningAppProcessInfo> mylist = mActivityManager.getRunningAppProcesses();
		for (int i = 0; i < mylist.size(); i++){
			//获得应用信息
			ApplicationInfo applicationInfo = findAppInfoByProcess(applicationList,mylist.get(i).processName);
			if(applicationInfo != null)
			{
				try {
					// If the package vanished between the two lookups, NameNotFoundException skips
					// only that process.
					PackageInfo pi = packageManager.getPackageInfo(applicationInfo.packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS
									| PackageManager.GET_SERVICES | PackageManager.GET_ACTIVITIES);
					
					String appName = pi.applicationInfo.loadLabel(packageManager).toString();// 应用程序名
					String packageName = pi.packageName; // APP包名
					String version = pi.versionName;
					Drawable appIcon = pi.applicationInfo.loadIcon(packageManager);// 图标
					int size = getFileSizeKb(pi.applicationInfo.sourceDir);
					if (size != 0) {
						// 判断是否系统预装的app
						boolean isSys = true;

						if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
							isSys = false;
					
						// Several processes of one app resolve to the same label, and this check
						// keeps one entry per label.
						if(!containsAppName(appInfoList,appName))
						{
							AppInfoItem appInfoItem = new AppInfoItem();
							appInfoItem.setAppIcon(appIcon);
							appInfoItem.setAppName(appName);
							appInfoItem.setPkgName(packageName);
							appInfoItem.setAppVersion(version);
							appInfoItem.setIsSystem(isSys);
							appInfoItem.setAppSize(size);
							appInfoList.add(appInfoItem);
						}
					}
			 	} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}		
		
		// 对app进行正序排列
		Collections.sort(appInfoList, new AppInfoSort());
		return appInfoList;	
	}
	
	/**
	 * 获取运行的服务列表
	 * @param context
	 * @return 运行的服务列表
	 */
	public static List getRunningService(Context context){
		//获取应用列表
		List<AppInfoItem> appInfoList = new ArrayList<AppInfoItem>();
		PackageManager packageManager=context.getPackageManager();
		List<ApplicationInfo> applicationList=packageManager
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		
		//获取正在运行的服务列表
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		// At most 30 running services are returned; further services are not listed.
		List<ActivityManager.RunningServiceInfo> mylist = mActivityManager.getRunningServices(30); 
		for (int i = 0; i < mylist.size(); i++){
			//获得应用信息
			ApplicationInfo applicationInfo = findAppInfoByProcess(applicationList,mylist.get(i).process);
			
			if(applicationInfo != null)
			{
				try {
					PackageInfo pi = packageManager.getPackageInfo(applicationInfo.packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS
									| PackageManager.GET_SERVICES | PackageManager.GET_ACTIVITIES);
					
					String appName = pi.applicationInfo.loadLabel(packageManager).toString();// 应用程序名
					String packageName = pi.packageName; // APP包名
					String version = pi.versionName;
					Drawable appIcon = pi.applicationInfo.loadIcon(packageManager);// 图标
					
					int size = getFileSizeKb(pi.applicationInfo.sourceDir);
					if (size != 0) {
						// 判断是否系统预装的app
						boolean isSys = true;

						if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
							isSys = false;
						
						if(!containsAppName(appInfoList,appName))
						{
							AppInfoItem appInfoItem = new AppInfoItem();
							appInfoItem.setAppIcon(appIcon);
							appInfoItem.setAppName(appName);
							appInfoItem.setPkgName(packageName);
							appInfoItem.setAppVersion(version);
							appInfoItem.setIsSystem(isSys);
							appInfoItem.setAppSize(size);
							appInfoList.add(appInfoItem);
						}
					}
			 	} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}		
		
		// 对app进行正序排列
		Collections.sort(appInfoList, new AppInfoSort());
		return appInfoList;	
		 
	}
	
	/**
	 * 获取设备内存一些信息
	 * 
	 * @param context
	 * @param type
	 *            返回格式（0表示字节数，1表示加B或KB等自适应格式，2表示返回GB的浮点数）
	 * @return
	 */
	public static String getTotalRomMemo(Context context, int type) {

		File root = Environment.getDataDirectory();

		// Measures the data partition, not external storage. Example: a block size of 4096 and
		// 1000000 blocks give 4096000000 bytes, which type 1 formats as "3.81GB".
		StatFs stat = new StatFs(root.getPath());

		// 读取Block的Size
		long blockSize = stat.getBlockSize();

		// 获取Block的数量
		long totalBlocks = stat.getBlockCount();

		// 获取总的内存空间

		long totalBlocksSize = blockSize* totalBlocks;

		return formatMemorySize(totalBlocksSize, type);

	}

	/**
	 * 获取设备内存一些信息
	 * 
	 * @param context
	 * @param type
	 *            返回格式（0表示字节数，1表示加B或KB等自适应格式，2表示返回GB的浮点数）
	 * @return
	 */
	public static String getAvaiRomMemo(Context context, int type) {

		File root = Environment.getDataDirectory();

		StatFs stat = new StatFs(root.getPath());

		// 读取Block的Size
		long blockSize = stat.getBlockSize();
		// 获取可用的Block的数量
		long availabelBlocks= stat.getAvailableBlocks();
		// 获取可用的磁盘空间大小
		long availBlockSize = blockSize* availabelBlocks;


		return formatMemorySize(availBlockSize, type);

	}
 
	/**
	 * 获取设备外存一些信息
	 * 
	 * @param type
	 *            返回格式（0表示字节数，1表示加B或KB等自适应格式，2表示返回GB的浮点数）
	 * @return
	 */
	public static String getTotalSDCardMemo(int type) {
		long totalBlocksSize = 0;
		File f = null;

		// When external storage is not mounted, the total stays 0, which prints as "0" or "0B" or
		// "0.0" depending on type.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			// 检查是否存在外部卡
			f = Environment.getExternalStorageDirectory();

			StatFs stat = new StatFs(f.getPath());
			// 获取block的SIZE
			long blockSize = stat.getBlockSize();
			// 获取BLOCK数量
			long totalBlocks = stat.getBlockCount();
			// 总的存储大小
			totalBlocksSize = blockSize * totalBlocks;
		}
		return formatMemorySize(totalBlocksSize, type);
	}

	/**
	 * 获取设备外存一些信息
	 * 
	 * @param type
	 *            返回格式（0表示字节数，1表示加B或KB等自适应格式，2表示返回GB的浮点数）
	 * @return
	 */
	public static String getAvaiSDCardMemo(int type) {
		long availBlockSize = 0;
		File f = null;

		// When external storage is not mounted, this reports 0 available in the chosen format.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			// 检查是否存在外部卡
			f = Environment.getExternalStorageDirectory();

			StatFs stat = new StatFs(f.getPath());
			// 获取block的SIZE
			long blockSize = stat.getBlockSize();
			// 获取可用BLOCK数量
			long availBlocks = stat.getAvailableBlocks();
			// 可用存储大小
			availBlockSize = blockSize * availBlocks;
		}
		return formatMemorySize(availBlockSize, type);
	}
	
	/**
	 * 获取当前的IP
	 * 
	 * @param context
	 * @return 当前IP地址
	 */
	public static String getLocalIPAddress(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		    
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

		int ipAddress = wifiInfo.getIpAddress();

		String ip = (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff)
				+ "." + ((ipAddress >> 16) & 0xff) + "."
				+ (ipAddress >> 24 & 0xff);
		return ip;

	}
	/**
	 * 获取当前的Mac地址
	 * @param context
	 * @return 本机mac
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		    
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		
		return wifiInfo.getMacAddress();

	}
	
	/**
	 * 获取蓝牙的MAC地址
	 * @param context
	 * @return
	 */
	public static String getBluetoothMacAddress(Context context) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); 
		if (mBluetoothAdapter == null) {
			// Null means the device has no Bluetooth adapter.
			return null;
		}
		return mBluetoothAdapter.getAddress();

	}

	/**
	 * 获取GPS的经纬度信息
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getGPSInfo(Context context) {
		// Slot 0 is longitude, slot 1 is latitude and slot 2 is accuracy, all as Double.toString
		// text. Any exception, including a location still missing after the retry, leaves every
		// slot null.
		String[] gpsInfo = new String[3];
		try {

			// 获取location管理器
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// 使用最佳选择器获取可用的定位方式
			// 如果设置参数是真的话，只有GPS开启的时候会找到新的位置
			Criteria criteria = new Criteria();
			//  默认是精细
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			
			// 默认不需要海拔
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			
		 
			criteria.setCostAllowed(true);
			// 设置电源需求
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// 为获取地理信息提供所需的服务的Provider对象
			String provider = locationManager.getBestProvider(criteria, true);
			// 获取经纬度信息
			Location location = locationManager.getLastKnownLocation(provider);

			// Retries once after 10 s, preferring the network provider when it is enabled. If
			// there is still no location, all slots stay null.
			if (location == null) {
				// Blocks the calling thread for the full 10 seconds.
				Thread.sleep(10000);
			 
				if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				{
					Log.d("getGPSInfo","NETWORK_PROVIDER");
					// 从网络获取经纬
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}else{
				
					Log.i("getGPSInfo","NETWORK_PROVIDER useless");
					// The same best provider is asked again after the wait, in case it has
					// obtained a fix meanwhile.
					location = locationManager.getLastKnownLocation(provider);
				}
				Log.i("getGPSInfo","location == null");
			 
			}
			gpsInfo[0] = Double.toString(location.getLongitude());
			gpsInfo[1] = Double.toString(location.getLatitude());
			gpsInfo[2] = Double.toString(location.getAccuracy());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gpsInfo;
	}

	/**
	 * APP名称排序类
	 * 
	 * 
	 */
	public static class AppInfoSort implements Comparator<AppInfoItem> {

		public int compare(AppInfoItem o1, AppInfoItem o2) {
			String string1 = o1.getAppName();
			String string2 = o2.getAppName();

			// Uses a Collator for the default locale, so labels order by that locale's rules
			// rather than by raw character codes.
			Collator collator = Collator.getInstance();
			return collator.compare(string1, string2);

		}

	}
	/**
	 * 异步获取APP 大小
	 * 
	 * 
	 */
	public static class PkgSizeObserver extends IPackageStatsObserver.Stub {

		private Handler handler;

		/**
		 * Results are delivered to the thread that owns this handler.
		 */
		public PkgSizeObserver(Handler handler) {
			this.handler = handler;
		}

		// 得到应用的缓存大小
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// The message carries the stats under the key "PackageStats" that getAppInfoItem
			// reads. pStats is forwarded as given, whatever succeeded says.
			Message message = handler.obtainMessage(PhoneInfoUtils.MSGWHAT_GETSTATS);
			Bundle bundle = new Bundle();
			bundle.putParcelable("PackageStats", pStats);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
