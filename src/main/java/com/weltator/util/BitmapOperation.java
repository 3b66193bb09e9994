package com.weltator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * @Description: 图片加载与处理
 */
public class BitmapOperation {
    /** Size in px of the avatars drawn from a name. */
    private static final int NAME_AVATAR_SIZE = 120;
    private static final int[] NAME_AVATAR_COLORS = {
            0xFF4A90E2, 0xFF50C1A3, 0xFFF5A623, 0xFFE86D5A, 0xFF9B7BD8, 0xFF5BB3E8, 0xFF7ACB6E };

    private static BitmapUtils bitmapUtils;
    /** One round target per view, so a newer URL of the view replaces the older one's answer. */
    private static final Map<ImageView, RoundTarget> ROUND_TARGETS = new WeakHashMap<ImageView, RoundTarget>();

    /**
     * The loader shared by the whole app.
     */
    public static BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return bitmapUtils;
    }

    /**
     * Loads the image of the URL into the view as a circle.
     */
    public static void displayFaceRound(Context context, ImageView imageView, String url) {
        RoundTarget target = ROUND_TARGETS.get(imageView);
        if (target == null) {
            target = new RoundTarget(context.getApplicationContext(), imageView);
            ROUND_TARGETS.put(imageView, target);
        }
        target.shown = imageView.getDrawable();
        getBitmapUtils(context).display(target, url);
    }

    /**
     * A round avatar with the first character of the name on a coloured circle; a null or empty
     * name gives the circle alone.
     */
    public static Bitmap genAvatarWithName(String name) {
        String text = name == null ? "" : name.trim();
        int color = NAME_AVATAR_COLORS[(text.hashCode() & 0x7fffffff) % NAME_AVATAR_COLORS.length];
        Bitmap bitmap = Bitmap.createBitmap(NAME_AVATAR_SIZE, NAME_AVATAR_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        float half = NAME_AVATAR_SIZE / 2f;
        canvas.drawCircle(half, half, half, paint);
        if (text.length() > 0) {
            String first = text.substring(0, text.offsetByCodePoints(0, 1)).toUpperCase();
            paint.setColor(Color.WHITE);
            paint.setTextSize(NAME_AVATAR_SIZE * 0.45f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(first, half, half - (fm.ascent + fm.descent) / 2, paint);
        }
        return bitmap;
    }

    /**
     * Decodes the file sampled down by a power of two to about the requested size.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * A copy with rounded corners; a radius of half the width of a square bitmap gives a circle.
     */
    public static Bitmap convertRoundCorner(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The view BitmapUtils loads into for displayFaceRound: it crops the loaded bitmap to a centred
     * circle and hands it to the real view, unless the app has set the view's image itself since.
     */
    private static class RoundTarget extends ImageView {
        private final WeakReference<ImageView> target;
        /** The view's image when the load was asked for. */
        private Drawable shown;

        RoundTarget(Context context, ImageView target) {
            super(context);
            this.target = new WeakReference<ImageView>(target);
        }

        @Override
        public void setImageBitmap(Bitmap bitmap) {
            ImageView view = target.get();
            if (view == null || bitmap == null || view.getDrawable() != shown) {
                return;
            }
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                    (bitmap.getHeight() - size) / 2, size, size);
            view.setImageBitmap(convertRoundCorner(square, size / 2));
            shown = view.getDrawable();
        }
    }
}
