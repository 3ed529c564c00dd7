package com.galvonex.utils;

/**
 * The kind of a file as the file pages tell them apart.
 */
public enum YZJFileType {
    IMAGE,
    VIDEO,
    OTHER
}
