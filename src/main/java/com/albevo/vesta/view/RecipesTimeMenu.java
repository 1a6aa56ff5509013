/*
 * Shows a full-screen popup where the user picks an hour and a minute on two circular seek bars,
 * with zero-padded labels kept in step, and posts the chosen time as a RecipesTime event on the
 * default EventBus when the set button is tapped. The constructor inflates the layout and
 * configures the window. setData must run before the popup is used, since it seeds the bars,
 * labels and fields and attaches every listener. End-of-scroll callbacks enforce a five-minute
 * minimum whenever the hour is zero.
 */
package com.albevo.vesta.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.entity.RecipesTime;
import com.albevo.vesta.util.DisplayUtils;

import org.greenrobot.eventbus.EventBus;

import ru.bullyboo.view.CircleSeekBar;

public class RecipesTimeMenu extends PopupWindow {
    public static final String TAG = "RecipesTempMenu";
    private View contentView;
    private CircleSeekBar barhour;
    private CircleSeekBar barmin;
    /**
     * Current selection, written by setData and the bar listeners and read when the time is
     * posted.
     */
    private int hourOfDay;
    private TextView hourTxt;
    private TextView minTxt;
    private int minute;
    private Button select;
    private Toolbar toolbar;
    private TextView titleTextView;

    public RecipesTimeMenu(Context cont) {
        super(cont);
        initView(cont);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.BottomPop);
        setElevation(DisplayUtils.dp2px(cont, 10));
        setBackgroundDrawable(new ColorDrawable(cont.getResources().getColor(R.color.transparentAcitivity)));
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initView(Context cont) {
        // initView is only called from the constructor, so contentView is always null here and the
        // layout is inflated once per popup.
        if (contentView == null) {
            contentView = LayoutInflater.from(cont).inflate(R.layout.layout_recipes_time, null);
            barhour = contentView.findViewById(R.id.hoursbar);
            barmin = contentView.findViewById(R.id.minbar);
            hourTxt = contentView.findViewById(R.id.hours_time);
            minTxt = contentView.findViewById(R.id.mins_time);
            select = contentView.findViewById(R.id.settime);
            toolbar = contentView.findViewById(R.id.toolbar);
            titleTextView = contentView.findViewById(R.id.toolbar_title_textView);
            titleTextView.setText(R.string.Set_Time);
            initToolbar();
        }
    }

    private void initToolbar() {
        // The icon and its white tint come from the activity AppManager reports as current, not
        // from the context passed to the constructor.
        Drawable drawable = ContextCompat.getDrawable(AppManager.getAppManager().currentActivity(),
                R.drawable.arrow2);
        drawable.setTint(AppManager.getAppManager().currentActivity().getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes the popup without posting a time.
                dismiss();
            }
        });
    }

    /**
     * Values below 10 get a leading zero, so hour 7 and minute 3 show as "07h" and "03m". Each
     * call also runs setListener, which replaces every listener, so the end-of-scroll callbacks
     * can safely call back in here.
     */
    public void setData(int hour, int minute) {
        barhour.setValue(hour);
        barmin.setValue(minute);
        if (hour < 10) {
            hourTxt.setText("0" + hour + "h");
        } else {
            hourTxt.setText(hour + "h");
        }
        if (minute < 10) {
            minTxt.setText("0" + minute + "m");
        } else {
            minTxt.setText(minute + "m");
        }
        this.hourOfDay = hour;
        this.minute = minute;
        setListener();
    }

    private void setListener() {
        barhour.setOnValueChangedListener(new CircleSeekBar.OnValueChangedListener() {
            @Override
            public void onValueChanged(int integer) {
                if (integer < 10) {
                    hourTxt.setText("0" + integer + "h");
                } else {
                    hourTxt.setText(integer + "h");
                }

                // Dragging updates the hour live; the zero-hour rule is applied only when
                // scrolling ends.
                hourOfDay = integer;
            }
        });

        barhour.setCallback(new CircleSeekBar.Callback() {
            @Override
            public void onStartScrolling(int value) {

            }

            @Override
            public void onEndScrolling(int value) {
                hourOfDay = value;
                // a zero-hour time needs at least five minutes
                if (hourOfDay == 0 && minute < 5) {
                    minute = 5;
                    setData(hourOfDay, minute);
                }
            }
        });

        barmin.setOnValueChangedListener(new CircleSeekBar.OnValueChangedListener() {
            @Override
            public void onValueChanged(int integer) {
                if (integer < 10) {
                    minTxt.setText("0" + integer + "m");
                } else {
                    minTxt.setText(integer + "m");
                }

                minute = integer;
            }
        });

        barmin.setCallback(new CircleSeekBar.Callback() {
            @Override
            public void onStartScrolling(int value) {

            }

            @Override
            public void onEndScrolling(int value) {

                // The same floor applies from the minute side: releasing at 2 while the hour is 0
                // snaps the minute to 5.
                minute = value;
                if (hourOfDay == 0 && minute < 5) {
                    minute = 5;
                    setData(hourOfDay, minute);
                }
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the fields rather than reading the bars, so the event carries the last
                // value each listener stored.
                EventBus.getDefault().post(new RecipesTime(hourOfDay, minute));
                dismiss();
            }
        });
    }

}
