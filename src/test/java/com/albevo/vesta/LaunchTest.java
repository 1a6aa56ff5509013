/*
 * Checks the launch path through SplashActivity. Under the zh-rCN locale a PolicyDialog must be
 * accepted before login opens, its two links open PolicyManualActivity, and cancel kills the
 * process. Under the default locale the dialog is skipped and login opens once the SDK reports
 * that it has started. Consent is read back as the "policy" boolean in the "config" preferences
 * after each action. The last test loads PolicyManualActivity under both locales and both values
 * of the "user_agreement" extra, and checks which asset the WebView shows.
 */
package com.albevo.vesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.albevo.vesta.dialog.PolicyDialog;
import com.albevo.vesta.user.PolicyManualActivity;
import com.albevo.vesta.user.YJUserLoginActivity;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;

/** Launch with policy consent, and the policy and agreement texts. */
public class LaunchTest extends AppTest {

    /**
     * Looked up on each call; the tests only read the "policy" boolean from it, which counts as
     * false when unset.
     */
    private SharedPreferences config() {
        return app.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Compares by class name because a started intent names its target by component; a null intent
     * throws here instead of failing an assertion.
     */
    private static void assertOpens(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseFirstLaunchAsksConsentThenOpensLogin() {
        launch(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Before consent nothing is started: the dialog is showing and there is no next intent.
        assertTrue(dialog instanceof PolicyDialog && dialog.isShowing());
        assertNull(nextStarted());

        // Confirming both stores consent and moves on to login, closing the dialog on the way.
        dialog.findViewById(R.id.confirmBtn).performClick();
        assertTrue(config().getBoolean("policy", false));
        assertOpens(YJUserLoginActivity.class, nextStarted());
        assertFalse(dialog.isShowing());

        // The next launch has consent: no dialog, straight to login (the SDK has started).
        launch(SplashActivity.class);
        // The latest dialog is still the first one, so the second launch showed no dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertOpens(YJUserLoginActivity.class, nextStarted());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void policyLinksOpenTheTextsAndCancelExits() {
        launch(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.textView);
        Spanned spanned = (Spanned) text.getText();
        // The dialog text must carry exactly two clickable spans, one for each document.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String linked = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            link.onClick(text);
            Intent intent = nextStarted();
            assertOpens(PolicyManualActivity.class, intent);
            // The linked text decides which document a span stands for. The extra's default is the
            // opposite of the expected value, so an intent without the extra fails the next
            // assert.
            boolean agreement = linked.equals(app.getString(R.string.user_agreement_title));
            assertTrue(agreement || linked.equals(app.getString(R.string.privacy_policy_title)));
            assertEquals(agreement, intent.getBooleanExtra("user_agreement", !agreement));
        }

        // The first check shows nothing had killed the process, so the later one is caused by
        // cancel, which also stores no consent and starts no screen.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(config().getBoolean("policy", false));
        assertNull(nextStarted());
    }

    @Test
    public void otherBuildsSkipTheDialogAndWaitForTheSdk() throws Exception {
        // A cold start: the SDK has not reported yet when the splash screen comes up.
        for (Class<?> cls : new Class<?>[] {MessageCenter.class, GizWifiSDK.class}) {
            // Sets the static "instance" field of both classes to null, so the splash screen meets
            // them as on a cold start.
            Field f = cls.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Created only (not started): the SDK's start report alone must lead to login.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // idle lets the SDK's start report arrive; that report alone must show login, finish the
        // splash screen and write the flag as true.
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertOpens(YJUserLoginActivity.class, nextStarted());
        assertTrue(splash.isFinishing());
        assertTrue(config().getBoolean("policy", false));
    }

    @Test
    public void policyTextFollowsTheLocale() throws Exception {
        // Each row holds the qualifiers (empty keeps the default locale), the user_agreement extra
        // and the expected asset. The default rows come first because setQualifiers stays in force
        // for the rows after it.
        String[][] cases = {{"", "true", "user_en.html"}, {"", "false", "policy_en.html"},
                {"zh-rCN", "true", "user_cn.html"}, {"zh-rCN", "false", "policy_cn.html"}};
        for (String[] c : cases) {
            if (!c[0].isEmpty()) {
                RuntimeEnvironment.setQualifiers(c[0]);
            }
            Intent intent = new Intent(app, PolicyManualActivity.class)
                    .putExtra("user_agreement", Boolean.parseBoolean(c[1]));
            PolicyManualActivity screen = launch(PolicyManualActivity.class, intent);
            WebView web = screen.findViewById(R.id.webView);
            // The WebView must load the asset URL in exactly this form, and opening the asset
            // shows that the file is packaged.
            assertEquals("file:android_asset/" + c[2], shadowOf(web).getLastLoadedUrl());
            app.getAssets().open(c[2]).close();
        }
    }
}
