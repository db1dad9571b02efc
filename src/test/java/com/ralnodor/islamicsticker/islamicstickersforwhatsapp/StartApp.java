/*
 * Walks the app's start-up chain under Robolectric with native graphics, so drawing the front
 * window produces real pixels. The sticker provider is registered first because the launched
 * activities read from it.
 */
package com.ralnodor.islamicsticker.islamicstickersforwhatsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not part of the test run: launches the app as the manifest declares
 * it, follows each activity that it starts, prints the one in front and writes its window to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity front = null;
        // Each activity is built with the intent that started it; getNextStartedActivity returns
        // null once the current one starts nothing, which ends the loop with the last activity in
        // front.
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(type, next).setup().get();
            next = shadowOf(front).getNextStartedActivity();
        }
        // Lets background loads finish before the window is printed and drawn.
        WhatsAppStandIn.settle();
        System.out.println(front.getClass().getSimpleName());
        View window = front.getWindow().getDecorView();
        // Sized from the decor view's laid-out width and height; 100 is the quality argument,
        // which PNG ignores because it is lossless.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
