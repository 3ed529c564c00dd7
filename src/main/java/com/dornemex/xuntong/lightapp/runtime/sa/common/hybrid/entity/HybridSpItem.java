package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/**
 * One org's entry in the stored hybrid app record (HybridSP).
 */
public class HybridSpItem {
}
