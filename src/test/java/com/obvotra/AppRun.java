package com.obvotra;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.obvotra.main.MainActivity;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in from the manifest's launcher activity, twice as a
 * user starts it: the first start (the guide), then the next one (the splash ad the first start
 * saved), each time on to the main screen (and through its four tabs on the first start). It saves
 * a PNG of each screen it reaches under target/screens/ and prints the screens. Not a test (surefire
 * runs *Test classes): the README names its command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun extends BackendTest {

    /** screens/ beside the test classes, in the build folder (target/ by default). */
    private static final File SCREENS = new File(new File(AppRun.class.getResource("/robolectric.properties").getPath())
            .getParentFile().getParentFile(), "screens");

    private final List<String> reached = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        follow(launch, "1", true);
        waitFor(() -> AppSettings.adImageFile.length() > 0);
        follow(launch, "2", false);
        System.out.println("[app] screens reached: " + String.join(", ", reached));
    }

    /**
     * Opens the intent's activity and each one it opens in turn (the guide's button is tapped),
     * up to the main screen, whose tabs it then shows (on the first start); then closes them all.
     */
    private void follow(Intent intent, String start, boolean tabs) throws Exception {
        List<ActivityController<? extends Activity>> opened = new ArrayList<>();
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            Activity activity = controller.get();
            if (activity instanceof MainActivity) {
                int[] shown = tabs ? new int[]{MainActivity.MAIN_HOME, MainActivity.MAIN_DISCOVER, MainActivity.MAIN_FOLLOW,
                        MainActivity.MAIN_ME} : new int[]{MainActivity.MAIN_HOME};
                for (int tab : shown) {
                    activity.findViewById(tab).performClick();
                    waitFor(() -> true);
                    ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
                    snap(activity, start + "-main-" + activity.getResources().getResourceEntryName(tab).replace("radioButton_main_", ""));
                }
                break;
            }
            ImageView ad = activity.findViewById(R.id.imageView_ad_image);
            waitFor(() -> ad == null || ad.getDrawable() != null);
            snap(activity, start + "-" + type.getSimpleName().replace("Activity_", "").toLowerCase());
            ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
            View guideButton = activity.findViewById(R.id.button_guide_start);
            if (intent == null && guideButton != null) {
                guideButton.performClick();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** Draws the activity's window into screens/NAME.png. */
    private void snap(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(SCREENS, name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        reached.add(name);
        System.out.println("[app] " + name + ": " + file.getPath());
    }
}
