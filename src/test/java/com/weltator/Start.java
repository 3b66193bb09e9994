package com.weltator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.weltator.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part only. Starts the replacement server, points the JVM proxy settings at it,
 * starts SplashActivity with JYApplication in Robolectric, follows each screen the app opens by itself, prints
 * its name and saves a PNG of the last one as target/start.png. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Backend server = AppRun.startServer();
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + current.getClass().getName());
        Intent next;
        while ((next = AppRun.waitForNextActivity(5000)) != null) {
            current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            System.out.println("screen: " + current.getClass().getName());
        }
        View root = current.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last screen saved as " + png.getAbsolutePath());
        server.stop();
    }
}
