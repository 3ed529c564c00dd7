/*
 * An Android service that only logs its lifecycle callbacks and otherwise defers to the base
 * Service. Every bind gets the same binder object, which is built from OfficeServiceClientImpl
 * with this service passed in.
 */
package cn.norvavio.moffice.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MOfficeClientService extends Service {
	protected static final String LOG_TAG = MOfficeClientService.class.getName();
	
	/**
	 * Created once, when the service object is constructed. onBind returns this same instance to
	 * every client, so all bound clients share one binder and the service it points back to.
	 */
	protected final OfficeServiceClient.Stub mBinder = new
			OfficeServiceClientImpl(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("svnapi","packager:com.huawei.svn.wps.client func: onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("svnapi","packager:com.huawei.svn.wps.client func:onStart");

	}
	
	@SuppressWarnings("unused")
	private void displayServiceStatus() {
		
	}
	
	@Override
	public void onCreate() {
		Log.d("svnapi","packager:com.huawei.svn.wps.client func:onCreate");
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		Log.d("svnapi","packager:com.huawei.svn.wps.client func:onDestroy");
		
		super.onDestroy();
	}

	/**
	 * 返回Ibinder对象
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Return the interface.
		Log.d("svnapi","packager:com.huawei.svn.wps.client func:onBind");
		// Returns the field rather than a new object, so repeated binds do not create further
		// implementations.
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("svnapi","packager:com.huawei.svn.wps.client func:onUnbind");
		return super.onUnbind(intent);
	}
	
}
