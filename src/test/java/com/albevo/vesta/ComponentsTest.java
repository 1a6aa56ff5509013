/*
 * Drives the app's dialogs, the time picker, the grid decoration, the scroll adapter, the guide
 * data and the BaseActivity helpers inside a real activity. Before each test a fresh
 * UserHelpActivity is launched to host them. Listener callbacks append to heard, so one assertion
 * can check both which calls happened and their order. The time picker reports through the default
 * EventBus, which this test subscribes to only around the click that posts. ErrorStrUnit is
 * checked against the app's own string resources.
 */
package com.albevo.vesta;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevo.vesta.dialog.AlertDialog;
import com.albevo.vesta.dialog.DeviceMenuDialog;
import com.albevo.vesta.dialog.PolicyDialog;
import com.albevo.vesta.discreteScrollView.DiscreteScrollView;
import com.albevo.vesta.discreteScrollView.ScrollListenerAdapter;
import com.albevo.vesta.entity.RecipesTime;
import com.albevo.vesta.guide.CSVFile;
import com.albevo.vesta.guide.dialog.Item;
import com.albevo.vesta.jpush.GridSpacingItemDecoration;
import com.albevo.vesta.user.UserHelpActivity;
import com.albevo.vesta.view.RecipesTimeMenu;
import com.albevo.vesta.zxing.ErrorStrUnit;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dialogs and views other code opens, and ErrorStrUnit. */
public class ComponentsTest extends AppTest {

    /**
     * A fresh UserHelpActivity for each test. JUnit runs AppTest's setUpApp first, so the app is
     * already set up when it launches.
     */
    private UserHelpActivity host;
    /** What the listeners heard, in order. */
    private final List<String> heard = new ArrayList<>();
    /**
     * Filled by onTime while this test is registered on the EventBus.
     */
    private RecipesTime time;

    @Before
    public void openHost() {
        host = launch(UserHelpActivity.class);
    }

    /**
     * Records "left" or "right" into heard, so the tests can see which button reached the
     * listener.
     */
    private AlertDialog.OnClickBtnListener alertListener() {
        return new AlertDialog.OnClickBtnListener() {
            public void onClickedLeftBtn() {
                heard.add("left");
            }

            public void onClickedRightBtn() {
                heard.add("right");
            }
        };
    }

