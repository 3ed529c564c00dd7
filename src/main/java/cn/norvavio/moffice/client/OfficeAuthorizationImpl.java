/*
 * An authorization binder that writes a fixed code into the first slot of the caller's array and
 * always returns 0.
 */
package cn.norvavio.moffice.client;

import android.os.RemoteException;
import android.util.Log;

public class OfficeAuthorizationImpl extends OfficeAuthorization.Stub {
	protected MOfficeClientService service = null;

	public OfficeAuthorizationImpl(MOfficeClientService service){
		Log.d("svnapi","package:com.huawei.svn.wps.client func:OfficeAuthorizationImpl");
		this.service = service;
	}
	@Override
	public int getAuthorization(String[] auth_code) throws RemoteException {
		Log.d("svnapi","package:com.huawei.svn.wps.client getAuthorization");
		// The caller must pass a non-null array with at least one element, or this assignment
		// throws before the return.
		auth_code[0]="AUTH_CODE_PLACEHOLDER";			//认证码
		
		return 0;
	}

}
