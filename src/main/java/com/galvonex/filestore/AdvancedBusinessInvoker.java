package com.galvonex.filestore;

/**
 * The handle that the file storage service gives out for its business calls; it carries no state.
 */
public class AdvancedBusinessInvoker {
}
