package com.google.firebase.ml.vision;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.barcode.BarcodeDetectorOptions;
import com.google.firebase.ml.vision.barcode.a_2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TmpChainCheckTest {
    @Test
    public void decodes() throws Exception {
        String code = "91917104974650752917034236671276842684656321";
        BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 600, 150);
        Bitmap bmp = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        BarcodeDetectorOptions o = new BarcodeDetectorOptions.BarcodeDetectorOptionsBuilder().setFormats(a_2.FORMAT_CODE_128, a_2.FORMAT_QR_CODE).build();
        Task<List<a_2>> t = FirebaseVision.getInstance().getVisionBarcodeDetector(o).detectInImage(com.google.firebase.ml.vision.common.a_2.fromBitmap(bmp));
        for (int i = 0; i < 100 && !t.isComplete(); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        if (t.getException() != null) throw t.getException();
        assertEquals(code, t.getResult().get(0).e());
    }
}
