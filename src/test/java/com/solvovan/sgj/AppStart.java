package com.solvovan.sgj;

import android.app.Activity;
import android.app.Dialog;

import com.solvovan.sgj.ui.fast.FastStartActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (run.sh): starts the launcher activity under Robolectric against the backend
 * stand-in, follows the screens it opens and prints each with its texts. Steps a user takes come
 * from -Dsgj.steps, separated by ';', or else one a line from standard input: "click:ID",
 * "type:ID=TEXT", "wait:MS", "start" (launch again), "quit".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static String lastToast;

    @BeforeClass
    public static void backend() {
        if (System.getProperty("sgj.api.base") == null) AppDriver.server();
    }

    @Test
    public void run() throws IOException {
        AppDriver.grantAll();
        Activity screen = follow(AppDriver.launch(FastStartActivity.class));
        String steps = System.getProperty("sgj.steps", "");
        if (!steps.isEmpty()) {
            for (String step : steps.split(";")) screen = step(screen, step.trim());
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (prompt() && (line = in.readLine()) != null && !line.trim().equals("quit")) {
            screen = step(screen, line.trim());
        }
    }

    private static boolean prompt() {
        System.out.print("step (click:ID, type:ID=TEXT, wait:MS, start, quit)> ");
        System.out.flush();
        return true;
    }

    /** Takes one step on the screen and returns the screen shown after it. */
    private static Activity step(Activity screen, String step) {
        if (step.isEmpty()) return screen;
        String[] parts = step.split(":", 2);
        System.out.println("> " + step);
        try {
            if (parts[0].equals("click")) {
                AppDriver.click(screen, parts[1]);
            } else if (parts[0].equals("type")) {
                String[] field = parts[1].split("=", 2);
                AppDriver.type(screen, field[0], field[1]);
            } else if (parts[0].equals("wait")) {
                AppDriver.wait(Integer.parseInt(parts[1]));
            } else if (parts[0].equals("start")) {
                screen = AppDriver.launch(FastStartActivity.class);
            }
        } catch (RuntimeException e) {
            System.out.println("   cannot: " + e.getMessage());
        }
        return follow(screen);
    }

    /** Prints the screen, then every screen it starts, and returns the last one. */
    private static Activity follow(Activity screen) {
        print(screen);
        Activity next;
        while ((next = AppDriver.next()) != null) {
            screen = next;
            print(screen);
        }
        return screen;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName()
                + (screen.isFinishing() ? " (finished)" : ""));
        System.out.println("   texts: " + AppDriver.texts(screen.getWindow().getDecorView()));
        Dialog dialog = AppDriver.dialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + AppDriver.texts(dialog.getWindow().getDecorView()));
        }
        String toast = AppDriver.toast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("   toast: " + toast);
        lastToast = toast;
    }
}
