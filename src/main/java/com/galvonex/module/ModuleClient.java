package com.galvonex.module;

/** A screen's handle on the app's modules; the modules themselves are reached through ModuleSdk. */
public class ModuleClient {
}
