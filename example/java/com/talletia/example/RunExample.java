package com.talletia.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInHttpServer;

/**
 * Runs the example app under Robolectric (standing in for the device) against the stand-in server
 * serving example/data on 127.0.0.1:8080, and prints what the screen shows.
 * Run: mvn -B -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class RunExample {
    @Test
    public void run() throws Exception {
        // Port 8080 matches HOME_PAGE in ExampleActivity.
        HttpServer server = StandInHttpServer.start(8080, new File(System.getProperty("example.data")),
                Files.createTempDirectory("example").toFile());
        try {
            ExampleActivity screen = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            // A 15 s cap, so a sign-in that never answers still ends with the screen printed.
            long end = System.currentTimeMillis() + 15000;
            while (!screen.isDone() && System.currentTimeMillis() < end) {
                // Runs tasks posted to the main looper, including runOnUiThread work from
                // background callbacks; the sleep lets those threads progress.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("---- screen ----");
            print(screen.findViewById(android.R.id.content));
            System.out.println("----------------");
        } finally {
            // Frees port 8080 even when the run throws.
            server.stop(0);
        }
    }

    /**
     * Depth first, so lines print in layout order.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
