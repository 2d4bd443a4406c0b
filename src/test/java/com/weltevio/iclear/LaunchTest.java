/*
 * Drives the launcher screen under Robolectric, starting from the package's own launch intent. One
 * test follows the agree path: permissions, then the ad splash, then the main screen, and a second
 * launch in the same test skips the agreement. Another taps the first link in the agreement text
 * and checks the web page it opens. A third shows the agreement view twice and checks it stays
 * opaque. Robolectric records started activities instead of running them, so each test builds the
 * next screen itself from the intent that Screens.nextStarted takes off the application's queue.
 */
package com.weltevio.iclear;

import static com.weltevio.iclear.Screens.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.weltevio.ad.AdSplashActivity;
import com.weltevio.iclear.pages.CleanMainActivity;
import com.weltevio.iclear.view.BottomNavLayout;
import com.weltevio.iclear.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.agreement.AgreementView;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Robolectric's application for this test; its package manager resolves the manifest's
     * launcher intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so the agreement layout is inflated before the test
        // looks up its views.
        return Robolectric.buildActivity(CleanLaunchActivity.class, intent).setup().get();
    }

    @Test
    public void agreeingOpensMainScreenAndNextLaunchSkipsAgreement() {
        Activity launcher = launch();
        launcher.findViewById(R.id.experience_now).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // Storage, and the phone state without which no call card opens.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);
        // Granting on the shadow application as well means permission checks made while the result
        // is handled also see both permissions as granted.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent splash = nextStarted();
        assertEquals(AdSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        Robolectric.buildActivity(AdSplashActivity.class, splash).setup();
        // Seven seconds of main-looper time let the splash's posted delays run out, so it starts
        // the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent main = nextStarted();
        assertEquals(CleanMainActivity.class.getName(), main.getComponent().getClassName());
        CleanMainActivity mainActivity = Robolectric.buildActivity(CleanMainActivity.class, main).setup().get();
        BottomNavLayout nav = mainActivity.findViewById(R.id.bottom_nav);
        // Four tabs; index 3 is the last one, titled 我的.
        assertEquals(4, nav.items.size());
        assertEquals("我的", nav.items.get(3).title.getText().toString());
        ((android.view.View) nav.items.get(3).title.getParent()).performClick();
        assertEquals(3, nav.selectedIndex);

        // The agreement is now recorded as accepted, so the launcher shows no experience_now
        // button and goes straight on to the splash.
        Activity second = launch();
        assertNull(second.findViewById(R.id.experience_now));
        assertEquals(AdSplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void privacyLinkOpensWebPage() {
        TextView text = launch().findViewById(R.id.des_tv);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The first of the two links is the privacy link, checked below by its asset URL and its
        // head-bar title.
        links[0].onClick(text);

        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("file:///android_asset/www/privacy.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("隐私政策", page.headBar.titleView.getText().toString());
    }

    @Test
    public void agreementShownAgainStaysShown() {
        Activity launcher = launch();
        AgreementView agreement = new AgreementView((CleanLaunchActivity) launcher);
        agreement.show(launcher.findViewById(android.R.id.content));
        // One second of looper time lets the show animation run to full alpha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, agreement.rootView.getAlpha(), 0f);
        // Checked at once, with no idle, so alpha stays at 1 only if showing an already shown view
        // leaves it as it is.
        agreement.show(launcher.findViewById(android.R.id.content));
        assertEquals(1f, agreement.rootView.getAlpha(), 0f);
    }
}
