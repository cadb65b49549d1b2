package com.camera.util;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FontNameReader {

    private RandomAccessFile file = null;

    FontNameReader() {
    }

    private int readUnsignedByte() throws IOException {
        int n = this.file.read();
        return n & 0xFF;
    }

    private int readUnsignedShortAt(byte[] byteArray, int offset) {
        int n = (byteArray[offset + 0] & 0xFF) << 8;
        int n2 = byteArray[offset + 1] & 0xFF;
        return n | n2;
    }

    private void readFully(byte[] byteArray) throws IOException {
        int n = this.file.read(byteArray);
        if (n != byteArray.length) {
            throw new IOException();
        }
    }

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
        int nameIndex;
        int fontValid;
        int tableCount;
        int tTableMagic;

        try {
            this.file = new RandomAccessFile(fontFileName, "r");

            // "true" or 0x00010000 sfnt version
            tTableMagic = this.readInt();
            if (tTableMagic != 1953658213 && tTableMagic != 65536) {
                return null;
            }
            tableCount = this.readUnsignedShort();
            int searchRange = this.readUnsignedShort();
            int entrySelector = this.readUnsignedShort();
            int rangeShift = this.readUnsignedShort();

            byte[] nameT = null;
            for (int i = 0; i < tableCount; ++i) {
                String fontName;
                // table name, checkSum, offset, size
                int tableName = this.readInt();
                this.readInt();
                nameIndex = this.readInt();
                fontValid = this.readInt();
                // "name" table
                if (tableName != 1851878757) {
                    continue;
                }

                nameT = new byte[fontValid];
                this.file.seek(nameIndex);
                this.readFully(nameT);

                int count = this.readUnsignedShortAt(nameT, 2);
                int stringOffset = this.readUnsignedShortAt(nameT, 4);

                int pos = 6;  // 当前有效数据的偏移

                for (int k = 0; k < count; k++) {
                    // 平台ID编码ID语言ID名称指定符 字符串长度 字符串偏移

                    // platform ID, encodingID, languageID，nameID，stirng length，offset
                    int platform = this.readUnsignedShortAt(nameT, pos);//平台 ID
                    pos += 2;
                    int encodingID = this.readUnsignedShortAt(nameT, pos);//编码ID
                    pos += 2;
                    int languageID = this.readUnsignedShortAt(nameT, pos);//语言ID
                    pos += 2;
                    int nameID = this.readUnsignedShortAt(nameT, pos);//名称指定符
                    pos += 2;

                    // nameId = 4 是全名
                    if ((nameID == 4) && (platform == 1)) {
                        fontValid = this.readUnsignedShortAt(nameT, pos);//字符串长度
                        nameIndex = this.readUnsignedShortAt(nameT, pos + 2);//字符串偏移
                        nameIndex += stringOffset;
                        if ((nameIndex >= 0) && (nameIndex + fontValid <= nameT.length)) {
                            fontName = new String(nameT, nameIndex, fontValid);
                            return fontName;
                        }
                    }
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
