/*
 * Receives a single true or false result from a check.
 */
package com.dornemex.xuntong.lightapp.runtime;

/**
 *对应的回调接口
 */
public interface BooleanCallback {
   void onResult(boolean result);
}
