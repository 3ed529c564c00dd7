package com.melvenix.android.domain;

import java.io.Serializable;

/** An app category of the app center (its id and name), as a category screen is opened on it. */
public class AppCategory implements Serializable {
    public String categoryId;
    public String categoryName;
}
