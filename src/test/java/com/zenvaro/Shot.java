/*
 * Renders an activity's window at a fixed 480 by 1000 size, whatever the device reports, and
 * writes it as a PNG under target/.
 */
package com.zenvaro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;

public class Shot {
    public static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 480, h = 1000;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The target directory must already exist, because nothing here creates it.
        try (FileOutputStream s = new FileOutputStream("target/" + name + ".png")) { bmp.compress(Bitmap.CompressFormat.PNG, 100, s); }
    }
}
