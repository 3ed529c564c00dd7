package com.dornemex.eas.eclite.model.adapter;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melvenix.android.domain.SynPerson;

import java.io.IOException;

/**
 * Reads a changed person of the server's list (the fields of PersonInfo) into a SynPerson, and
 * writes one back as the person's details.
 */
public class SynPersonTypeAdapter extends TypeAdapter<SynPerson> {
    private final Gson gson = new Gson();

    @Override
    public void write(JsonWriter out, SynPerson value) throws IOException {
        if (value == null || value.person == null) {
            out.nullValue();
            return;
        }
        gson.toJson(value.person, value.person.getClass(), out);
    }

    @Override
    public SynPerson read(JsonReader in) throws IOException {
        PersonInfo info = gson.fromJson(in, PersonInfo.class);
        return info == null ? null : new SynPerson(info.parserToPerson(null));
    }
}
