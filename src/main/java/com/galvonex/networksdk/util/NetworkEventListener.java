/*
 * Logs each phase of an OkHttp call, with the milliseconds elapsed since the call began. The
 * phases run from start through DNS, connect, TLS, headers and bodies to end or failure. callStart
 * records the start time and takes the request's tag as a request id. Every later callback builds
 * one line from those fields, the URL or the id, and details of the event. The factory creates a
 * separate listener per call, and logDebug writes a line only while the runtime service reports
 * debugging enabled.
 */
package com.galvonex.networksdk.util;

import androidx.annotation.Nullable;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceHub;
import com.galvonex.logging.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkEventListener extends EventListener {

    /**
     * Wall-clock milliseconds captured in callStart, which OkHttp invokes before the call's other
     * events. Every other callback subtracts it to produce its elapsed value.
     */
    private long startTime;
    /**
     * The request tag read in callStart. It is repeated in later lines so that the entries of one
     * call can be matched up.
     */
    private String requestId;

    /**
     * Fetches the runtime service on every event instead of caching it, so the debug flag is read
     * again for each line.
     */
    private void logDebug(String msg) {
        IRuntimeService runtimeService = (IRuntimeService) ServiceHub.getInstance()
                .getService("runtime");
        if (runtimeService.debugAble()) {
            Logger.log("NetworkEvent", msg);
        }
    }

    public static Factory createFactory() {
        // A new listener per Call keeps startTime and requestId apart. One shared instance would
        // let concurrent calls overwrite each other's values and skew every elapsed time.
        return new Factory() {
            @Override
            public EventListener create(Call call) {
                return new NetworkEventListener();
            }
        };
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // Example: a startTime of 1000 and a callEnd at 1350 log useTime:350ms. Only this line
        // uses the label useTime; the other events use use.
        logDebug(String.format("callEnd [requestId:%1$s] [useTime:%2$s]", requestId, (System.currentTimeMillis() - startTime) + "ms"));
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // The exception's localized message is printed as text. When that message is null, %s
        // prints the word null.
        logDebug(String.format("callFailed [requestId:%1$s] [use:%2$s] ioe:%3$s", requestId, (System.currentTimeMillis() - startTime) + "ms", ioe.getLocalizedMessage()));
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        startTime = System.currentTimeMillis();
        // The cast requires the tag to be a String or null. Any other tag type throws
        // ClassCastException.
        requestId = (String) call.request().tag();
        logDebug(String.format("callStart [url:%1$s] [requestId:%2$s] [startTime:%3$s]", call.request().url().toString(), requestId, startTime + ""));
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // Connection events log the URL rather than requestId, along with the socket address and
        // proxy of this attempt.
        logDebug(String.format("connectEnd [url:%1$s] [use:%2$s] [inetSocketAddress:%3$s] [proxy:%4$s]",
                call.request().url().toString(),
                (System.currentTimeMillis() - startTime) + "ms",
                inetSocketAddress.toString(),
                proxy.toString()));
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // OkHttp can follow a connectFailed with another connectStart for the next route, so one
        // call may log several connect attempts.
        logDebug(String.format("connectFailed [url:%1$s] [use:%2$s] [inetSocketAddress:%3$s] [proxy:%4$s] ioe:%5$s",
                call.request().url().toString(),
                (System.currentTimeMillis() - startTime) + "ms",
                inetSocketAddress.toString(),
                proxy.toString(),
                ioe.getLocalizedMessage()));

    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        logDebug(String.format("connectStart url:%1$s use:%2$s inetSocketAddress:%3$s proxy:%4$s",
                call.request().url().toString(),
                (System.currentTimeMillis() - startTime) + "ms",
                inetSocketAddress.toString(),
                proxy.toString()
        ));
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // Logs the connection's route. The acquired and released lines bracket the span during
        // which this call holds the connection.
        logDebug(String.format("connectionAcquired [requestId:%1$s] [use:%2$s] [connection:%3$s]", requestId, (System.currentTimeMillis() - startTime) + "ms", connection.route().toString()));
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        logDebug(String.format("connectionReleased [requestId:%1$s] [use:%2$s] [connection:%3$s]", requestId, (System.currentTimeMillis() - startTime) + "ms", connection.route().toString()));
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // Logs every address the DNS lookup returned, in the order of the list.
        logDebug(String.format("dnsEnd [url:%1$s] [use:%2$s] [domainName:%3$s] [inetAddressList:%4$s]",
                call.request().url().toString(),
                (System.currentTimeMillis() - startTime) + "ms",
                domainName,
                inetAddressList.toString()));
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        logDebug(String.format("dnsStart [url:%1$s] [use:%2$s] [domainName:%3$s]", call.request().url().toString(), (System.currentTimeMillis() - startTime) + "ms", domainName));
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // byteCount is turned into text by concatenation here, while responseBodyEnd passes the
        // long directly. %s prints both the same way.
        logDebug(String.format("requestBodyEnd [requestId:%1$s] [use:%2$s] [byteCount:%3$s]", requestId, (System.currentTimeMillis() - startTime) + "ms", byteCount + ""));
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        logDebug(String.format("requestBodyStart [requestId:%1$s] [use:%2$s]", requestId, (System.currentTimeMillis() - startTime) + "ms"));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        logDebug(String.format("requestHeadersEnd [requestId:%1$s] [use:%2$s]", requestId, (System.currentTimeMillis() - startTime) + "ms"));
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        logDebug(String.format("requestHeadersStart [requestId:%1$s] [use:%2$s]", requestId, (System.currentTimeMillis() - startTime) + "ms"));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        logDebug(String.format("responseBodyEnd [requestId:%1$s] [use:%2$s] [byteCount:%3$s]", requestId, (System.currentTimeMillis() - startTime) + "ms", byteCount));
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        logDebug(String.format("responseBodyStart [requestId:%1$s] [use:%2$s]", requestId, (System.currentTimeMillis() - startTime) + "ms"));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        logDebug(String.format("responseHeadersEnd [requestId:%1$s] [use:%2$s]", requestId, (System.currentTimeMillis() - startTime) + "ms"));
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        logDebug(String.format("responseHeadersStart [requestId:%1$s] [use:%2$s]", requestId, (System.currentTimeMillis() - startTime) + "ms"));
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        // Logs only the URL and elapsed time; the handshake argument is ignored.
        logDebug(String.format("secureConnectEnd [url:%1$s] [use:%2$s]", call.request().url().toString(), (System.currentTimeMillis() - startTime) + "ms"));
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        logDebug(String.format("secureConnectStart url:%1$s use:%2$s", call.request().url().toString(), (System.currentTimeMillis() - startTime) + "ms"));
    }
}
