/*
 * Starts a local server and launches MainActivity with a launcher intent. It then runs the main
 * looper until the home list has more than one item, prints every shown text as an indented tree
 * and stops the server.
 */
package com.solvefen.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvefen.news.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/**
 * The start (not a test): runs the stand-in server, opens MainActivity as the launcher does, lets
 * the requests finish and prints the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_home);
        // The loop runs at most 200 rounds of an idle plus 25 ms, about five seconds, before it
        // prints whatever has arrived.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() <= 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle lets rows posted by the last answer be laid out before printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== " + activity.getString(R.string.app_name) + " ===");
        print(activity.getWindow().getDecorView(), "");
        server.stop();
    }

    private static void print(View view, String indent) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof RecyclerView) {
            System.out.println(indent + "[list]");
            // The deeper indent is local to this call, so only the list's descendants get it.
            indent += "  ";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
