/*
 * Stand-in for the office app SDK's AIDL interface OfficeAuthorization:
 * the office app's authorization callback (it asks the client for its authorization code).
 * The office app itself is not available here; nothing binds to it.
 */
package cn.norvavio.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeAuthorization extends IInterface {

	int getAuthorization(String[] authCode) throws RemoteException;

	abstract class Stub extends Binder implements OfficeAuthorization {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
