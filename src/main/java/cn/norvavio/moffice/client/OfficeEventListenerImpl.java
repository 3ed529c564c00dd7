/*
 * Bridges office file events to FileSecurity storage. onOpenFile reads the whole file named by the
 * static GlobalPath, not by its path argument, and streams it to the caller in 64 KiB chunks.
 * onSaveFile does the reverse: it pulls chunks from the caller's stream and writes them to the
 * given path. GlobalPath must be set before onOpenFile is called. WPSTempPath keeps the last path
 * that onOpenFile received.
 */
package cn.norvavio.moffice.client;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.svn.sdk.FileSecurity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class OfficeEventListenerImpl extends OfficeEventListener.Stub{
	/**
	 * Static, so it is shared by every instance. onOpenFile reads from this path, so it has to be
	 * assigned before a file is opened.
	 */
	public static String GlobalPath = null;
	/**
	 * Overwritten with the path argument on each onOpenFile call. Nothing in this class reads it
	 * back.
	 */
	public static String WPSTempPath = null;
	
	protected MOfficeClientService service = null;
	private static final String ZIP_ENTRY_FILE_NAME = "inside_file";
	
	//error code return or close reason type 
	public static final int S_OK = 0;       //Success, no error.
	public static final int S_FALSE = 1;    //Unsuccessful, but not an error. for example, can't open the file
	public static final int E_FAIL = -1;    //operation failed
	/**
	 * S_TRUE has the same value as S_OK, so a successful onOpenFile returns 0.
	 */
	public static final int S_TRUE = 0;
	
	public OfficeEventListenerImpl(MOfficeClientService service) {
		this.service = service;
	}

	@Override
	public int onOpenFile(String path, OfficeOutputStream outputStream) throws RemoteException {
		Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile");
		Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile" +  path);
		Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile" +  GlobalPath);
		int  ret_value = S_TRUE;
		 
		WPSTempPath = path;
		
		 FileSecurity fs = new FileSecurity();
		 
			// The length is taken before the file is opened. Zero is treated as an empty document,
			// and a negative value is treated as an error.
			int FileLen = fs.fsGetFileLength(GlobalPath);
			Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile FileLen " + FileLen);
		 if (0 == FileLen) {
			 Log.e("svnapi", "iFileLen = 0,K will be null test");
			 // an empty file is reported as opened; the stream is closed with no content
			 outputStream.close();
			 return ret_value;
		 }else if (FileLen < 0) {
			 Log.e("svnapi", "iFileLen < 0,K will be show ");
			 ret_value =	S_FALSE ;
			 outputStream.close();
		} else {
			if(!fs.fsOpenFile(GlobalPath, "r")){
				 Log.e("svnapi", "fs.fsOpenFile error,K will be show");
				 ret_value =	S_FALSE ;
				 outputStream.close();
			} else {
				 // The whole file is read into a single buffer of FileLen bytes, so memory use
				 // grows with file size.
				 byte[] fileBuffer = new byte[FileLen];
				 if (!fs.fsReadFile(fileBuffer)) {
					 Log.e("svnapi", "fs.fsReadFile error,K will be show");
							fs.fsCloseFile();
				 ret_value =	S_FALSE ;
				 outputStream.close();
				}else {
					 // The secure file is closed before copying, because its contents are already
					 // held in memory.
					 fs.fsCloseFile();
					 ByteArrayInputStream inputStream = new ByteArrayInputStream(fileBuffer);   
					 // For example, a 150,000-byte file is sent as writes of 65,536, then 65,536,
					 // then 18,928 bytes.
					 int buf_len =1024*64;
					byte[] buffer = new byte[buf_len];
					int len = 0;
					try {
						// ByteArrayInputStream.read returns -1 at the end of the data, which ends
						// the loop.
						while ((len = inputStream.read(buffer)) > 0) {
							outputStream.write(buffer, 0, len);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
						ret_value =	S_FALSE ;
						outputStream.close();
						Log.d("svnapi", "open the path file ");
						return ret_value;
					}
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("svnapi", "IOException,K will be show");
						ret_value =	S_FALSE ;
						outputStream.close();
						Log.d("svnapi", "open the path file ");
						return ret_value;
					}
					Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile fileBuffer.length " + fileBuffer.length);
					Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile FileLen " + FileLen);
					outputStream.close();
					
					Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile return S_TRUE ");
					return ret_value;
					
				}
			}
		 }
		 
		 Log.d("svnapi", "open the path file ");
		return ret_value;
	}

	/**
	 * Returns S_OK if close succeeds and E_FAIL if it throws. The initial S_FALSE is always
	 * replaced before the return.
	 */
	private static int closeInputStream(InputStream in) {
		Log.d("svnapi","package:com.huawei.svn.wps.client closeInputStream");
		int ret_value = S_FALSE;
		try {
			in.close();
			ret_value = S_OK;
		} catch (IOException e) {
			
			e.printStackTrace();
			ret_value = E_FAIL;
		}
		return ret_value;
	}

	/**
	 * Follows the same rule as closeInputStream: S_OK when the close succeeds, E_FAIL when it
	 * throws.
	 */
	private static int closeOutputStream(OutputStream out) {
			Log.d("svnapi","package:com.huawei.svn.wps.client closeOutputStream");
			int ret_value = S_FALSE;
			try {
				out.close();
				ret_value = S_OK;
			} catch (IOException e) {
				
				e.printStackTrace();
				ret_value = E_FAIL;
			}
			return ret_value;
	}

	@Override
	public int onSaveFile(OfficeInputStream inputStream, String path)
			throws RemoteException {
		Log.d("svnapi","package:com.huawei.svn.wps.client onSaveFile");
		int ret_value = E_FAIL;
		Log.d("svnapi","onSaveFile---------------------------------path -" +  path);
		
		//把副本内容保存到真实的文件对应的路径中
		FileSecurity fs = new FileSecurity();
		byte data[] = new byte[1024 * 64];
		// One-element array used as an out-parameter: the read call stores the number of bytes it
		// placed in data here.
		int len[] = new int[1];
		len[0] = 0;
		Log.d("svnapi","package:com.huawei.svn.wps.client onSaveFile len[0]" + len[0]);
		int t_Index = 0;
		int t;
		// Keeps reading while the status t is non-negative and the chunk is not empty. A negative
		// status or a zero-length chunk stops the loop.
		while ((t = inputStream.read(data, len)) >= 0 && len[0] > 0) {
			t_Index++;
			
			 Log.d("svnapi","onSaveFile !fs.fsOpenFile(path, \"w+\"----------error-----------------------" +  "index: "+ t_Index + "|| t" + t);
			// the first chunk truncates the file, later chunks are appended
			if(1 == t_Index){
			if (!fs.fsOpenFile(path, "w")) {
			    	Log.d("svnapi","onSaveFile !fs.fsOpenFile(path, \"w+\"----------error------------------------");
					ret_value = E_FAIL;
					inputStream.close();
					return ret_value;
			    }
			}else{
				if (!fs.fsOpenFile(path, "a+")) {
			    	Log.d("svnapi","onSaveFile !fs.fsOpenFile(path, \"w+\"----------error------------------------");
					ret_value = E_FAIL;
					inputStream.close();
					return ret_value;
			    }
				
			}
		    // copyOf trims the buffer to this chunk's length, so a short final chunk does not also
		    // write stale bytes left over from a previous chunk.
		    if(fs.fsWriteFile(Arrays.copyOf(data, len[0]))){
				Log.d("svnapi","onSaveFile---------------------------------- end :");
				fs.fsCloseFile();
				continue;
			}
			
			fs.fsCloseFile();
			 Log.d("svnapi","onSaveFile !fs.fsWriteFile(buffer)----------error------------------------");
			ret_value = E_FAIL;
			inputStream.close();
			return ret_value;
		}
		
		// Reached only when no chunk was written but the last read did not fail. The file is
		// opened with "w" and closed at once, leaving it empty. If the first read returns a
		// negative status, the file is left untouched.
		if (0 == t_Index && t >= 0) {
			if (!fs.fsOpenFile(path, "w")) {
				inputStream.close();
				return E_FAIL;
			}
			fs.fsCloseFile();
		}
		inputStream.close();
		ret_value = S_OK;
		return ret_value;	
	}

	@Override
	public int onCloseFile() throws RemoteException {
		Log.d("svnapi","package:com.huawei.svn.wps.client onCloseFile");
		Log.d("svnapi","onCloseFile----------------------------------");
		return S_OK;
	}
}
