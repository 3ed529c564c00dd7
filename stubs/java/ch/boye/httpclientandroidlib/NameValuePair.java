// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// a form field.
package ch.boye.httpclientandroidlib;

public interface NameValuePair {

    String getName();

    String getValue();
}
