/*
 * Drives the cooking guide from the main screen to the device list and checks the set values that
 * reach the bound cooker. sendRoastToCooker walks the screens in order, asserting the guide
 * content on the way, optionally writes temp_unit 1 to the cooker before its row is tapped, and
 * checks that device control opens next. The two tests pass the returned cooker to assertSet with
 * the expected values for the same 133 ℉, 6 h entry.
 */
package com.albevo.vesta.guide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.albevo.vesta.CookerAppTest;
import com.albevo.vesta.R;
import com.albevo.vesta.device.DeviceContentActivity;
import com.albevo.vesta.device.DisplayDevicesActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.junit.Test;

import java.util.concurrent.ConcurrentHashMap;

/** The cooking guide sends an entry's temperature and time to the chosen cooker. */
public class CookingGuideTest extends CookerAppTest {

    /**
     * Main screen -> guide -> BEEF -> "Roast medium rare" (133 ℉, 6 h) -> devices screen in
     * COOKINGGUIDE mode -> tap the cooker (set to Fahrenheit first if asked).
     */
    private GizWifiDevice sendRoastToCooker(boolean fahrenheit) throws Exception {
        Activity main = signIn();
        GizWifiDevice cooker = bindCooker();
        main.findViewById(R.id.guidebutton).performClick();
        idle();
        Activity guide = follow();
        // The meat picker's first row reads Beef, and the station's type at index 10 is Infusions.
        assertEquals("Beef", text(row(guide, R.id.meat_picker, 0), R.id.meat_name));
        assertEquals("Infusions", MeattypeStation.get().getMeattypes(guide).get(10).getName());
        tapRow(guide, R.id.meat_picker, 0);
        // Tapping Beef fills the card list with six entries; the fifth, index 4, is Roast medium
        // rare at 133℉.
        assertEquals(6, ((RecyclerView) guide.findViewById(R.id.card_contain)).getAdapter().getItemCount());
        View entry = row(guide, R.id.card_contain, 4);
        assertEquals("Roast medium rare 133℉", text(entry, R.id.txt_recipes_cooking_for) + " "
                + text(entry, R.id.txt_recipes_cooking_temperature));
        tapRow(guide, R.id.card_contain, 4);
        // The tap only records the next intent; it is checked for the COOKINGGUIDE type and then
        // launched by hand.
        Intent next = nextStarted();
        assertEquals(DisplayDevicesActivity.DisplayDevicesActivityType.COOKINGGUIDE,
                next.getSerializableExtra("DisplayDevicesActivityType"));
        Activity devices = launch(DisplayDevicesActivity.class, next);
        // A second of idle time lets the device list fill before row 0 is tapped.
        idleFor(1000);
        if (fahrenheit) {
            ConcurrentHashMap<String, Object> unit = new ConcurrentHashMap<>();
            unit.put("temp_unit", 1);
            // Switching the cooker to Fahrenheit before the tap is what sets up the Fahrenheit
            // case.
            cooker.write(unit, 0);
            idle();
        }
        tapRow(devices, R.id.recycler_devices_list, 0);
        idleFor(500);
        assertEquals(DeviceContentActivity.class.getName(), nextClass());
        return cooker;
    }

    @Test
    public void entryIsWrittenInCelsiusAndOpensDeviceControl() throws Exception {
        // 133 ℉ is (133 − 32) × 5 ÷ 9 ≈ 56.11 ℃, matching the expected 56 and 1 with 6 h 0 min.
        assertSet(sendRoastToCooker(false), 56, 1, 6, 0);
    }

    @Test
    public void fahrenheitCookerGetsWholeDegrees() throws Exception {
        // A Fahrenheit cooker keeps the guide's 133 with a 0 decimal.
        assertSet(sendRoastToCooker(true), 133, 0, 6, 0);
    }
}
