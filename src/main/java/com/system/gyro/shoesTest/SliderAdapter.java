/*
 * Supplies the three onboarding slides to a ViewPager. The slides come from three parallel arrays
 * of images, headings and descriptions that are read by position. Each page is inflated from
 * slide_layout when the pager asks for it and removed when the pager drops it. The inflated view
 * itself serves as the page's key object.
 */
package com.system.gyro.shoesTest;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SliderAdapter extends PagerAdapter {

    Context context;
    LayoutInflater layoutInflater;

    public SliderAdapter(Context context) {
        this.context = context;
    }

    /**
     * The three arrays are parallel and must keep the same length and order, because
     * instantiateItem reads all of them at the same position.
     */
    public int[] slide_images = {
            R.drawable.connect_icon,
            R.drawable.record_icon,
            R.drawable.friend_icon
    };

    public String[] slide_headings = {
            "EASY TO CONNECT", "RECORD YOUR STEPS","WHIT YOUR FRIENDS"
    };

    public String[] slide_descs = {
            "Easily connect to your shoes by one click within 60 seconds.",
            "Recording your every steps in every seconds no matter where your are.",
            "Follow your friends and compete with each other everyday."
    };

    @Override
    public int getCount() {
        // The page count comes from headings alone, so a shorter image or description array would
        // throw on the last page.
        return slide_headings.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page matches its key only by identity, since instantiateItem returns the view itself
        // as the key.
        return view==(RelativeLayout)object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with attachToRoot false and then added by hand, so that exactly one
        // addView happens per page.
        View view = layoutInflater.inflate(R.layout.slide_layout, container, false);

        ImageView slideImageView = (ImageView) view.findViewById(R.id.slide_image);
        TextView slideHeading = (TextView) view.findViewById(R.id.slide_heading);
        TextView slideDesc = (TextView) view.findViewById(R.id.slide_desc);

        slideImageView.setImageResource(slide_images[position]);
        slideHeading.setText(slide_headings[position]);
        slideDesc.setText(slide_descs[position]);

        container.addView(view);

        return view;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires slide_layout's root to be a RelativeLayout, which isViewFromObject
        // expects as well.
        container.removeView((RelativeLayout)object);
    }
}
