// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// a file part of a multipart form, sent as application/octet-stream under the file's name.
package ch.boye.httpclientandroidlib.entity.mime.content;

import com.galvonex.networksdk.network.RequestListeners;
import com.galvonex.networksdk.request.MultipartRequest;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FileBody implements ContentBody {

    /**
     * Not in the library (its callers count their own entity's writes): the listener set on a thread
     * hears the writing of the file parts made on that thread (the app's uploads that show their progress).
     */
    public static final ThreadLocal<RequestListeners.ProgressListener> PROGRESS = new ThreadLocal<>();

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
        RequestBody body = RequestBody.create(MediaType.get("application/octet-stream"), file);
        return PROGRESS.get() == null ? body : new MultipartRequest.ProgressBody(body, PROGRESS.get());
    }
}
