/*
 * Feeds a card slider: each position is read as a MAC address from global.shoeslist_global,
 * matched against the shoes in global.shoeslist.shoesMap, and bound with that shoe's name,
 * address, connection flag, image and a step total. Name and image come from the CheckShoeEntity
 * row in AppDatabase when one exists, otherwise from the shoe object and a default image URL. The
 * card count is fixed in the constructor and does not follow the list sizes.
 */
package com.system.gyro.shoesTest.SlideCard;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.CheckShoeEntity;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.global;
import com.system.gyro.shoesTest.shoesList;
import com.system.gyro.shoesTest.shoesObj;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SliderAdapter extends RecyclerView.Adapter<SliderCard> {

    private final List<String> imgList;
    private final List<String> styleList;
    private Context context;
    private final int count;
    private final View.OnClickListener listener;
    private final shoesList shoes_list;

    /**
     * Lists and listener are kept as given; count alone drives getItemCount, so while the shoes
     * map is non-empty it must not exceed global.shoeslist_global's size.
     */
    public SliderAdapter(Context context, final List<String> list, final List<String> imgList, final int count, final shoesList shoes_list, final View.OnClickListener listener) {
        this.context = context;
        this.imgList = imgList;
        this.styleList = list;
        this.count = count;
        this.listener = listener;
        this.shoes_list = shoes_list;
    }


    @Override
    public SliderCard onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_slider_card, parent, false);
        if (listener != null) {

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
        return new SliderCard(view);
    }

    @Override
    public void onBindViewHolder(final SliderCard holder, final int position) {
        String name = "";
        String mac = "";
        boolean is_connected = false;
        String str_img = "https://shoe-images.example/shoes_images/shoes-5.jpg";
        int steps_total = 0;
        Iterator<Map.Entry<String, shoesObj>> it = global.shoeslist.shoesMap.entrySet().iterator();
        // An empty global list ends the scan before get(position); every map entry whose address
        // equals this position's MAC counts, each match overwriting the fields and adding to the
        // same total.
        while (it.hasNext() && global.shoeslist_global.size() != 0) {
            Map.Entry pair = it.next();

            if (global.shoeslist_global.get(position).equals(global.shoeslist.getShoesFromMap(pair.getKey().toString()).getAddress())) {

                name = global.shoeslist.getShoesFromMap(pair.getKey().toString()).getName();
                mac = global.shoeslist.getShoesFromMap(pair.getKey().toString()).getAddress();
                is_connected = global.shoeslist.getShoesFromMap(pair.getKey().toString()).getConnectedStatus();

                // The database key is the map key with colons removed; a null or empty display
                // name falls back to default_name.
                CheckShoeEntity shoeItem = AppDatabase.getDatabase(context).getCheckShoeDao().search(pair.getKey().toString().replace(":", ""));
                if (shoeItem != null) {
                    str_img = shoeItem.image;
                    name = shoeItem.display == null || shoeItem.display.length() <= 0 ? shoeItem.default_name : shoeItem.display;
                }
                int today = global.Today;

                global.getDaySerialFromToday(today, 2);
                global.getDaySerialFromToday(today - 600, 2);
                // sum the steps of the last 600 days
                for (int x = 0; x <= 600; x++) {
                    // x runs 0 to 600 inclusive, so 601 day serials are read; negative first
                    // elements of getStepData's array are skipped.
                    int steps = global.shoeslist.getShoesFromMap(mac).getStepData(global.getDaySerial(today - x), 0)[0];
                    if (steps >= 0) {
                        steps_total += steps;
                    }
                }

            }
        }
        // With no images the card gets nulls, false and 0 even when a shoe matched above.
        if (imgList.size() == 0) {
            holder.setContent(context, null, null, null, false, 0);
        } else {
            holder.setContent(context, str_img, name, mac, is_connected, steps_total);
        }
    }

    @Override
    public void onViewRecycled(final SliderCard holder) {
        holder.clearContent();
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
