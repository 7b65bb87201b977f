/*
 * Small working replacement for the image cropper library's page (not served by any registry):
 * crops the source image to the largest centred area of the asked aspect ratio, with no user
 * gestures, writes it to the output uri in the asked format, and finishes with RESULT_OK and the
 * output uri as data (RESULT_CANCELED when the image can't be read or written). The pixels are
 * handled with the JVM's image codec (javax.imageio), as this program runs on a JVM host.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Uri output = getIntent().getParcelableExtra(CropImage.EXTRA_OUTPUT);
        int aspectX = Math.max(1, getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 1));
        int aspectY = Math.max(1, getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
        String format = "JPEG".equals(getIntent().getStringExtra(CropImage.EXTRA_FORMAT)) ? "jpg" : "png";
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BufferedImage image = ImageIO.read(in);
            if (image == null) {
                throw new IllegalArgumentException("not an image: " + source);
            }
            int width = image.getWidth();
            int height = (int) ((long) width * aspectY / aspectX);
            if (height > image.getHeight()) {
                height = image.getHeight();
                width = (int) ((long) height * aspectX / aspectY);
            }
            BufferedImage cropped = image.getSubimage((image.getWidth() - width) / 2, (image.getHeight() - height) / 2,
                    Math.max(1, width), Math.max(1, height));
            if (format.equals("jpg") && cropped.getColorModel().hasAlpha()) {
                BufferedImage rgb = new BufferedImage(cropped.getWidth(), cropped.getHeight(), BufferedImage.TYPE_INT_RGB);
                rgb.getGraphics().drawImage(cropped, 0, 0, null);
                cropped = rgb;
            }
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                ImageIO.write(cropped, format, out);
            }
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (Exception e) {
            System.out.println("[crop] " + e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
