package com.weltevio.iclear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (README): Robolectric is the host. It starts the app from the manifest's
 * launcher intent, answers permission requests with "allow", follows the activities the app
 * starts, and for each screen prints its visible texts and saves target/screens/N-Name.png.
 * -Dclicks=id,id,... taps those views, in turn, when no screen is pending (as a person would).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private int screens;

    @Test
    public void start() throws Exception {
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("clicks", "").split(",")));
        clicks.removeIf(String::isEmpty);
        Activity current = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
            if (request != null && !answered.contains(request)) {
                answered.add(request);
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                System.out.println("[permission] allowed " + Arrays.toString(request.requestedPermissions));
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.resolveActivity(app.getPackageManager()) == null) {
                System.out.println("[outside the app] " + next);
            } else if (next != null) {
                current = show(next);
            } else if (!clicks.isEmpty()) {
                String id = clicks.remove(0);
                System.out.println("[tap] " + id);
                current.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
            } else {
                return;
            }
        }
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> clz = Class.forName(intent.resolveActivity(app.getPackageManager()).getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clz, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== screen " + (++screens) + ": " + clz.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(decor);
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/screens", screens + "-" + clz.getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + file);
        }
        return activity;
    }

    private void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
