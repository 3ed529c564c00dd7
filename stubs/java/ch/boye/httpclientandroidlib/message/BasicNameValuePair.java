// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, not served by any registry), sending over the served OkHttp:
// a form field.
package ch.boye.httpclientandroidlib.message;

import ch.boye.httpclientandroidlib.NameValuePair;

public class BasicNameValuePair implements NameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? name : name + "=" + value;
    }
}
