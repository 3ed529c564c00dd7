// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// a response: its status and body.
package ch.boye.httpclientandroidlib;

public interface HttpResponse {

    StatusLine getStatusLine();

    HttpEntity getEntity();
}
