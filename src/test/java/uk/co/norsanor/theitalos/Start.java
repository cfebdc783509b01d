/*
 * Runs the app in Robolectric rather than testing it: it starts the local server, builds
 * SplashActivity from a launcher intent, then loops screen by screen, printing the activity's
 * class name with the visible texts of its view tree, plus those of the latest dialog while it
 * shows, each time that output changes.
 */
package uk.co.norsanor.theitalos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The app's start, not a test: launches SplashActivity as the launcher icon does, with the server
 * stand-in up, and prints each screen, its visible texts and any dialog until a screen waits for
 * the user. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        BackendServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        while (screen != null) {
            Activity shown = screen;
            // A one-element array, because the lambda can only capture effectively final locals
            // yet must remember the last printed line.
            String[] last = {null};
            boolean left = Host.await(() -> {
                String now = shown.getClass().getSimpleName() + ": " + texts(shown.getWindow().getDecorView());
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    now += "\n  dialog: " + texts(dialog.getWindow().getDecorView());
                }
                if (!now.equals(last[0])) {
                    System.out.println(now);
                    last[0] = now;
                }
                // The activity finishing is the lambda's result, which becomes left.
                return shown.isFinishing();
            }, 5);
            screen = Host.next(shown);
            // The waiting note appears only when await returned false and Host.next gave no
            // further screen.
            if (!left && screen == null) {
                System.out.println("(waiting for the user)");
            }
        }
    }

    static String texts(View view) {
        // A hidden view contributes nothing, and neither does any of its children.
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty text is skipped; a TextView showing Order yields "[Order] ".
            return text.length() > 0 ? "[" + text + "] " : "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
