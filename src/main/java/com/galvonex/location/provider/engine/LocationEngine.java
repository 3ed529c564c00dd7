/*
 * Contract for a location source that can be started, stopped, configured and identified by source
 * type and name.
 */
package com.galvonex.location.provider.engine;

import com.galvonex.location.data.config.LocationConfig;

public interface LocationEngine {

    void startLocating();

    void stopLocating();

    int getSourceType();

    String getSourceName();

    void applyConfig(LocationConfig config);

    void updateConfig(LocationConfig config);
}
