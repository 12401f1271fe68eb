package com.pelrario.fireinphoneprank.media;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an animated GIF89a: each added bitmap becomes one frame with its own 256-colour palette
 * from ColorQuantizer and LZW-coded indexed pixels. Call start, then addFrame for each frame, then
 * finish.
 */
public class GifEncoder {

    /** Frame delay in hundredths of a second, the pace BurnPhotoView animates at. */
    private static final int FRAME_DELAY = 20;
    /** Every tenth pixel trains the quantizer. */
    private static final int SAMPLE_FACTOR = 10;

    private OutputStream out;
    private int repeat = -1;
    private boolean firstFrame;

    private int bitBuffer;
    private int bitCount;
    private final byte[] block = new byte[255];
    private int blockSize;

    /**
     * How many times the animation plays again: 0 loops forever, a negative count writes no loop
     * block, so it plays once. Set before the first frame.
     */
    public void setRepeat(int count) {
        repeat = count;
    }

    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        firstFrame = true;
        try {
            writeString("GIF89a");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean addFrame(Bitmap image) {
        if (out == null || image == null) {
            return false;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] argb = new int[width * height];
        image.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] rgb = new byte[argb.length * 3];
        for (int i = 0; i < argb.length; i++) {
            rgb[i * 3] = (byte) (argb[i] >> 16);
            rgb[i * 3 + 1] = (byte) (argb[i] >> 8);
            rgb[i * 3 + 2] = (byte) argb[i];
        }
        ColorQuantizer quantizer = new ColorQuantizer(rgb, rgb.length, SAMPLE_FACTOR);
        byte[] palette = quantizer.quantize();
        byte[] indexed = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            indexed[i] = (byte) quantizer.findNearest(rgb[i * 3] & 0xff, rgb[i * 3 + 1] & 0xff, rgb[i * 3 + 2] & 0xff);
        }
        try {
            if (firstFrame) {
                // Logical screen: the first frame's size, no global colour table.
                writeShort(width);
                writeShort(height);
                out.write(0x70);
                out.write(0);
                out.write(0);
                if (repeat >= 0) {
                    out.write(new byte[]{0x21, (byte) 0xff, 0x0b});
                    writeString("NETSCAPE2.0");
                    out.write(new byte[]{0x03, 0x01});
                    writeShort(repeat);
                    out.write(0);
                }
                firstFrame = false;
            }
            // Graphic control: no disposal, no transparency, the frame delay.
            out.write(new byte[]{0x21, (byte) 0xf9, 0x04, 0x00});
            writeShort(FRAME_DELAY);
            out.write(new byte[]{0x00, 0x00});
            // Image descriptor with a local colour table of 256 entries.
            out.write(0x2c);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            out.write(0x87);
            out.write(palette);
            writeLzw(indexed);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (out == null) {
            return false;
        }
        try {
            out.write(0x3b);
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            out = null;
        }
    }

    /**
     * Variable-length LZW as GIF wants it: 8-bit minimum code size, codes packed from the low bit
     * up into sub-blocks of at most 255 bytes, the table cleared when it reaches 4096 codes.
     */
    private void writeLzw(byte[] pixels) throws IOException {
        final int minCodeSize = 8;
        final int clearCode = 1 << minCodeSize;
        final int endCode = clearCode + 1;
        out.write(minCodeSize);
        Map<Integer, Integer> table = new HashMap<>();
        int codeSize = minCodeSize + 1;
        int nextCode = endCode + 1;
        bitBuffer = 0;
        bitCount = 0;
        blockSize = 0;
        writeCode(clearCode, codeSize);
        int prefix = pixels.length > 0 ? pixels[0] & 0xff : 0;
        for (int i = 1; i < pixels.length; i++) {
            int pixel = pixels[i] & 0xff;
            int key = (prefix << 8) | pixel;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            writeCode(prefix, codeSize);
            if (nextCode < 4096) {
                table.put(key, nextCode++);
                if (nextCode > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                writeCode(clearCode, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                nextCode = endCode + 1;
            }
            prefix = pixel;
        }
        writeCode(prefix, codeSize);
        writeCode(endCode, codeSize);
        if (bitCount > 0) {
            writeByte(bitBuffer & 0xff);
        }
        flushBlock();
        out.write(0);
    }

    private void writeCode(int code, int size) throws IOException {
        bitBuffer |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            writeByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeByte(int value) throws IOException {
        block[blockSize++] = (byte) value;
        if (blockSize == block.length) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockSize > 0) {
            out.write(blockSize);
            out.write(block, 0, blockSize);
            blockSize = 0;
        }
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }
}
