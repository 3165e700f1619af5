/*
 * Caps the size and shape of layout input before it is parsed. readBytes copies a stream but
 * refuses more than a byte limit, and readJson decodes those bytes strictly as UTF-8. checkJson
 * recounts a string's UTF-8 size and walks it token by token against the depth and token caps. The
 * other byte caps are multiples of MAX_LAYOUT_BYTES, so changing it scales them all.
 */
package com.quavero.mest.client.dock.workspace;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class BoundedLayoutInput {
    /**
     * With this 4 MiB base, JSON is capped at 12 MiB, zips at 16 MiB, each zip entry at 4 MiB and
     * all entries together at 12 MiB.
     */
    public static final int MAX_LAYOUT_BYTES = 4 * 1024 * 1024;
    public static final int MAX_JSON_BYTES = 3 * MAX_LAYOUT_BYTES;
    public static final int MAX_ZIP_BYTES = 4 * MAX_LAYOUT_BYTES;
    public static final int MAX_ZIP_ENTRY_BYTES = MAX_LAYOUT_BYTES;
    public static final int MAX_ZIP_TOTAL_BYTES = 3 * MAX_LAYOUT_BYTES;
    public static final int MAX_ZIP_ENTRIES = 64;
    public static final int MAX_JSON_DEPTH = 128;
    public static final int MAX_JSON_TOKENS = 300_000;

    private BoundedLayoutInput() {
    }

    public static String readJson(Path path) throws IOException {
        return readJson(path, MAX_JSON_BYTES);
    }

    public static String readJson(Path path, int limit) throws IOException {
        // A fresh decoder reports malformed bytes as a CharacterCodingException instead of
        // substituting replacement characters.
        return StandardCharsets.UTF_8.newDecoder()
                .decode(ByteBuffer.wrap(readBytes(path, limit))).toString();
    }

    static byte[] readBytes(Path path, int limit) throws IOException {
        try (InputStream input = Files.newInputStream(path)) {
            return readBytes(input, limit);
        }
    }

    static byte[] readBytes(InputStream input, int limit) throws IOException {
        if (limit < 0) throw new IllegalArgumentException("negative input limit");
        // Initial capacity is capped at 8192, so a large limit doesn't preallocate a large array.
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(limit, 8192));
        byte[] buffer = new byte[8192];
        int total = 0;
        while (true) {
            // Requesting at most limit - total + 1 bytes is enough to detect overflow: with limit
            // 10 and total 10 it asks for 1 byte, and any byte read then throws below. The long
            // arithmetic avoids int overflow when limit is near Integer.MAX_VALUE.
            int count = input.read(buffer, 0, (int) Math.min(buffer.length, (long) limit - total + 1));
            if (count < 0) return output.toByteArray();
            // A zero-length read would otherwise loop forever; the single-byte read waits for data
            // or end of stream.
            if (count == 0) {
                int value = input.read();
                if (value < 0) return output.toByteArray();
                buffer[0] = (byte) value;
                count = 1;
            }
            if (count > limit - total) {
                throw new DockLayoutFormatException("layout input exceeds byte limit " + limit);
            }
            output.write(buffer, 0, count);
            total += count;
        }
    }

    static void checkJson(String json, int limit) throws DockLayoutFormatException {
        // Each char needs at least one UTF-8 byte, so a UTF-16 length over the limit fails before
        // counting.
        if (json == null || json.length() > limit) {
            throw new DockLayoutFormatException("layout JSON exceeds byte limit " + limit);
        }

        // Counts the UTF-8 size without encoding: 1 byte below U+0080, 2 below U+0800, 4 per
        // surrogate pair and 3 otherwise, including a lone surrogate; "é😀" counts 2 + 4 = 6.
        long utf8Bytes = 0L;
        for (int i = 0; i < json.length(); i++) {
            char value = json.charAt(i);
            if (value < 0x80) {
                utf8Bytes += 1;
            } else if (value < 0x800) {
                utf8Bytes += 2;
            } else if (Character.isHighSurrogate(value) && i + 1 < json.length()
                    && Character.isLowSurrogate(json.charAt(i + 1))) {
                utf8Bytes += 4;
                i++;
            } else {
                utf8Bytes += 3;
            }
            if (utf8Bytes > limit) {
                throw new DockLayoutFormatException("layout JSON exceeds byte limit " + limit);
            }
        }

        try (JsonReader reader = new JsonReader(new StringReader(json))) {
            // Lenient mode lets syntax Gson tolerates, such as comments or unquoted names, be
            // counted rather than rejected here.
            reader.setLenient(true);
            int depth = 0;
            int tokens = 0;
            // Each iteration consumes one token, so names, values and every bracket count: {"a":1}
            // is 4 tokens.
            while (reader.peek() != JsonToken.END_DOCUMENT) {
                tokens++;
                if (tokens > MAX_JSON_TOKENS) {
                    throw new DockLayoutFormatException(
                            "layout JSON exceeds token limit " + MAX_JSON_TOKENS);
                }
                switch (reader.peek()) {
                    case BEGIN_ARRAY, BEGIN_OBJECT -> {
                        depth++;
                        if (depth > MAX_JSON_DEPTH) {
                            throw new DockLayoutFormatException(
                                    "layout JSON exceeds depth limit " + MAX_JSON_DEPTH);
                        }
                        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                            reader.beginArray();
                        } else {
                            reader.beginObject();
                        }
                    }
                    case END_ARRAY -> {
                        reader.endArray();
                        depth--;
                    }
                    case END_OBJECT -> {
                        reader.endObject();
                        depth--;
                    }
                    case NAME -> reader.nextName();
                    // Numbers are read as text, so no numeric parsing or overflow happens.
                    case STRING, NUMBER -> reader.nextString();
                    case BOOLEAN -> reader.nextBoolean();
                    case NULL -> reader.nextNull();
                    default -> throw new DockLayoutFormatException("invalid layout JSON token");
                }
            }
        } catch (DockLayoutFormatException exception) {
            throw exception;
        } catch (IOException | RuntimeException exception) {
            throw new DockLayoutFormatException("invalid layout JSON", exception);
        }
    }
}
