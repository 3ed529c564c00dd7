// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// a response's status.
package ch.boye.httpclientandroidlib;

public interface StatusLine {

    int getStatusCode();

    String getReasonPhrase();
}
