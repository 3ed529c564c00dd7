package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

/**
 * The cloud-office page opened over the workbench. Hosts register their listener for it with the page's bridge.
 */
public class CloudOfficeOpenEvent {
}
