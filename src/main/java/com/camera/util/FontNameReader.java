/*
 * Reads a font's full name straight from a TrueType or OpenType file by walking the sfnt header,
 * the table directory and the name table. readFontName opens the file into the shared file field.
 * The private readers pull big-endian values from that field or from the loaded name table bytes,
 * so they are valid only during that call. It returns null for an unrecognised header, an I/O
 * error or no usable name record.
 */
package com.camera.util;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FontNameReader {

    /**
     * Holds the file opened by the current readFontName call; it is reassigned on each call, so
     * one instance must not read two fonts at the same time.
     */
    private RandomAccessFile file = null;

    FontNameReader() {
    }

    private int readUnsignedByte() throws IOException {
        int n = this.file.read();
        return n & 0xFF;
    }

    /**
     * Combines two bytes big-endian; bytes 0x01 and 0x02 give 258.
     */
    private int readUnsignedShortAt(byte[] byteArray, int offset) {
        int n = (byteArray[offset] & 0xFF) << 8;
        int n2 = byteArray[offset + 1] & 0xFF;
        return n | n2;
    }

    /**
     * A read shorter than the buffer is treated as an error, which readFontName turns into a null
     * result.
     */
    private void readFully(byte[] byteArray) throws IOException {
        int n = this.file.read(byteArray);
        if (n != byteArray.length) {
            throw new IOException();
        }
    }

    /**
     * Assembles four bytes with the most significant byte first.
     */
    private int readInt() throws IOException {
        int n = this.readUnsignedByte() << 24;
        int n2 = this.readUnsignedByte() << 16;
        int n3 = this.readUnsignedByte() << 8;
        int n4 = this.readUnsignedByte();
        return n | n2 | n3 | n4;
    }

    private int readUnsignedShort() throws IOException {
        int n = this.readUnsignedByte() << 8;
        int n2 = this.readUnsignedByte();
        return n | n2;
    }

    public String readFontName(String fontFileName) {
        int offset;
        int length;
        int tableCount;
        int sfntVersion;

        try {
            this.file = new RandomAccessFile(fontFileName, "r");

            // "true" or 0x00010000 sfnt version
            sfntVersion = this.readInt();
            if (sfntVersion != 1953658213 && sfntVersion != 65536) {
                return null;
            }
            tableCount = this.readUnsignedShort();
            // searchRange, entrySelector, rangeShift
            this.readUnsignedShort();
            this.readUnsignedShort();
            this.readUnsignedShort();

            byte[] nameTable = null;
            // Each directory entry is 16 bytes, read as four ints; entries other than the name
            // table are passed over without seeking.
            for (int i = 0; i < tableCount; ++i) {
                // table name, checkSum, offset, size
                int tableName = this.readInt();
                this.readInt();
                offset = this.readInt();
                length = this.readInt();
                // "name" table
                if (tableName != 1851878757) {
                    continue;
                }

                nameTable = new byte[length];
                this.file.seek(offset);
                this.readFully(nameTable);

                // The name table header holds the record count at byte 2 and the string storage
                // offset at byte 4; records start at byte 6 and take 12 bytes each.
                int count = this.readUnsignedShortAt(nameTable, 2);
                int stringOffset = this.readUnsignedShortAt(nameTable, 4);

                int pos = 6;  // 当前有效数据的偏移

                for (int k = 0; k < count; k++) {
                    // 平台ID编码ID语言ID名称指定符 字符串长度 字符串偏移

                    // platform ID, encodingID, languageID，nameID，stirng length，offset
                    int platform = this.readUnsignedShortAt(nameTable, pos);//平台 ID
                    pos += 2;
                    int encodingID = this.readUnsignedShortAt(nameTable, pos);//编码ID
                    pos += 2;
                    int languageID = this.readUnsignedShortAt(nameTable, pos);//语言ID
                    pos += 2;
                    int nameID = this.readUnsignedShortAt(nameTable, pos);//名称指定符
                    pos += 2;

                    // nameId = 4 是全名
                    if ((nameID == 4) && (platform == 1)) {
                        length = this.readUnsignedShortAt(nameTable, pos);//字符串长度
                        offset = this.readUnsignedShortAt(nameTable, pos + 2);//字符串偏移
                        offset += stringOffset;
                        // Records that point outside the loaded table are skipped instead of
                        // throwing.
                        if ((offset >= 0) && (offset + length <= nameTable.length)) {
                            return new String(nameTable, offset, length);
                        }
                    }
                    // Skips the length and offset fields so that pos lands on the next 12-byte
                    // record, whether or not this record matched.
                    pos += 4;
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                if (this.file != null) {
                    this.file.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }
}
