package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

/**
 * The cloud-office page over the workbench closed. Hosts register their listener for it with the page's bridge.
 */
public class CloudOfficeCloseEvent {
}
