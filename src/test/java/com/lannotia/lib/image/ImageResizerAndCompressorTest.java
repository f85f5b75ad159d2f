/*
 * Checks resizing a 2000 by 1 PNG under an 800 by 800 limit. The width is cut to 800 and the
 * height must stay at one pixel.
 */
package com.lannotia.lib.image;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageResizerAndCompressorTest {

    @Test
    public void aWideThinImageIsScaledToOnePixelHigh() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2000, 1, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageResizerAndCompressor resizer = new ImageResizerAndCompressor(png.toByteArray());
        // The width of 2000 exceeds the 800 bound. The scale is 800/2000, so the proportional
        // height of 0.4 must still come out as 1, not 0.
        resizer.setConstraints(800, 800, 0.8f);
        resizer.resizeSourceImage();
        assertEquals(800, resizer.getResizedWidth());
        assertEquals(1, resizer.getResizedHeight());
    }
}
