// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// a POST to an address, with headers and a body; abort() cancels it while it runs.
package ch.boye.httpclientandroidlib.client.methods;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ch.boye.httpclientandroidlib.HttpEntity;
import okhttp3.Call;

public class HttpPost {

    private final String uri;
    private final List<String[]> headers = new ArrayList<>();
    private HttpEntity entity;
    private volatile Call call;
    private volatile boolean aborted;

    public HttpPost(String uri) {
        this.uri = uri;
    }

    public URI getURI() {
        return URI.create(uri);
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /** Replaces every header of that name. */
    public void setHeader(String name, String value) {
        Iterator<String[]> it = headers.iterator();
        while (it.hasNext()) {
            if (it.next()[0].equalsIgnoreCase(name)) {
                it.remove();
            }
        }
        addHeader(name, value);
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    /** Called by the client with the call that sends this request. */
    public void setCall(Call call) {
        this.call = call;
        if (aborted) {
            call.cancel();
        }
    }

    public void abort() {
        aborted = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public boolean isAborted() {
        return aborted;
    }
}
