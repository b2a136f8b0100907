/*
 * Generates a QR code with EncodingHandler and, when a logo is given, draws it stretched into a
 * centered square whose side is one fifth of the code's shorter side.
 */
package com.quadevan.libary.util.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.WriterException;
import com.quadevan.libary.util.app.EncodingHandler;

/**
 * 中间带头像的二维码
 */
public class LogoCode {

    /**
     * @return 二维码图片，内容无法编码时为 null
     */
    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo) {
        Bitmap qr;
        try {
            qr = EncodingHandler.createQRCode(content, size);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        if (logo == null) {
            return qr;
        }
        // Canvas needs a mutable bitmap, hence the ARGB_8888 copy.
        Bitmap bitmap = qr.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight(), l = Math.min(w, h) / 5;
        // For a 500x500 code, l = 100 and the logo fills (200,200) to (300,300).
        new Canvas(bitmap).drawBitmap(logo, null, new Rect((w - l) / 2, (h - l) / 2, (w + l) / 2, (h + l) / 2), null);
        return bitmap;
    }
}
