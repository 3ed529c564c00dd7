package com.galvonex.search.entity;

import java.io.Serializable;

/**
 * A chat robot found by a search: the robot's id, name and picture, and the group it talks in.
 */
public class RobotSearchBean implements Serializable {
    public String robotId;
    public String robotName;
    public String robotImg;
    public String groupId;
}
