/*
 * Drives the app's launch under Robolectric. A stub server is started and the splash activity is
 * built, and it must hand off to MainFragmentActivity. That activity is then started with the very
 * intent the splash asked for, and it must show the login fragment. The laid-out decor view is
 * drawn into a bitmap and written as a PNG. A recursive walk over the view tree then gathers the
 * visible texts and prints them to the console.
 */
package com.app.scc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.scc.testutil.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start on this machine's Android host: the launcher runs with the stand-in backend up,
 * the first screen is shown, saved as target/screenshots/start.png and its texts are printed.
 * README: mvn -B test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void firstStartShowsLogin() throws Exception {
        StubServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records the activity the splash requests instead of launching it, so the
        // test reads that intent and starts the next activity itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        // Passing the recorded intent keeps whatever extras the splash put on it; visible()
        // attaches the window so the decor view gets a real size to draw.
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().visible().get();
        // Runs the work posted to the main looper, such as fragment transactions, before the
        // fragment lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentFromTag("LoginFragment"));

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the 360x640dp xhdpi qualifiers of
        // the class fix.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs returns false when the directory already exists, and that result is ignored, so
        // repeated runs simply overwrite start.png.
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen texts: " + texts);
    }

    /**
     * Depth-first walk in child order; a view that is invisible or gone is skipped together with
     * its whole subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // An empty text falls back to the hint, wrapped in brackets to tell it apart: an empty
            // field hinted "Password" is listed as "[Password]".
            if (text.length() > 0) texts.add(text.toString());
            else if (hint != null) texts.add("[" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
