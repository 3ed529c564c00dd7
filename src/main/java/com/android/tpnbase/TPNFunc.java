/*
 * JNI bridge to the native library "TPN", with a lazily created singleton as the only way to get
 * an instance. The native methods cover connecting to a server, TCP and UDP connection setup,
 * handshake and heartbeat, fetching messages and version data, and releasing the service. The
 * RET_JNI_* constants list the codes these calls are meant to be compared against.
 */
package com.android.tpnbase;

public class TPNFunc {

	//JNI 返回值
	public final int RET_JNI_SUCCESS          = 0;		//成功
	public final int RET_JNI_FAIL             = -1;		//失败
	public final int RET_JNI_PARA_ERR         = -2;		//参数错误
	public final int RET_JNI_IO_ERR           = -3;		//IO错误
	public final int RET_JNI_OP_ERR           = -4;		//操作失败
	public final int RET_JNI_RECV_DATA_ERR    = -5;		//接收数据错误
	public final int RET_JNI_REHAND           = -6;		//重新发起握手
	public final int RET_JNI_ENCRYPT_ERR      = -7;					//加密错误
	public final int RET_JNI_DECRYPT_ERR      = -8;					//解密错误
	public final int RET_JNI_TIMEDIFF_ERR     = -9;					//时间差错误
	public final int RET_JNI_TIMESTAMP_ERR    = -10;					//客户端Token时间戳和服务器端Token时间戳不匹配
	public final int RET_JNI_NOMORE_MSG       = -11;					//没有更多消息了
	public final int RET_JNI_TIMEOUT  	      = -12;		//超时
	public final int RET_JNI_SOCKET_CLOSE     = -13;		//SOCKET Closed
	
    static {
        // Runs in the static initializer. If the library cannot be found, the first use of this
        // class fails with UnsatisfiedLinkError.
        System.loadLibrary( "TPN");
    }
 
    private static TPNFunc instance = null;
    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static TPNFunc getInstance()
	{
		if( instance == null ) 
		{
		    instance = new TPNFunc();
		}
		return instance;
	}
    
    /**
     * The private constructor leaves getInstance as the only way to get an instance.
     */
    private TPNFunc(){}
 
    public native int ConnectServer( String serverIP, String localIP, int serverPort, int localPort, int timeOut);
    public native int GetMessage(byte[] msg);
    public native int NewUdpConnect(int nLocalPort);
    public native int NewTcpConnect();
    public native int RecvUdpCmd( int[] CmdId, int[] CmdParm1);
    public native int PullMessage( byte[] msg);
    public native int HandShake();
    public native int HeartBeat();
    public native int SetNetParameter( String szUserID, String szServerAddress, int timeout, int DestPort, int nNetWorkType);
    public native int GetVersion(byte[] version);
    public native void ReleaseService();
    public native void DelTcpConnect();
    public native void DelUdpConnect(); 
    public native long TestServer(String testNum, String serverIP, int serverPort, int localPort, int timeOut);
    public native int QueryTask(int msgid);
    public native int Init(String PackagName, String RegID, int serverID, int nNetWorkType);
    public native int IsServiceRunning();
    
}
