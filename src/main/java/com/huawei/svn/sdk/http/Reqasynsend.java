package com.huawei.svn.sdk.http;

/**
 * Sends one request on its own thread and hands the result to the callback.
 */
public class Reqasynsend implements Runnable {
	private long handle = 0;
	private HttpAsyncCallBack cb = null;
	private SvnHttpApi httpapi = new SvnHttpApiImpl();

	public void reqasynsend() {
		Thread asy = new Thread(this);
		asy.start();
	}

	public Reqasynsend(HttpAsyncCallBack cb,long handle) {
		this.handle = handle;
		this.cb = cb;
	}

	@Override
	public void run() {
		
		ResponseData reponse = new ResponseData();
		// A failed send that left the response unset hands its status to cb as the code.
		int status = httpapi.reqsynsend(handle, reponse);
		if (status != 0 && reponse.getCode() == 0) {
			reponse.setCode(status);
		}
		cb.orderResponseData(reponse.getCode(), reponse.getHead(), reponse.getRebody(),handle);
		
	}

}
