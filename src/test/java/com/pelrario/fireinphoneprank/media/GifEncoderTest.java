/*
 * Round-trip test for GifEncoder: three noisy 160 by 120 frames are encoded into memory, then read
 * back with the JDK's ImageIO GIF reader. The reader must find three frames of width 160 whose
 * band centres stay within 16 per channel of the band colours. NATIVE mode runs Robolectric's real
 * Android graphics code for Bitmap.
 */
package com.pelrario.fireinphoneprank.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifEncoderTest {

    /**
     * Opaque band colours; every channel is at least 0x20, so subtracting noise of up to 7 never
     * goes below 0.
     */
    private static final int[] COLORS = {0xffe02020, 0xff20c040, 0xff2040e0, 0xfff0f0f0};

    /** A frame in four bands of known colours, noisy enough that the LZW table fills and clears. */
    private static Bitmap frame(int shift) {
        // Seeding with the shift makes each frame's noise repeatable.
        Random noise = new Random(shift);
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                // Four 40 px bands; the shift rotates the colours by one band per frame, so frame
                // 1 starts with the second colour.
                int color = COLORS[((x / 40) + shift) % 4];
                bitmap.setPixel(x, y, Color.rgb(Color.red(color) - noise.nextInt(8),
                        Color.green(color) - noise.nextInt(8), Color.blue(color) - noise.nextInt(8)));
            }
        }
        return bitmap;
    }

    @Test
    public void framesReadBackWithTheirColours() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.setRepeat(0);
        assertTrue(encoder.start(out));
        for (int i = 0; i < 3; i++) {
            assertTrue(encoder.addFrame(frame(i)));
        }
        assertTrue(encoder.finish());

        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray()))) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            assertEquals(3, reader.getNumImages(true));
            for (int i = 0; i < 3; i++) {
                BufferedImage image = reader.read(i);
                assertEquals(160, image.getWidth());
                // x values 20, 60, 100 and 140 are band centres, away from the band edges.
                for (int x = 20; x < 160; x += 40) {
                    int expected = COLORS[((x / 40) + i) % 4];
                    int actual = image.getRGB(x, 60);
                    // Shifts 0, 8 and 16 compare blue, green and red; the tolerance of 16 allows
                    // for noise of up to 7 plus the loss from a 256-colour GIF palette.
                    for (int shift = 0; shift <= 16; shift += 8) {
                        assertTrue(Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) <= 16);
                    }
                }
            }
        }
    }
}
