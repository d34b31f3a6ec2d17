package jp.co.fenvarel.onboarding.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The picture the KYC tests feed the SDK: a card on a dark table, with or without a face photo.
 */
final class KycTestImages {
    static final int SKIN = Color.rgb(224, 172, 150);

    private KycTestImages() {
    }

    /** A light card (the guide area's middle) on a dark background, with a face at its left. */
    static Bitmap document(int width, int height, RectF card, boolean withFace) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 40, 60));
        final Paint paint = new Paint();
        paint.setColor(Color.rgb(235, 240, 235));
        canvas.drawRect(card, paint);
        if (withFace) {
            paint.setColor(SKIN);
            final float faceWidth = card.width() * 0.25f;
            canvas.drawOval(new RectF(card.left + faceWidth * 0.3f, card.top + card.height() * 0.2f,
                    card.left + faceWidth * 1.3f, card.top + card.height() * 0.2f + faceWidth * 1.3f), paint);
        }
        return bitmap;
    }
}
