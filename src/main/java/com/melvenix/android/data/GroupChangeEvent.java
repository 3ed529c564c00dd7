package com.melvenix.android.data;

import com.dornemex.eas.eclite.model.Group;

/**
 * A group changed (its settings, members or update flag): an open chat of that group reloads. No
 * group means the open chat's own; ignoreUpdateFlag reloads even when the update flag is the same.
 */
public class GroupChangeEvent {
    public Group group;
    public boolean ignoreUpdateFlag;
}
