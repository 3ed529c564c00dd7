// Stand-in for Umeng's update SDK (com.umeng.update, not served by any registry): what the update
// service answers about a newer version.
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String path;
}
