package com.obvotra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.obvotra.main.MainActivity;
import com.obvotra.main.MainActivity_;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its launcher activity against the backend stand-in, as a user would on two
 * starts: the first one (guide), then the next one (splash ad), and the main screen's four tabs.
 * It saves a PNG of each screen under target/screens/ and prints the screens it reached. Not a
 * test: README names the command that runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends BackendTest {

    private final List<String> reached = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        waitFor(() -> AppSettings.constants != null);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        follow(launch, "first start");
        waitFor(() -> AppSettings.adImageFile.length() > 0);
        follow(launch, "next start");
        System.out.println("Screens reached: " + reached);
    }

    /** Opens the activity of the intent and each one it opens in turn, until the main screen. */
    private void follow(Intent intent, String run) throws Exception {
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            snap(activity, run + " " + type.getSimpleName());
            if (activity instanceof MainActivity) {
                for (int tab : new int[]{MainActivity.MAIN_DISCOVER, MainActivity.MAIN_FOLLOW, MainActivity.MAIN_ME, MainActivity.MAIN_HOME}) {
                    activity.findViewById(tab).performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    snap(activity, run + " MainActivity tab " + activity.getResources().getResourceEntryName(tab));
                }
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                View button = activity.findViewById(R.id.button_guide_start);
                if (button != null) {
                    button.performClick();
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
        }
    }

    private void snap(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name.replace(' ', '-') + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        reached.add(name);
        System.out.println("[app] " + name + " -> " + file.getPath());
    }
}
