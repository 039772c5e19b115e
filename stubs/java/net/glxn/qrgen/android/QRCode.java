/*
 * Stand-in for the android module of QRGen (net.glxn.qrgen:android), which no registry here
 * serves. It keeps the calls the app makes (from, withCharset, bitmap) and hands the encoding on
 * to QRGen's core module and zxing; the modules' default size (125 px) and colours (black on
 * white) are kept.
 */
package net.glxn.qrgen.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.glxn.qrgen.core.AbstractQRCode;
import net.glxn.qrgen.core.exception.QRGenerationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class QRCode extends AbstractQRCode {
    private final String text;

    protected QRCode(String text) {
        this.text = text;
        qrWriter = new QRCodeWriter();
    }

    public static QRCode from(String text) {
        return new QRCode(text);
    }

    @Override
    public QRCode withCharset(String charset) {
        super.withCharset(charset);
        return this;
    }

    public Bitmap bitmap() {
        try {
            BitMatrix matrix = createMatrix(text);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The colours are fixed at black on white here, while QRGen's android QRCode
                    // also lets callers set other colours through withColor.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            throw new QRGenerationException("Failed to create QR bitmap", e);
        }
    }

    @Override
    public File file() {
        return file("QRCode");
    }

    @Override
    public File file(String name) {
        try {
            File file = createTempFile(name);
            OutputStream out = new FileOutputStream(file);
            writeToStream(out);
            out.close();
            return file;
        } catch (Exception e) {
            throw new QRGenerationException("Failed to create QR file", e);
        }
    }

    @Override
    protected void writeToStream(OutputStream stream) throws IOException {
        bitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
}
