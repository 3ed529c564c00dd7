/*
 * Stand-in for the office app SDK's stream a document to open is written to. The office app is
 * not available here.
 */
package cn.norvavio.moffice.client;

import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeOutputStream extends IInterface {

	int write(byte[] buffer, int offset, int count) throws RemoteException;

	int close() throws RemoteException;
}
