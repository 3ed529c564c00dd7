package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.RequestListeners;
import com.galvonex.networksdk.network.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * An upload: a multipart/form-data body with the parameters as text parts and, for each field of
 * getFilePaths(), one file part per path. A progress listener hears the percentage sent.
 */
public abstract class MultipartRequest<T> extends Request<T> {

    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private RequestListeners.ProgressListener progressListener;

    public MultipartRequest(int method, String url, Response.ResponseCallback<T> callback) {
        super(method, url, callback);
    }

    public MultipartRequest(String url, Response.ResponseCallback<T> callback) {
        super(POST, url, callback);
    }

    /** Field name to the files sent under it. */
    public Map<String, List<String>> getFilePaths() {
        return null;
    }

    public void setProgressListener(RequestListeners.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public RequestBody buildBody() throws NetworkException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.addFormDataPart(e.getKey(), e.getValue());
                }
            }
        }
        Map<String, List<String>> files = getFilePaths();
        if (files != null) {
            for (Map.Entry<String, List<String>> e : files.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                for (String path : e.getValue()) {
                    File file = new File(path);
                    if (!file.isFile()) {
                        throw new NetworkException("File not found: " + path);
                    }
                    builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(OCTET, file));
                }
            }
        }
        MultipartBody body = builder.build();
        return progressListener == null ? body : new ProgressBody(body, progressListener);
    }

    /** Reports the share of the body written so far. */
    public static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final RequestListeners.ProgressListener listener;

        public ProgressBody(RequestBody delegate, RequestListeners.ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;
                int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
