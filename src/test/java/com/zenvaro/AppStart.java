/*
 * Resolves the launcher activity through the package manager, builds it with Robolectric and pumps
 * the main looper for a while. It then renders the decor view into a bitmap and walks the visible
 * view tree, printing each non-empty text.
 */
package com.zenvaro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's "start": launches the manifest's LAUNCHER activity as a device would, saves a
 * screenshot to target/screenshot.png and prints the visible texts. The web service stand-in
 * starts with it, and the app's "service_url" setting points at it.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // The web service is started and its URL stored before any activity exists, so the launched
    // screen reads the new setting.
    utils.PrefsUtils.putString(context, "service_url", new webservice.ExpenseWebService().start().url());
    Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
    List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(query, 0);
    if (found.isEmpty()) throw new IllegalStateException("no LAUNCHER activity in the manifest");
    // When several LAUNCHER activities match, the first one is used.
    android.content.pm.ActivityInfo info = found.get(0).activityInfo;
    String name = info.targetActivity != null ? info.targetActivity : info.name; // an activity-alias names its target
    // The component is set by class name with the package cleared, and FLAG_ACTIVITY_NEW_TASK
    // matches a start from outside any task.
    Intent launch = new Intent(query).setClassName(context, name).setPackage(null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The class is loaded so that Robolectric can build it directly; it must be on the test
    // classpath.
    @SuppressWarnings("unchecked")
    Class<? extends android.app.Activity> cls = (Class<? extends android.app.Activity>) Class.forName(name);
    android.app.Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
    // Fifty rounds of idle, each followed by a 10 ms sleep, give background threads about half a
    // second to post their results.
    for (int i = 0; i < 50; i++) { // let loaders and posted work finish
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // A last idle runs whatever was posted during the final sleep.
    shadowOf(Looper.getMainLooper()).idle();

    View root = activity.getWindow().getDecorView();
    // A decor view that has not been laid out reports zero, so 1080 by 1920 is used instead.
    int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
    root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, w, h);
    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    File out = new File("target/screenshot.png");
    out.getParentFile().mkdirs();
    // PNG is lossless, so the quality value 100 has no effect.
    try (FileOutputStream s = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, s); }

    System.out.println("Started " + name + "; screenshot " + out.getAbsolutePath());
    printTexts(root);
  }

  private static void printTexts(View v) {
    // An invisible or gone view hides its whole subtree, so the recursion stops there.
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView) {
      CharSequence t = ((TextView) v).getText();
      if (t != null && t.length() > 0) System.out.println(t);
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
    }
  }
}
