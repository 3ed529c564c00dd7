package com.galvonex.request;

/**
 * Marks a model whose field names are its JSON keys, so they must be kept as written.
 */
public interface IProguardKeeper {
}
