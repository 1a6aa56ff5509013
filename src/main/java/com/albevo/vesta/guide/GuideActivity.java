/*
 * Lets the user pick a food group and then one of its cooking entries. initView loads the groups
 * and parses the whole data file into allRows once. A tap on a group runs selectMeattype, which
 * filters allRows into entries, records the index in selected and refreshes both adapters; the
 * adapters read those two fields when binding. A tap on an entry runs openDevices, which turns its
 * numeric columns into a Transfer and starts the device screen.
 */
package com.albevo.vesta.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevo.vesta.AppManager;
import com.albevo.vesta.R;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;
import com.albevo.vesta.device.DisplayDevicesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Cooking guide: a row of food groups (MeattypeStation); choosing one lists its entries from
 * res/raw/values.csv (rows "GUIDE,cut or doneness,temperature °F,hours,minutes"), and choosing an
 * entry opens DisplayDevicesActivity in COOKINGGUIDE mode with the entry as extra "transfer".
 */
public class GuideActivity extends NavBaseActivity implements IBaseListener {

    private RecyclerView mRecyclerMeat;
    private RecyclerView mRecyclerEntries;
    private List<Meattype> meattypes;
    /** Every row of the data file, read once. */
    private List<String[]> allRows;
    /** The rows of the chosen food group. */
    private final List<String[]> entries = new ArrayList<>();
    /**
     * -1 means no group is chosen yet: no group is highlighted and entries stays empty until the
     * first tap.
     */
    private int selected = -1;
    private MeatAdapter mMeatAdapter;
    private EntryAdapter mEntryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        AppManager.getAppManager().addActivity(this);
        // The order matters: initEvent attaches the adapters that initListener creates to the
        // views that initView binds.
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.cooking_guide);
        toolbar.setBackgroundResource(R.color.guide_theme_color);
        // statusBarView can be null, so it is only tinted when present.
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.color.guide_theme_color);
        }
        mRecyclerMeat = bindView(R.id.meat_picker);
        mRecyclerEntries = bindView(R.id.card_contain);
        meattypes = MeattypeStation.get().getMeattypes(this);
        allRows = new CSVFile(getResources().openRawResource(R.raw.values)).read();
    }

    @Override
    public void initListener() {
        mMeatAdapter = new MeatAdapter();
        mEntryAdapter = new EntryAdapter();
    }

    @Override
    public void initEvent() {
        mRecyclerMeat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerMeat.setAdapter(mMeatAdapter);
        mRecyclerEntries.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerEntries.setAdapter(mEntryAdapter);
    }

    /**
     * Keeps the rows whose first column is the group's key; the header row matches no key.
     */
    private void selectMeattype(int position) {
        selected = position;
        // The key is the constant's name, e.g. POULTRY, matched against the trimmed first column;
        // rows with fewer than five columns are dropped, so later code can read row[1] to row[4].
        String key = meattypes.get(position).getGuide().name();
        entries.clear();
        for (String[] row : allRows) {
            if (row.length >= 5 && row[0].trim().equals(key)) {
                entries.add(row);
            }
        }
        // Both lists are rebound: the group row to move the highlight, the entry list to show the
        // new rows.
        mMeatAdapter.notifyDataSetChanged();
        mEntryAdapter.notifyDataSetChanged();
    }

    private void openDevices(String[] row) {
        // Columns 2 to 4 are temperature, hours and minutes, e.g. "BEEF,Medium,140,1,30" gives
        // Transfer(140, 1, 30); Integer.parseInt throws NumberFormatException on a column that is
        // not a whole number.
        Transfer transfer = new Transfer(Integer.parseInt(row[2].trim()),
                Integer.parseInt(row[3].trim()), Integer.parseInt(row[4].trim()));
        Intent intent = new Intent(this, DisplayDevicesActivity.class);
        // Transfer is Serializable, which is what lets it travel as an intent extra.
        intent.putExtra("DisplayDevicesActivityType", DisplayDevicesActivity.DisplayDevicesActivityType.COOKINGGUIDE);
        intent.putExtra("transfer", transfer);
        startActivity(intent);
    }

    private class MeatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_meat, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used and the
            // child views are looked up by id on every bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Meattype meattype = meattypes.get(position);
            ImageView image = holder.itemView.findViewById(R.id.meat_image);
            TextView name = holder.itemView.findViewById(R.id.meat_name);
            boolean isSelected = position == selected;
            image.setImageResource(isSelected ? meattype.getSelectedImage() : meattype.getImage());
            name.setText(meattype.getName());
            // Unselected rows clear the background explicitly, since a recycled view may still
            // carry the highlight from an earlier bind.
            if (isSelected) {
                holder.itemView.setBackgroundResource(R.color.guide_theme_color);
            } else {
                holder.itemView.setBackground(null);
            }
            // The position is read at tap time, not captured at bind time, so it stays right after
            // the list changes.
            holder.itemView.setOnClickListener(v -> selectMeattype(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return meattypes.size();
        }
    }

    private class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_card, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String[] row = entries.get(position);
            TextView name = holder.itemView.findViewById(R.id.txt_recipes_cooking_for);
            TextView temperature = holder.itemView.findViewById(R.id.txt_recipes_cooking_temperature);
            TextView time = holder.itemView.findViewById(R.id.txt_recipes_cooking_time);
            name.setText(row[1].trim());
            temperature.setText(row[2].trim() + "℉");
            // Hours and minutes each get their unit string, e.g. columns "1" and "30" give 1, the
            // R.string.h text, a space, 30 and the R.string.m text.
            time.setText(row[3].trim() + getString(R.string.h) + " " + row[4].trim() + getString(R.string.m));
            // The row is looked up again at tap time, since entries is refilled whenever another
            // group is chosen.
            holder.itemView.setOnClickListener(v -> openDevices(entries.get(holder.getAdapterPosition())));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
