package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brabefen.zhiancloud.activity.FindPsdOneActivity;
import com.brabefen.zhiancloud.activity.LoginActivity;
import com.brabefen.zhiancloud.storage.StoragePaths;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** An uncaught exception is logged and the open screens close. */
public class CrashLogTest extends AppHarness {

    @Test
    public void uncaughtExceptionIsLoggedAndOpenScreensFinish() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        FindPsdOneActivity find = launch(FindPsdOneActivity.class);
        Set<Looper> loopers = new HashSet<>(ShadowLooper.getAllLoopers());
        String message = "boom " + System.nanoTime();
        // A worker thread dies of the exception; the runtime hands it to the default handler.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        worker.start();
        worker.join();
        try {
            waitFor(() -> login.isFinishing() && find.isFinishing());
        } finally {
            // The callback's thread loops on after it, as the dying process would not: end it.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (!loopers.contains(looper)) looper.quit();
            }
        }
        List<String> logs = new ArrayList<>();
        for (File file : new File(StoragePaths.logDir).listFiles()) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (text.contains(message)) logs.add(file.getName() + "\n" + text);
        }
        assertEquals(1, logs.size());
        assertTrue(logs.get(0), logs.get(0).matches("(?s)\\d\\d-\\d\\d [\\d:.]+_crash\\.log\n.*E/CrashHandler " + message
                + "\njava.lang.IllegalStateException: " + message + "\n\tat .*CrashLogTest.*"));
    }
}
