package com.hpplay.hpcastsdk.module.plist;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a property list, binary ("bplist00") or XML, into Plist objects. Dates and data come back
 * as strings (the date's seconds, the data's base64).
 */
public class PlistParser {

    private static final byte[] BINARY_MAGIC = "bplist00".getBytes(StandardCharsets.US_ASCII);

    public static PlistObject parse(byte[] bytes) throws Exception {
        if (bytes == null || bytes.length == 0) {
            throw new IOException("empty property list");
        }
        if (startsWith(bytes, BINARY_MAGIC)) {
            return new BinaryReader(bytes).read();
        }
        return parseXml(bytes);
    }

    private static boolean startsWith(byte[] bytes, byte[] prefix) {
        if (bytes.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (bytes[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    // ---- XML ----

    private static PlistObject parseXml(byte[] bytes) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(bytes), null);
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && !"plist".equals(parser.getName())) {
                return readXmlValue(parser);
            }
            event = parser.next();
        }
        throw new IOException("no value in property list");
    }

    /** Reads the value whose start tag the parser is on, leaving it on the matching end tag. */
    private static PlistObject readXmlValue(XmlPullParser parser) throws Exception {
        String tag = parser.getName();
        switch (tag) {
            case "dict": {
                PlistDictionary dict = new PlistDictionary();
                String key = null;
                while (nextTag(parser) == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else {
                        if (key == null) {
                            throw new IOException("dict value without key");
                        }
                        dict.put(key, readXmlValue(parser));
                        key = null;
                    }
                }
                return dict;
            }
            case "array": {
                List<PlistObject> items = new ArrayList<>();
                while (nextTag(parser) == XmlPullParser.START_TAG) {
                    items.add(readXmlValue(parser));
                }
                return new PlistArray(items.toArray(new PlistObject[0]));
            }
            case "true":
            case "false":
                nextTag(parser);
                return new PlistBoolean("true".equals(tag));
            case "integer":
                return new PlistNumber(Long.parseLong(parser.nextText().trim()));
            case "real":
                return new PlistNumber(Double.parseDouble(parser.nextText().trim()));
            case "string":
            case "date":
                return new PlistString(parser.nextText());
            case "data":
                return new PlistString(parser.nextText().replaceAll("\\s", ""));
            default:
                throw new IOException("unknown property list element " + tag);
        }
    }

    private static int nextTag(XmlPullParser parser) throws Exception {
        int event = parser.next();
        while (event == XmlPullParser.TEXT && parser.isWhitespace() || event == XmlPullParser.COMMENT) {
            event = parser.next();
        }
        if (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG) {
            throw new IOException("malformed property list at " + parser.getPositionDescription());
        }
        return event;
    }

    // ---- binary ----

    private static class BinaryReader {
        private final byte[] bytes;
        private int offsetIntSize;
        private int objectRefSize;
        private long[] offsets;

        BinaryReader(byte[] bytes) {
            this.bytes = bytes;
        }

        PlistObject read() throws IOException {
            if (bytes.length < BINARY_MAGIC.length + 32) {
                throw new IOException("binary property list too short");
            }
            int trailer = bytes.length - 32;
            offsetIntSize = bytes[trailer + 6] & 0xff;
            objectRefSize = bytes[trailer + 7] & 0xff;
            long numObjects = readUInt(trailer + 8, 8);
            long topObject = readUInt(trailer + 16, 8);
            long tableOffset = readUInt(trailer + 24, 8);
            if (numObjects <= 0 || numObjects > bytes.length || topObject >= numObjects
                    || tableOffset + numObjects * offsetIntSize > trailer) {
                throw new IOException("bad binary property list trailer");
            }
            offsets = new long[(int) numObjects];
            for (int i = 0; i < numObjects; i++) {
                offsets[i] = readUInt((int) tableOffset + i * offsetIntSize, offsetIntSize);
            }
            return readObject((int) topObject, 0);
        }

        private long readUInt(int pos, int size) throws IOException {
            if (pos < 0 || pos + size > bytes.length) {
                throw new IOException("binary property list truncated");
            }
            long value = 0;
            for (int i = 0; i < size; i++) {
                value = (value << 8) | (bytes[pos + i] & 0xff);
            }
            return value;
        }

        private PlistObject readObject(int index, int depth) throws IOException {
            if (index < 0 || index >= offsets.length || depth > 64) {
                throw new IOException("bad object reference " + index);
            }
            int pos = (int) offsets[index];
            int marker = (int) readUInt(pos, 1);
            int type = marker >> 4;
            int info = marker & 0x0f;
            pos++;
            switch (type) {
                case 0x0:
                    if (info == 0x8 || info == 0x9) {
                        return new PlistBoolean(info == 0x9);
                    }
                    throw new IOException("unsupported simple value " + info);
                case 0x1:
                    return new PlistNumber(readInt(pos, 1 << info));
                case 0x2:
                case 0x3:
                    return new PlistNumber(readReal(pos, type == 0x3 ? 8 : 1 << info));
                case 0x5: {
                    int[] len = readLength(info, pos);
                    return new PlistString(new String(bytes, len[1], len[0], StandardCharsets.US_ASCII));
                }
                case 0x6: {
                    int[] len = readLength(info, pos);
                    return new PlistString(new String(bytes, len[1], len[0] * 2, StandardCharsets.UTF_16BE));
                }
                case 0x4: {
                    int[] len = readLength(info, pos);
                    byte[] data = new byte[len[0]];
                    System.arraycopy(bytes, len[1], data, 0, len[0]);
                    return new PlistString(android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP));
                }
                case 0xA: {
                    int[] len = readLength(info, pos);
                    PlistObject[] items = new PlistObject[len[0]];
                    for (int i = 0; i < len[0]; i++) {
                        items[i] = readObject((int) readUInt(len[1] + i * objectRefSize, objectRefSize), depth + 1);
                    }
                    return new PlistArray(items);
                }
                case 0xD: {
                    int[] len = readLength(info, pos);
                    PlistDictionary dict = new PlistDictionary();
                    for (int i = 0; i < len[0]; i++) {
                        PlistObject key = readObject((int) readUInt(len[1] + i * objectRefSize, objectRefSize), depth + 1);
                        PlistObject value = readObject((int) readUInt(len[1] + (len[0] + i) * objectRefSize, objectRefSize), depth + 1);
                        dict.put(key.toString(), value);
                    }
                    return dict;
                }
                default:
                    throw new IOException("unsupported object type " + type);
            }
        }

        /** {length, position after the length}. */
        private int[] readLength(int info, int pos) throws IOException {
            if (info != 0x0f) {
                return new int[]{info, pos};
            }
            int marker = (int) readUInt(pos, 1);
            if ((marker >> 4) != 0x1) {
                throw new IOException("bad length marker");
            }
            int size = 1 << (marker & 0x0f);
            long len = readUInt(pos + 1, size);
            if (len < 0 || len > bytes.length) {
                throw new IOException("bad length " + len);
            }
            return new int[]{(int) len, pos + 1 + size};
        }

        private long readInt(int pos, int size) throws IOException {
            return readUInt(pos, size);
        }

        private double readReal(int pos, int size) throws IOException {
            long raw = readUInt(pos, size);
            return size == 4 ? Float.intBitsToFloat((int) raw) : Double.longBitsToDouble(raw);
        }
    }
}
