/*
 * Stand-in for the office app SDK's AIDL interface OfficeServiceClient:
 * the service the client app offers the office app: its authorization and its file event listener.
 * The office app itself is not available here; nothing binds to it.
 */
package cn.norvavio.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeServiceClient extends IInterface {

	OfficeAuthorization getOfficeAuthorization() throws RemoteException;

	OfficeEventListener getOfficeEventListener() throws RemoteException;

	abstract class Stub extends Binder implements OfficeServiceClient {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
