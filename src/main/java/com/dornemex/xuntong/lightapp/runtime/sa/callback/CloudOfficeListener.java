package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * Told when the cloud-office page opens over the workbench or closes again.
 */
public interface CloudOfficeListener {
    void onOpen();

    void onClose();
}
