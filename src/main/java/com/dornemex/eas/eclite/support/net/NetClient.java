package com.dornemex.eas.eclite.support.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.emp.core.config.EmpClient;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.NetworkClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older request path: posts a Request's form parameters to its action on the server and
 * decodes the JSON answer into a Response. The server address is the same setting the network
 * layer uses (EnvConfig), unless setHost gave another one. Synchronous calls fill the response in
 * place; the ones taking a callback run on a worker thread and answer on the main thread.
 */
public class NetClient {

	private static final String TAG = "NetClient";
	private static final int TIMEOUT_MS = 30000;

	private static volatile String host;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void setHost(String newHost) {
		host = newHost;
	}

	/** The server's base address (no trailing slash) for a request type. */
	public static String getServerUrl(int type) {
		String base = host;
		if (TextUtils.isEmpty(base)) {
			base = EnvConfig.getServerUrl();
		}
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}

	public static String getUrl(Request request) {
		String action = request.getActionPath();
		if (action == null) {
			action = "";
		}
		if (action.startsWith("http://") || action.startsWith("https://")) {
			return action;
		}
		while (action.startsWith("/")) {
			action = action.substring(1);
		}
		return getServerUrl(request.getType()) + "/" + action;
	}

	// ---------------------------------------------------------------- synchronous

	public static <R extends Response> R execute(Request request, R response) {
		perform(request, response);
		return response;
	}

	public static <R extends Response> R send(Request request, R response) {
		return execute(request, response);
	}

	public static <R extends Response> R invoke(Request request, R response) {
		return execute(request, response);
	}

	public static <R extends Response> R request(Request request, R response) {
		return execute(request, response);
	}

	public static <R extends Response> R sendRequest(Request request, R response) {
		return execute(request, response);
	}

	public static <R extends Response> R sendSync(Request request, R response) {
		return execute(request, response);
	}

	public static <R extends Response> R doRemote(Request request, R response) {
		return execute(request, response);
	}

	// ---------------------------------------------------------------- asynchronous

	public static <R extends Response> void send(Request request, R response, SimpleCallback<? super R> callback) {
		async(null, request, response, callback);
	}

	public static <R extends Response> void execute(Request request, R response, SimpleCallback<? super R> callback) {
		async(null, request, response, callback);
	}

	public static <R extends Response> void request(Request request, R response, SimpleCallback<? super R> callback) {
		async(null, request, response, callback);
	}

	public static <R extends Response> void sendRequest(Request request, R response, SimpleCallback<? super R> callback) {
		async(null, request, response, callback);
	}

	public static <R extends Response> void send(Context context, Request request, R response, SimpleCallback<? super R> callback) {
		async(context, request, response, callback);
	}

	public static <R extends Response> void execute(Context context, Request request, R response, SimpleCallback<? super R> callback) {
		async(context, request, response, callback);
	}

	public static <R extends Response> void invoke(Context context, Request request, R response, SimpleCallback<? super R> callback) {
		async(context, request, response, callback);
	}

	public static <R extends Response> void executeInActivity(Context context, Request request, R response, SimpleCallback<? super R> callback) {
		async(context, request, response, callback);
	}

	public static <R extends Response> void sendRequestFromActivity(Context context, Request request, R response, SimpleCallback<? super R> callback) {
		async(context, request, response, callback);
	}

	public static <R extends Response> void sendForActivity(Context context, Request request, R response, SimpleCallback<? super R> callback) {
		async(context, request, response, callback);
	}

	public static <R extends Response> void sendWithActivity(Context context, Request request, R response, SimpleCallback<? super R> callback) {
		async(context, request, response, callback);
	}

	public static <R extends Response> void doHttpRemote(Context context, Request request, final R response, final AsynCallback<? super R> callback) {
		async(context, request, response, callback == null ? null : new SimpleCallback<R>() {
			@Override
			public void onResult(R param) {
				callback.callback(param);
			}
		});
	}

	public static <R extends Response> void doSimpleHttpRemoter(Request request, R response, AsynCallback<? super R> callback) {
		doHttpRemote(null, request, response, callback);
	}

	private static <R extends Response> void async(final Context context, final Request request, final R response,
			final SimpleCallback<? super R> callback) {
		// A screen already closing when it asks (AppPermissionPresenter saves, closes its page, then
		// opens the app for the admin) still gets its answer.
		final boolean closingWhenAsked = context instanceof Activity && ((Activity) context).isFinishing();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				perform(request, response);
				if (callback == null) {
					return;
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// A screen that has gone since it asked gets no answer.
						if (!closingWhenAsked && context instanceof Activity && ((Activity) context).isFinishing()) {
							return;
						}
						callback.onResult(response);
					}
				});
			}
		});
	}

	// ---------------------------------------------------------------- transport

	private static void perform(Request request, Response response) {
		String url = getUrl(request);
		HttpURLConnection conn = null;
		byte[] body;
		String token = currentToken();
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (!TextUtils.isEmpty(token)) {
				conn.setRequestProperty("openToken", token);
			}
			File upload = request.getUploadFile();
			if (request.getMode() == Request.MODE_JSON) {
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(request.getPureJSON().toString().getBytes(StandardCharsets.UTF_8));
				os.close();
			} else if (upload != null) {
				writeMultipart(conn, request, upload);
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				byte[] form = encodeParams(request.getParams()).getBytes(StandardCharsets.UTF_8);
				OutputStream os = conn.getOutputStream();
				os.write(form);
				os.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				response.raiseException("HTTP " + code);
				response.setExceptionStatusCode(code);
				LogUtil.e(TAG, url + " answered HTTP " + code);
				return;
			}
			body = readAll(conn.getInputStream());
		} catch (Exception e) {
			response.raiseException("网络调用失败:" + e.getMessage());
			LogUtil.e(TAG, url + " failed: " + e);
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		try {
			response.decode(body);
			// a reply that the session's token is no longer valid goes where the network layer's go
			NetworkClient.kickOutIfSessionEnded(token, response.getErrorCode(), response.getError());
		} catch (Exception e) {
			response.raiseException("服务器端返回错误的消息格式");
			LogUtil.e(TAG, response.getClass().getSimpleName() + " decode failed: " + e);
		}
	}

	/** The session's open token: the one set on HttpRemoter, else the one stored at sign-in. */
	static String currentToken() {
		if (!TextUtils.isEmpty(HttpRemoter.openToken)) {
			return HttpRemoter.openToken;
		}
		return EmpClient.getInstance().getToken();
	}

	static String encodeParams(Pair[] params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (Pair p : params) {
			if (p == null || p.getName() == null || p.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static void writeMultipart(HttpURLConnection conn, Request request, File upload) throws Exception {
		String boundary = "----eclite" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream os = conn.getOutputStream();
		Pair[] params = request.getParams();
		if (params != null) {
			for (Pair p : params) {
				if (p == null || p.getName() == null || p.getValue() == null) {
					continue;
				}
				os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
						+ "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
		}
		os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + request.getUploadName()
				+ "\"; filename=\"" + upload.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		InputStream in = new FileInputStream(upload);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			os.write(buf, 0, n);
		}
		in.close();
		os.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		os.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}