    /**
     * Reads a TextView in the dialog by its id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void alertDialogKinds() {
        // With title, message and two button labels the dialog shows two buttons; clicking either
        // one closes it.
        AlertDialog two = new AlertDialog(host, "Delete?", "Gone for good", "Keep", "Delete");
        two.setOnClickBtnListener(alertListener());
        two.show();
        assertEquals("Delete?", text(two, R.id.titleTextView));
        assertEquals("Keep", text(two, R.id.leftBtn));
        two.findViewById(R.id.rightBtn).performClick();
        assertFalse(two.isShowing());

        // A null title hides both the title and the two-button row, leaving only singBtn.
        AlertDialog single = new AlertDialog(host, null, "Saved");
        single.setOnClickBtnListener(alertListener());
        single.show();
        assertEquals(View.GONE, single.findViewById(R.id.titleTextView).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.btnContentView).getVisibility());
        single.findViewById(R.id.singBtn).performClick();
        assertFalse(single.isShowing());

        // The true flag swaps in Confirm and Cancel labels from resources for the two buttons.
        AlertDialog warn = new AlertDialog(host, "Reset", "All settings are lost", true);
        warn.setOnClickBtnListener(alertListener());
        warn.show();
        assertEquals(host.getString(R.string.Confirm), text(warn, R.id.leftBtn));
        assertEquals(host.getString(R.string.base_cancel), text(warn, R.id.rightBtn));
        warn.findViewById(R.id.leftBtn).performClick();
        // Only the two-button and warning dialogs reached the listener; clicking the single
        // dialog's singBtn added nothing.
        assertEquals(Arrays.asList("right", "left"), heard);
    }

    @Test
    public void alertDialogCountsDownBeforeConfirm() {
        // The 3 is a countdown in seconds: confirm stays disabled and shows the seconds left.
        AlertDialog dialog = new AlertDialog(host, "Delete device", "Sure?", 3);
        dialog.setOnClickBtnListener(alertListener());
        dialog.show();
        // Lets the first countdown update run before the label is read.
        idle();
        Button confirm = dialog.findViewById(R.id.leftBtn);
        assertEquals("Confirm (3)", confirm.getText().toString());
        assertFalse(confirm.isEnabled());
        idleFor(1000);
        assertEquals("Confirm (2)", confirm.getText().toString());
        // One second plus two more makes three, so the count is over: the plain label returns and
        // the button is enabled.
        idleFor(2000);
        assertEquals("Confirm", confirm.getText().toString());
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals(Arrays.asList("left"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deviceMenuReportsTheChoice() {
        // show takes a status bar height in pixels, which is applied to the status_bar view.
        DeviceMenuDialog menu = new DeviceMenuDialog(host);
        menu.setMenuDismissListener(heard::add);
        menu.show(48);
        idle();
        assertEquals(48, menu.findViewById(R.id.status_bar).getLayoutParams().height);
        // Picking rename closes the menu and reports RENAME.
        menu.findViewById(R.id.device_menu_rename).performClick();
        idle();
        assertFalse(menu.isShowing());
        menu.show(48); // shown again and closed with back: no action this time
        menu.cancel();
        idle();

        DeviceMenuDialog other = new DeviceMenuDialog(host);
        other.setMenuDismissListener(heard::add);
        other.show(0);
        other.cancel();
        idle();
        // One report per dismissal: a cancel, on a reused menu or on a new one, reports NOMAL.
        assertEquals(Arrays.asList(DeviceMenuDialog.RENAME, DeviceMenuDialog.NOMAL, DeviceMenuDialog.NOMAL), heard);
    }

    @Test
    public void policyDialogButtonsAndLinksCallTheListener() {
        PolicyDialog dialog = new PolicyDialog(host, new PolicyDialog.OnClickBtnListener() {
            public void onClickedAgreementBtn() {
                heard.add("agreement");
            }

            public void onClickedPolicyBtn() {
                heard.add("policy");
            }

            public void onClickedCancelBtn() {
                heard.add("cancel");
            }

            public void onClickedConfirmBtn() {
                heard.add("confirm");
            }
        });
        dialog.show();
        // The policy text carries clickable spans; each is clicked in text order, and its linked
        // words are recorded just before it.
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.textView)).getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String linked = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            heard.add(linked);
            // The span handlers are called with a null view, so they must not depend on it.
            link.onClick(null);
        }
        dialog.findViewById(R.id.cancelBtn).performClick();
        // Cancel only reports, while confirm also closes the dialog, as the isShowing check shows.
        dialog.findViewById(R.id.confirmBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("User Agreement", "agreement", "Privacy Policy", "policy", "cancel", "confirm"), heard);
    }

    /**
     * EventBus subscriber for the time the menu posts.
     */
    @Subscribe
    public void onTime(RecipesTime time) {
        this.time = time;
    }

