/*
 * Stand-in for the office app SDK's stream a saved document is read from: read fills the buffer
 * and puts the byte count in len[0] (0 at the end). The office app is not available here.
 */
package cn.norvavio.moffice.client;

import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeInputStream extends IInterface {

	int read(byte[] buffer, int[] len) throws RemoteException;

	int close() throws RemoteException;
}
