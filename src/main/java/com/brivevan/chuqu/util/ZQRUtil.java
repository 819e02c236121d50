/*
 * Renders text as a square QR code bitmap with black modules on white, sized in dp, or returns
 * null if encoding fails.
 */
package com.brivevan.chuqu.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class ZQRUtil {

    public static Bitmap genQR(String content, int QR_WIDTH) {
        // The size is given in dp and converted to pixels. The bitmap is square because the height
        // copies the width.
        QR_WIDTH = ZUtil.dp2px(QR_WIDTH);
        int QR_HEIGHT = QR_WIDTH;
// 用于设置QR二维码参数
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 is set so that non-ASCII text encodes correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int width = QR_WIDTH;
            int height = QR_HEIGHT;
// 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The pixel array is row-major, so index = y * width + x; for example, x 3, y
                    // 2 at width 400 gives 803. Set modules become 0, which is black because
                    // RGB_565 ignores alpha.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Callers must handle null, which is returned when encoding throws.
        return null;
    }
}