    @Test
    public void timeMenuPostsTheTimeWithFiveMinutesAtLeast() {
        RecipesTimeMenu menu = new RecipesTimeMenu(host);
        // Starts at 0 hours, so the lower limit below applies.
        menu.setData(0, 30);
        menu.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        idle();
        View content = menu.getContentView();
        assertEquals("00h", ((TextView) content.findViewById(R.id.hours_time)).getText().toString());
        // Drag the minutes to 0 (the top of the ring): with no hours it becomes 5.
        View minutes = content.findViewById(R.id.minbar);
        float x = minutes.getWidth() / 2f;
        float y = 20 * host.getResources().getDisplayMetrics().density;
        // A down and an up at the same point count as a tap on the minutes ring.
        minutes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        minutes.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("05m", ((TextView) content.findViewById(R.id.mins_time)).getText().toString());

        // Registered only around the click and unregistered in finally. The default bus is shared,
        // so a failed click leaves no subscriber behind for later tests.
        EventBus.getDefault().register(this);
        try {
            content.findViewById(R.id.settime).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(0, time.getHour());
        assertEquals(5, time.getMinute());
        assertFalse(menu.isShowing());
    }

    @Test
    public void gridSpacingOffsets() {
        // Seven items in three columns, laid out at an exact 300x1000, so every child exists and
        // child i is adapter position i.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new GridLayoutManager(host, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(host);
                cell.setMinimumHeight(40);
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 7;
            }
        });
        list.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(1000, EXACTLY));
        list.layout(0, 0, 300, 1000);
        Rect r = new Rect();
        GridSpacingItemDecoration edge = new GridSpacingItemDecoration(3, 30, true);
        // Spacing 30 with edges: left/right go 30/10, 20/20, 10/30 across the three columns. Tops
        // are 20 in the first row and 0 below; bottoms are 20, but 30 for item 6 in the last row.
        // Items 4 and 5 are not checked.
        int[][] expected = {{30, 20, 10, 20}, {20, 20, 20, 20}, {10, 20, 30, 20}, {30, 0, 10, 20}, {}, {}, {30, 0, 10, 30}};
        for (int i : new int[]{0, 1, 2, 3, 6}) {
            r.set(0, 0, 0, 0);
            edge.getItemOffsets(r, list.getChildAt(i), list, null);
            assertEquals("item " + i, new Rect(expected[i][0], expected[i][1], expected[i][2], expected[i][3]), r);
        }
        // Without edges, the first-row item 2 gets no offsets and item 3 in the second row gets
        // only a top of 20.
        GridSpacingItemDecoration inner = new GridSpacingItemDecoration(3, 30, false);
        inner.getItemOffsets(r, list.getChildAt(2), list, null);
        assertEquals(new Rect(0, 0, 0, 0), r);
        inner.getItemOffsets(r, list.getChildAt(3), list, null);
        assertEquals(new Rect(0, 20, 0, 0), r);
    }

    @Test
    public void scrollListenerAdapterPassesOnlyScrolls() {
        DiscreteScrollView.ScrollListener<RecyclerView.ViewHolder> listener =
                (position, current, next, currentHolder, nextHolder) -> heard.add(position + " " + current + ">" + next);
        // Only onScroll reaches the wrapped listener; the start and end calls add nothing to
        // heard.
        ScrollListenerAdapter<RecyclerView.ViewHolder> adapter = new ScrollListenerAdapter<>(listener);
        adapter.onScrollStart(null, 1);
        adapter.onScroll(0.5f, 1, 2, null, null);
        adapter.onScrollEnd(null, 2);
        assertEquals(Arrays.asList("0.5 1>2"), heard);
        // Equality follows the wrapped listener: same listener, equal; another lambda, not.
        assertTrue(adapter.equals(new ScrollListenerAdapter<>(listener)));
        assertFalse(adapter.equals(new ScrollListenerAdapter<>((p, c, n, ch, nh) -> { })));
    }

    @Test
    public void guideDataAndPickerItems() {
        // The raw values CSV reads as 44 rows; row 1 holds the five fields below.
        List<?> rows = new CSVFile(host.getResources().openRawResource(R.raw.values)).read();
        assertEquals(44, rows.size());
        assertEquals(Arrays.asList("BEEF", "Steak rare", "126", "1", "0"), Arrays.asList((String[]) rows.get(1)));

        // sampleItems gives 42 items, item i with text "Item i" and index i.
        List<Item> items = new Item("", 0).sampleItems();
        assertEquals(42, items.size());
        assertEquals("Item 5", items.get(5).getText());
        assertEquals(5, items.get(5).getIndex());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void baseActivityHelpers() {
        assertTrue(host.checkEmail("chef.one@kitchen-brand.example.com"));
        assertFalse(host.checkEmail("chef@kitchen"));
        assertFalse(host.checkEmail(null));
        long start = System.nanoTime();
        // 20,000 characters must be rejected in under a second, as the bound below checks.
        assertFalse(host.checkEmail("a".repeat(20000))); // a long run with no ending is turned down at once
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        assertEquals(5, host.dp2px(3));

        // A toolbar with the two ids setActionBar looks up is set as the content view.
        Toolbar bar = new Toolbar(host);
        bar.setId(R.id.toolbar);
        TextView title = new TextView(host);
        title.setId(R.id.toolbar_title);
        bar.addView(title);
        host.setContentView(bar);
        // Sets the title text on toolbar_title, shows a navigation icon and turns off the action
        // bar's own title.
        host.setActionBar(true, true, R.string.Set_Time);
        assertEquals(host.getString(R.string.Set_Time), title.getText().toString());
        assertTrue(bar.getNavigationIcon() != null);
        assertFalse((host.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_SHOW_TITLE) != 0);

        // Back is handled, returns true and finishes the host.
        assertTrue(host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(host.isFinishing());
    }

    @Test
    public void errorCodesGiveTheirText() {
        // Text is looked up by a resource name equal to the code's name, so a code with no such
        // string gives null.
        assertEquals("There is no account with this e-mail address",
                ErrorStrUnit.toastError(GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST, app));
        assertNull(ErrorStrUnit.toastError(GizWifiErrorCode.GIZ_SDK_SUCCESS, app));
    }
}
