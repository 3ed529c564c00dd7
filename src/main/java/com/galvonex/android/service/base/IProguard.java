package com.galvonex.android.service.base;

/**
 * Marks a class whose members are read by name (JSON, JS bridge) and must keep their names.
 */
public interface IProguard {
}
