/*
 * Launches the app and pumps it in half-second steps for start.seconds seconds (20 by default),
 * starting any services it asked for. On each step, a showing dialog counts as the screen, or else
 * the current activity does. Whenever that object changes, the view is drawn into a bitmap and
 * saved as a numbered PNG. Native graphics mode makes the drawing produce real pixels.
 */
package tv.fenlera.giraffe;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command's run (see AppStart): boots the app from its launcher, follows the activities
 * it starts, prints each screen and dialog reached and saves a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    /**
     * This path is relative to the working directory, like the target folder that Prosody uses.
     */
    private final File dir = new File("target/screens");
    private int shot;

    @Test
    public void start() throws IOException {
        dir.mkdirs();
        AppRunner app = new AppRunner();
        app.launch();
        Object shown = null;
        long seconds = Long.getLong("start.seconds", 20);
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            // The condition never holds, so this only pumps the looper and follows started
            // activities for 500 ms.
            app.runUntil(() -> false, 500);
            app.startServices();
            Dialog dialog = ShadowDialog.getLatestDialog();
            Object now = dialog != null && dialog.isShowing() ? dialog : app.current;
            // Screens are compared by identity, so returning to an activity after a dialog closes
            // saves it again.
            if (now != shown) {
                shown = now;
                View view = now instanceof Dialog ? ((Dialog) now).getWindow().getDecorView()
                        : ((Activity) now).getWindow().getDecorView();
                save(now.getClass().getName(), view);
            }
        }
    }

    private void save(String name, View view) throws IOException {
        // A view that has not been laid out has zero size, which createBitmap rejects, so each
        // side is at least 1.
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The class's simple name is used with a two-digit counter; for example, the third shot of
        // a.b.Main is saved as 03-Main.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name.substring(name.lastIndexOf('.') + 1)));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + shot + ": " + name + " -> " + file);
    }
}
