package com.weltevio.iclear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): Robolectric is the host. It starts the app from the manifest's
 * launcher intent, answers permission requests with "allow", follows the activities the app
 * starts, and for each screen prints its visible texts and saves target/screens/N-Name.png.
 * When a screen finishes, the one below comes back with its result, as on Android. Time passes in
 * steps while nothing happens; after 10 s of that, -Dclicks=id,id,... taps the next view (by its id,
 * or else the word it shows; "back": the back key), as a person would, and with no tap left the start
 * ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private static final long STEP_MS = 500, WAIT_MS = 10000;
    private int screens;
    private long waited;
    private String lastTexts;

    @Test
    public void start() throws Exception {
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("clicks", "").split(",")));
        clicks.removeIf(String::isEmpty);
        Deque<Activity> stack = new ArrayDeque<>();
        Map<Activity, Intent> startedForResult = new HashMap<>();
        stack.push(show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity current = stack.peek();
            ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (request != null && !answered.contains(request)) {
                answered.add(request);
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                System.out.println("[permission] allowed " + Arrays.toString(request.requestedPermissions));
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            } else if (next != null && next.resolveActivity(app.getPackageManager()) == null) {
                System.out.println("[outside the app] " + next);
            } else if (next != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
                stack.push(show(next));
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    startedForResult.put(stack.peek(), next);
                }
            } else if (current.isFinishing()) {
                // As Android does: the screen below comes back, with the result if it asked for one.
                stack.pop();
                Activity below = stack.peek();
                if (below == null) {
                    System.out.println("[no screen left]");
                    return;
                }
                if (startedForResult.containsKey(current)) {
                    shadowOf(below).receiveResult(startedForResult.get(current), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
                }
                lastTexts = null;
                if (!below.isFinishing()) {
                    snapshot(below);
                }
            } else if (waited < WAIT_MS) {
                // Nothing pending: time passes, so timeouts fire and work on other threads lands.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                waited += STEP_MS;
                snapshot(current);
                continue;
            } else if (!clicks.isEmpty()) {
                String id = clicks.remove(0);
                System.out.println("[tap] " + id);
                if (id.equals("back")) {
                    current.onBackPressed();
                } else {
                    View target = current.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
                    if (target == null) { // not an id: a word on the screen, tapped where it shows
                        for (target = Screens.findText(current.getWindow().getDecorView(), id); !target.isClickable(); target = (View) target.getParent()) { }
                    }
                    target.performClick();
                }
            } else {
                return;
            }
            waited = 0;
        }
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> clz = Class.forName(intent.resolveActivity(app.getPackageManager()).getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clz, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        lastTexts = null;
        snapshot(activity);
        return activity;
    }

    /** Prints the screen's visible texts and saves its PNG, when they differ from the last ones. */
    private void snapshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        if (texts.toString().equals(lastTexts)) {
            return;
        }
        lastTexts = texts.toString();
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + (++screens) + ": " + name + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.print(texts);
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/screens", screens + "-" + name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + file);
        }
    }

    private void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
