package com.melvarex.x.base;

/** What one collection is started with; a collector reads the settings it knows. */
public class CollectConfig {
}
