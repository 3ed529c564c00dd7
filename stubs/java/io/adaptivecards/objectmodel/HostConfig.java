// Stand-in for the Adaptive Cards renderer's io.adaptivecards.objectmodel.HostConfig (the
// adaptivecards-android package is not served by any registry): the host's card styling
// settings. The app only passes it around; no member of it is called.
package io.adaptivecards.objectmodel;

public class HostConfig {
}
