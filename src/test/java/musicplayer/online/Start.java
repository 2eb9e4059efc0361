/*
 * Drives the app's launcher activity under Robolectric and follows whatever it opens, taking at
 * most eight steps. Each step either builds the activity named by the last started intent or taps
 * a view whose id resource is named nextButton. The loop stops early when there is neither. The
 * screen reached last is then measured and laid out by hand at 1080×1920, drawn into a bitmap and
 * saved. Its view tree is then walked depth first to print visible, non-empty texts.
 */
package musicplayer.online;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start under Robolectric (the host here): `mvn -q test -Dtest=Start`.
 * Launches the activity that the manifest names MAIN/LAUNCHER the way Android does, follows the screens it opens
 * at once, saves a PNG of the window shown last as target/start.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Without a launcher intent the test returns instead of failing, so it passes on a
        // manifest that has no launcher.
        if (launch == null) {
            System.out.println("The manifest names no MAIN/LAUNCHER activity yet.");
            return;
        }
        // The user lets the program read the music library and goes through the first-start guide.
        TestMedia.install();
        Activity activity = launch(launch);
        // Each round consumes at most one started intent or one button tap. Example: a splash
        // screen starts the main screen (round 1); the main screen starts nothing and has no
        // nextButton, so round 2 breaks.
        for (int i = 0; i < 8; i++) {
            Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns. An intent with no component is
            // therefore dropped here and treated like no start at all.
            if (next == null || next.getComponent() == null) {
                View button = activity.findViewById(activity.getResources().getIdentifier("nextButton", "id", activity.getPackageName()));
                if (button == null) break;
                button.performClick();
                // Runs the work the click posted, so an activity the click starts is recorded
                // before the next round checks for it.
                ShadowLooper.idleMainLooper();
                continue;
            }
            activity = launch(next);
        }
        View root = activity.getWindow().getDecorView();
        // Exact specs force this size whatever the views ask for. Without measure and layout the
        // views have no size and draw nothing, so the PNG is always 1080×1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory. FileOutputStream throws if the
        // target folder does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Window saved as " + png.getAbsolutePath());
        System.out.println("Texts shown:");
        printTexts(root);
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs what those steps posted before the caller looks for started intents.
     * Class.forName throws ClassNotFoundException if the component names an unknown class.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree. A visible child of a
        // hidden parent is never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
