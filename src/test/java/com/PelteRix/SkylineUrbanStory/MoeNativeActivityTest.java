/*
 * Checks the privacy consent gate that the manifest opens first, under Robolectric. Each test
 * starts it through the real launch intent, reads the built view tree by position, clicks its
 * buttons and then inspects the stored preference and the next started activity. Tests seed or
 * read the same preference file the gate uses. Robolectric gives each test a fresh application, so
 * every test begins with no stored consent.
 */
package com.PelteRix.SkylineUrbanStory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MoeNativeActivityTest {

    /**
     * The file name and the key read below must match what the gate writes, or the assertions
     * would check an unrelated store.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("PrivacyPolicyPrefs", Context.MODE_PRIVATE);
    }

    /** Starts the gate as a launcher does: through the launch intent that the manifest declares. */
    private static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MoeNativeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MoeNativeActivity.class, intent).setup().get();
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Relies on the layout shape: root child 0 is the scrolling policy and child 1 is the button
     * row, where index 0 is agree and index 1 is reject.
     */
    private static Button button(Activity activity, int index) {
        LinearLayout root = (LinearLayout) content(activity).getChildAt(0);
        return (Button) ((LinearLayout) root.getChildAt(1)).getChildAt(index);
    }

    private static void assertStartedGame(Activity activity) {
        // This pops the recorded intent, so it gives null when the activity started nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsPolicyWithButtonsBelow() {
        Activity activity = launch();

        LinearLayout root = (LinearLayout) content(activity).getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, root.getOrientation());
        ScrollView scroll = (ScrollView) root.getChildAt(0);
        TextView policy = (TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        // Only the opening words are compared, so edits to the rest of the policy text do not
        // break the test.
        assertTrue(policy.getText().toString().startsWith("欢迎您选择"));
        LinearLayout row = (LinearLayout) root.getChildAt(1);
        assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
        assertEquals("同意", button(activity, 0).getText().toString());
        assertEquals("拒绝", button(activity, 1).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreeStoresFlagAndOpensGame() {
        Activity activity = launch();

        button(activity, 0).performClick();

        // The default of false makes a missing key fail, so the click must actually write true.
        assertTrue(prefs().getBoolean("isPrivacyAgreed", false));
        assertStartedGame(activity);
    }

    @Test
    public void rejectClosesStoringNothingAndPolicyShowsAgain() {
        Activity activity = launch();

        button(activity, 1).performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Rejecting writes no entry at all, not even false.
        assertTrue(prefs().getAll().isEmpty());
        // A second launch in the same test shares the same store, so the gate must ask again.
        Activity next = launch();
        assertFalse(next.isFinishing());
        assertEquals("同意", button(next, 0).getText().toString());
    }

    @Test
    public void launchAfterAgreeingGoesStraightToGame() {
        // commit() writes synchronously, so the flag is stored before the gate reads it on launch.
        prefs().edit().putBoolean("isPrivacyAgreed", true).commit();

        Activity activity = launch();

        assertStartedGame(activity);
        // With consent already stored, the gate hands off without setting any content view.
        assertEquals(0, content(activity).getChildCount());
    }

    /** dp2px rounds to nearest: 45 dp at density 1.5 is 67.5, so 68 px, where truncating gives 67. */
    @Test
    @Config(qualifiers = "hdpi")
    public void buttonSizeRoundsDpToNearestPixel() {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) button(launch(), 0).getLayoutParams();

        assertEquals(68, params.height);
        // 120 dp at 1.5 is exactly 180 px, so rounding only matters for the height.
        assertEquals(180, params.width);
    }
}
