package ru.truba.touchgallery.bean;

import java.io.Serializable;

/**
 * A picture handed to the gallery by a web page (JS bridge): its addresses, type, size and name.
 */
public class Picture implements Serializable {
    private static final long serialVersionUID = 1L;

    public String original_pic;
    public String thumbnail_pic;
    public String contentType;
    public long size_pic;
    public String fileName;
}
