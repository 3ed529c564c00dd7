// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// a file part of a multipart form, sent as application/octet-stream under the file's name.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class FileBody implements ContentBody {

    /** Hears the share of the file written so far, in percent (each new value once). */
    public interface Progress {
        void onProgress(int percent);
    }

    /**
     * Not in the library (its callers count their own entity's writes): the listener set on a thread
     * hears the writing of the file parts made on that thread (the app's uploads that show their progress).
     */
    public static final ThreadLocal<Progress> PROGRESS = new ThreadLocal<>();

    private final File file;

    public FileBody(File file) {
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String getFilename() {
        return file.getName();
    }

    @Override
    public RequestBody toRequestBody() {
        final RequestBody body = RequestBody.create(MediaType.get("application/octet-stream"), file);
        final Progress progress = PROGRESS.get();
        if (progress == null) {
            return body;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long length = file.length();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    long written;
                    int told = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        int percent = (int) (written * 100 / length);
                        if (percent != told) {
                            progress.onProgress(told = percent);
                        }
                    }
                });
                body.writeTo(counted);
                counted.emit();
            }
        };
    }
}
