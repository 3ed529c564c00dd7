package com.hpplay.hpcastsdk.module.codec;

import com.hpplay.hpcastsdk.module.plist.PlistArray;
import com.hpplay.hpcastsdk.module.plist.PlistBoolean;
import com.hpplay.hpcastsdk.module.plist.PlistDictionary;
import com.hpplay.hpcastsdk.module.plist.PlistNumber;
import com.hpplay.hpcastsdk.module.plist.PlistObject;
import com.hpplay.hpcastsdk.module.plist.PlistString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Encodes a stream's session description as a binary property list ("bplist00"), the body of the
 * "POST /stream" request that opens a mirror stream.
 */
public class SessionEncoder {

    public static byte[] encode(PlistDictionary session) throws IOException {
        if (session == null) {
            throw new IOException("no session to encode");
        }
        List<PlistObject> objects = new ArrayList<>();
        flatten(session, objects);
        int refSize = objects.size() < 256 ? 1 : 2;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("bplist00".getBytes(StandardCharsets.US_ASCII));
        long[] offsets = new long[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = out.size();
            writeObject(out, objects.get(i), objects, refSize);
        }
        long tableOffset = out.size();
        int offsetSize = bytesFor(tableOffset);
        for (long offset : offsets) {
            writeUInt(out, offset, offsetSize);
        }
        out.write(new byte[6]);
        out.write(offsetSize);
        out.write(refSize);
        writeUInt(out, objects.size(), 8);
        writeUInt(out, 0, 8);
        writeUInt(out, tableOffset, 8);
        return out.toByteArray();
    }

    /** Lists every object once, containers before their members; keys become string objects. */
    private static void flatten(PlistObject object, List<PlistObject> objects) {
        objects.add(object);
        if (object instanceof PlistDictionary) {
            for (Map.Entry<String, PlistObject> e : ((PlistDictionary) object).getEntries().entrySet()) {
                objects.add(new PlistString(e.getKey()));
            }
            for (PlistObject value : ((PlistDictionary) object).getEntries().values()) {
                flatten(value, objects);
            }
        } else if (object instanceof PlistArray) {
            for (PlistObject item : ((PlistArray) object).getItems()) {
                flatten(item, objects);
            }
        }
    }

    private static int indexAfter(List<PlistObject> objects, int start, PlistObject target) {
        for (int i = start; i < objects.size(); i++) {
            if (objects.get(i) == target) {
                return i;
            }
        }
        throw new IllegalStateException("object not listed");
    }

    private static void writeObject(ByteArrayOutputStream out, PlistObject object, List<PlistObject> objects, int refSize) throws IOException {
        int self = objects.indexOf(object);
        if (object instanceof PlistBoolean) {
            out.write(((PlistBoolean) object).booleanValue() ? 0x09 : 0x08);
        } else if (object instanceof PlistNumber) {
            PlistNumber number = (PlistNumber) object;
            if (number.isReal()) {
                out.write(0x23);
                writeUInt(out, Double.doubleToLongBits(number.doubleValue()), 8);
            } else {
                long value = number.longValue();
                int size = value < 0 ? 8 : bytesFor(value);
                out.write(0x10 | Integer.numberOfTrailingZeros(size));
                writeUInt(out, value, size);
            }
        } else if (object instanceof PlistString) {
            String value = ((PlistString) object).getValue();
            if (value == null) {
                value = "";
            }
            boolean ascii = value.chars().allMatch(c -> c < 0x80);
            writeMarker(out, ascii ? 0x5 : 0x6, value.length());
            out.write(value.getBytes(ascii ? StandardCharsets.US_ASCII : StandardCharsets.UTF_16BE));
        } else if (object instanceof PlistArray) {
            List<PlistObject> items = ((PlistArray) object).getItems();
            writeMarker(out, 0xA, items.size());
            int from = self + 1;
            for (PlistObject item : items) {
                int index = indexAfter(objects, from, item);
                writeUInt(out, index, refSize);
                from = index + 1;
            }
        } else if (object instanceof PlistDictionary) {
            Map<String, PlistObject> entries = ((PlistDictionary) object).getEntries();
            writeMarker(out, 0xD, entries.size());
            for (int i = 0; i < entries.size(); i++) {
                writeUInt(out, self + 1 + i, refSize);
            }
            int from = self + 1 + entries.size();
            for (PlistObject value : entries.values()) {
                int index = indexAfter(objects, from, value);
                writeUInt(out, index, refSize);
                from = index + 1;
            }
        } else {
            throw new IOException("cannot encode " + object);
        }
    }

    private static void writeMarker(ByteArrayOutputStream out, int type, int length) {
        if (length < 15) {
            out.write((type << 4) | length);
        } else {
            out.write((type << 4) | 0x0f);
            int size = bytesFor(length);
            out.write(0x10 | Integer.numberOfTrailingZeros(size));
            writeUInt(out, length, size);
        }
    }

    private static int bytesFor(long value) {
        if (value < 0x100L) {
            return 1;
        } else if (value < 0x10000L) {
            return 2;
        } else if (value < 0x100000000L) {
            return 4;
        }
        return 8;
    }

    private static void writeUInt(ByteArrayOutputStream out, long value, int size) {
        for (int i = size - 1; i >= 0; i--) {
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
    }
}
