/*
 * View holder for one slider card: the constructor looks up the image, status light and text
 * views, and setContent fills them with a Glide-loaded shoe image, a name, a total step count, a
 * distance derived from the steps and a coloured connection dot. clearContent releases the Glide
 * image when the adapter recycles the holder.
 */
package com.system.gyro.shoesTest.SlideCard;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.system.gyro.shoesTest.ContentFragments.ShoesFragment;
import com.system.gyro.shoesTest.MainActivity;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.global;

import java.text.DecimalFormat;

import tools.BackgroundDrawable;
import tools.UserInterfaceTool;

public class SliderCard extends RecyclerView.ViewHolder implements DecodeBitmapTask.Listener {

    private final ImageView imageView;
    private final ImageView mLight;
    private ShoesFragment.DevicesAdapter mAdapter;
    private TextView textsliderkm;
    private TextView textslidersteps;
    private TextView sliderkm;

    private static int viewWidth = 0;
    private static int viewHeight = 0;
    private DecodeBitmapTask task;
    private TextView sliderShoesName;

    public SliderCard(final View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.sliderImageShoess);
        mLight = itemView.findViewById(R.id.mLight);
        sliderShoesName = itemView.findViewById(R.id.sliderShoesName);
        textslidersteps = itemView.findViewById(R.id.textslidersteps);
        textsliderkm = itemView.findViewById(R.id.textsliderkm);

        sliderkm = itemView.findViewById(R.id.sliderkm);
    }

    /**
     * Casts context to MainActivity, so callers must pass that activity; the first device whose
     * MAC equals mac decides the result, and a MAC absent from the list counts as not connected.
     */
    private boolean isConnect(Context context, String mac) {
        for (int i = 0; i < ((MainActivity) context).getDevices().size(); i++) {
            if (((MainActivity) context).getDevices().get(i).getMac().equals(mac)) {
                if (((MainActivity) context).getDevices().get(i).isConnected()) {
                    return true;
                } else return false;
            }
        }
        return false;
    }

    void setContent(Context context, String img, String shoes_name, String mac, boolean is_connected, int totalSteps) {
        // A null or failing image source shows the shoes_5 drawable instead.
        Glide.with(imageView.getContext()).load(img).error(R.drawable.shoes_5).into(imageView);
        sliderShoesName.setText(shoes_name);
        textslidersteps.setText(totalSteps + "");

        // Pattern #0.00 keeps two decimals and at least one integer digit; 10000 steps give 7.00
        // km, and the miles branch multiplies by 0.6 for 4.20.
        DecimalFormat df = new DecimalFormat("#0.00");
        // 0.7 m per step
        String answer = df.format(totalSteps * 0.7f / 1000.0f);

        textsliderkm.setText(answer + "");
        if (global.isUnitConverter(context)) {
            textsliderkm.setText(df.format(totalSteps * 0.7f / 1000.0f * 0.6) + "");
            sliderkm.setText("Miles");
        } else {
            textsliderkm.setText(answer + "");
            sliderkm.setText("Km");
        }

        // With a MAC the dot follows MainActivity's live device list and ignores is_connected;
        // only a null MAC falls back to that argument.
        UserInterfaceTool.INSTANCE.setViewSizeByDpUnit(mLight, 10, 10);
        if (mac != null) {
            if (isConnect(context, mac)) {
                mLight.setImageDrawable(BackgroundDrawable.INSTANCE.getOVALPointDrawable(mLight.getContext(), R.color.dot_select2));
            } else {
                mLight.setImageDrawable(BackgroundDrawable.INSTANCE.getOVALPointDrawable(mLight.getContext(), R.color.dot_non));
            }
        } else {
            if (is_connected) {
                mLight.setImageDrawable(BackgroundDrawable.INSTANCE.getOVALPointDrawable(mLight.getContext(), R.color.dot_select2));
            } else {
                mLight.setImageDrawable(BackgroundDrawable.INSTANCE.getOVALPointDrawable(mLight.getContext(), R.color.dot_non));
            }
        }

    }

    /**
     * Glide cancels any pending load for this view, so a recycled card does not later receive the
     * previous shoe's image.
     */
    void clearContent() {
        Glide.with(imageView.getContext()).clear(imageView);
    }


    private void loadBitmap(@DrawableRes int imageResId) {
        task = new DecodeBitmapTask(itemView.getResources(), imageResId, viewWidth, viewHeight, this);
        task.execute();
    }

    @Override
    public void onPostExecuted(Bitmap drawable) {
    }
}
