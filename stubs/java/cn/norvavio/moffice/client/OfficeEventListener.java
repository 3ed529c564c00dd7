/*
 * Stand-in for the office app SDK's AIDL interface OfficeEventListener:
 * the office app's file event callback (open, save and close of a document the client owns).
 * The office app itself is not available here; nothing binds to it.
 */
package cn.norvavio.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeEventListener extends IInterface {

	int onOpenFile(String path, OfficeOutputStream outputStream) throws RemoteException;

	int onSaveFile(OfficeInputStream inputStream, String path) throws RemoteException;

	int onCloseFile() throws RemoteException;

	abstract class Stub extends Binder implements OfficeEventListener {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
