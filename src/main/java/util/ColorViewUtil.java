/*
 * Static helpers for the settings screen: colour swatches, intents that open a store page or a
 * mail composer, and bitmap work that turns a drawable into a bitmap and recolours it for
 * notification icons.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.draletro.volumecontrolnotificationbar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour swatches, icon tinting and the store and mail links of the settings screen.
 */
public final class ColorViewUtil {

    /**
     * The swatch colour can be read back as the view's ColorDrawable background.
     */
    public static void applyColor(ImageView image, int color) {
        image.setBackgroundColor(color);
    }

    public static void openStorePage(String packageName, Context context) {
        openLink(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void openMoreApps(Context context) {
        openLink(context, "https://play.google.com/store/apps/developer?id=Draletro");
    }

    public static void sendSuggestion(Context context) {
        // ACTION_SENDTO with a bare mailto: URI targets apps that handle mail and leaves the
        // recipient empty for the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " - " + context.getString(R.string.txt_suggestion));
        context.startActivity(intent);
    }

    private static void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Paints every opaque pixel of the bitmap in the colour and keeps its transparency. */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        // With SRC_IN the filter colour is kept wherever the source pixel has alpha, so shape
        // pixels become that colour and clear pixels stay clear; a new ARGB_8888 bitmap is drawn,
        // so the input bitmap is left unchanged.
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size, such as plain colours, report -1, and createBitmap
        // rejects sizes below 1, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Both lists in order. */
    public static List combineLists(List first, List second) {
        // Copying into a new list first leaves both inputs unchanged.
        List combined = new ArrayList(first);
        combined.addAll(second);
        return combined;
    }
}
