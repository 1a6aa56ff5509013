/*
 * Drives MainActivity after signIn. The container starts with RecipesFragment, and each menu view
 * starts its own screen; two of them open DisplayDevicesActivity with different
 * DisplayDevicesActivityType extras. Another test stacks screens above main, unwinds them with
 * AppManager.backToActivity, and checks that two back presses exit and kill the process.
 */
package com.albevo.vesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.albevo.vesta.device.DisplayDevicesActivity;
import com.albevo.vesta.device.DisplayDevicesActivity.DisplayDevicesActivityType;
import com.albevo.vesta.guide.GuideActivity;
import com.albevo.vesta.recipes.RecipesFragment;
import com.albevo.vesta.recipes.RecipesWebsiteActivity;
import com.albevo.vesta.user.UserHelpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main screen after login and the recipes tab's guide button. */
public class MainScreenTest extends AppTest {

    /**
     * Clicks the view, lets queued work run with idle, and returns the intent started next, so
     * each call checks the result of one click.
     */
    private static Intent clickAndNext(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
        return nextStarted();
    }

    @Test
    public void afterLoginOpensDevicesHelpAndRecipes() throws Exception {
        Activity main = signIn();
        assertTrue(main instanceof MainActivity);
        MainActivity m = (MainActivity) main;
        assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.ll_main_container) instanceof RecipesFragment);

        Intent devices = clickAndNext(main, R.id.device_name_main);
        assertEquals(DisplayDevicesActivity.class.getName(), devices.getComponent().getClassName());
        // The device name and the settings row open the same screen; only the extra, CHOOSEDEVICE
        // or SETTING, tells the two modes apart.
        assertEquals(DisplayDevicesActivityType.CHOOSEDEVICE, devices.getSerializableExtra("DisplayDevicesActivityType"));
        Intent manage = clickAndNext(main, R.id.rl_menu_settings);
        assertEquals(DisplayDevicesActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(DisplayDevicesActivityType.SETTING, manage.getSerializableExtra("DisplayDevicesActivityType"));
        assertEquals(UserHelpActivity.class.getName(),
                clickAndNext(main, R.id.rl_menu_Help).getComponent().getClassName());
        assertEquals(RecipesWebsiteActivity.class.getName(),
                clickAndNext(main, R.id.rl_menu_recipes).getComponent().getClassName());
    }

    @Test
    public void recipesTabGuideButtonOpensGuide() throws Exception {
        assertEquals(GuideActivity.class.getName(),
                clickAndNext(signIn(), R.id.guidebutton).getComponent().getClassName());
    }

    @Test
    public void backToActivityReturnsToMainAndBackTwiceExits() throws Exception {
        MainActivity main = (MainActivity) signIn();
        main.findViewById(R.id.device_name_main).performClick();
        // follow gives the screen the click started; together with the launched guide, two screens
        // now sit above main.
        Activity devices = follow();
        Activity guide = launch(GuideActivity.class);
        // backToActivity must finish every screen above MainActivity and leave it as the current
        // activity.
        AppManager.getAppManager().backToActivity(MainActivity.class);
        assertTrue(devices.isFinishing() && guide.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals(main, AppManager.getAppManager().currentActivity());

        // Clears earlier kill records, so the final wasKilled check reflects only this exit.
        ShadowProcess.clearKilledProcesses();
        // The first press only shows the toast and keeps main open; the second finishes it and
        // kills the process.
        main.onBackPressed();
        assertEquals(main.getString(R.string.Press_again_to_exit_the_program), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
