package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The share state of one file as the file-detail call answers it: how often it was uploaded and
 * read, the ids of the users it was shared with and their profiles where the server has them.
 */
public class FileDetail implements Serializable {
    public int uploadCount;
    public int readCount;
    public List<String> users;
    public ArrayList<PersonDetail> personDetailList;
    /** The page that shows the file online; absent when the server offers no online preview of it. */
    public String previewUrl;
}
