package com.dornemex.xuntong.lightapp.runtime.sa.listener;

/**
 * Told when the cloud office over the workbench opens or closes (the classic workbench's form).
 */
public interface CloudOfficeListener {
    void onCloudOfficeOpened();

    void onCloudOfficeClosed();
}
