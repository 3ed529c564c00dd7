package com.galvonex.robot.setting;

/**
 * How a robot's settings screen shows its configuration item: from the robot's template
 * (TEMPLATE), as a custom robot's webhook help (CUSTOM), or not at all (GONE).
 */
public enum ConfigType {
    TEMPLATE,
    CUSTOM,
    GONE
}
