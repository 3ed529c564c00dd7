package cn.norvavio.moffice.client;

import android.os.RemoteException;

/**
 * What MOfficeClientService hands the office app when it binds: this client's authorization and
 * its listener of file events.
 */
public class OfficeServiceClientImpl extends OfficeServiceClient.Stub {

	private final OfficeAuthorization authorization;
	private final OfficeEventListener eventListener;

	public OfficeServiceClientImpl(MOfficeClientService service) {
		authorization = new OfficeAuthorizationImpl(service);
		eventListener = new OfficeEventListenerImpl(service);
	}

	@Override
	public OfficeAuthorization getOfficeAuthorization() throws RemoteException {
		return authorization;
	}

	@Override
	public OfficeEventListener getOfficeEventListener() throws RemoteException {
		return eventListener;
	}
}
