/*
 * Boots the app's launcher activity and answers each permission request the splash makes, looping
 * until the splash starts an explicit activity. It then builds that screen, prints its visible
 * texts and those of any showing dialog, and draws both into a PNG. The splash's ShadowActivity
 * queue of started intents drives the loop: an intent with no component is taken as a permission
 * request, and one with a component as the main screen.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host (Robolectric) as a user does: the application the manifest names,
 * the launcher activity from the launcher intent, the permission prompts answered with Allow, and
 * the main looper run until the site list shows. Then it prints the texts visible on the screen
 * (the site list and any dialog over it) and writes a PNG of the window to target/screen.png (or
 * -Dstart.png=FILE). The device SDK talks to the stand-in recorders of stubs/.
 *
 *     mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());

        // getLaunchIntentForPackage returns null when no launcher activity is declared, so the
        // next line would throw NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowActivity shadowSplash = shadowOf(splash);

        // Each prompt is answered with Allow, its result coming back to the splash as the system's
        // does; the splash asks the next one after each answer, then hands over to the main screen.
        long end = System.currentTimeMillis() + 10000;
        Intent main = null;
        while (main == null && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, so the splash's posted work and callbacks
            // actually execute.
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the oldest intent the splash started since the last call, or null when it
            // started nothing new.
            Intent started = shadowSplash.getNextStartedActivity();
            if (started == null) {
                // Gives background threads time before the looper is run again.
                Thread.sleep(10);
            } else if (started.getComponent() != null) {
                main = started;
            } else {
                String[] names = shadowSplash.getLastRequestedPermission().requestedPermissions;
                System.out.println("Permission asked: " + String.join(", ", names) + " -> Allow");
                // Grants the permissions in the application too, so later permission checks see
                // them as granted.
                shadowOf(app).grantPermissions(names);
                Intent answer = new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
                // The answer goes back with the request code the splash used for this intent.
                shadowSplash.receiveResult(started, Activity.RESULT_OK, answer);
            }
        }
        if (main == null) {
            throw new AssertionError("The splash screen started nothing");
        }
        Class<? extends Activity> mainClass = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(mainClass, main).setup().get();
        // Lets the main screen's posted work, such as filling the list, run before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View window = screen.getWindow().getDecorView();
        printTexts(window, "  ");
        // The latest dialog created during the run may belong to the splash or may already be
        // closed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }

        // A relative path resolves against the working directory.
        File png = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
        writePng(window, dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null, png);
        System.out.println("Window image: " + png);
    }

    private static void printTexts(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Each line of a multi-line text gets the indent.
                System.out.println(indent + text.toString().replace("\n", "\n" + indent));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    /** The window, with the dialog (if one shows) drawn centred over it. */
    private static void writePng(View window, View dialog, File file) throws Exception {
        int width = window.getWidth();
        int height = window.getHeight();
        // Uses the window's laid-out size. A zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        if (dialog != null && dialog.getWidth() > 0 && dialog.getHeight() > 0) {
            // Dims the window with half-opaque black before the dialog is drawn.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            // For example, a 1080 px window and a 900 px dialog give a 90 px left offset. save and
            // restore undo the shift afterwards.
            canvas.translate((width - dialog.getWidth()) / 2f, (height - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        // getParentFile is never null here because the path was made absolute.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
