package com.galvonex.imsdk.api;

import java.util.Map;

/**
 * Asks the server for the commands the client missed. cmdTimes maps each command to the local
 * time of its newest data ("" for none).
 */
public interface QueryService {
    void query(Map<String, String> cmdTimes, String reason);
}
