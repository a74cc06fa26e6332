/*
 * Shows the bundled call-screen videos in a grid, previews each one with Glide, and marks the one
 * whose URI is saved as the selected video. Each item's value is turned into an android.resource
 * URI for the app's package, compared with the saved selectedVideo preference, and loaded into the
 * preview. Sizes are scaled from a 1080x1920 reference on every getView call.
 */
package com.velrora.screentheme.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.velrora.screentheme.R;
import com.velrora.screentheme.constants.ScreenKeys;
import com.velrora.screentheme.screenpics.CCCircleablPicLooks;
import com.velrora.screentheme.util.SharedPrefs;
import com.velrora.screentheme.util.ValueHolder;

import java.util.ArrayList;

public class ThemeGridAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    /**
     * Each value is appended to the package's resource URI, so it is read as a raw resource id.
     */
    ArrayList<ValueHolder> items;
    @SuppressLint({"WrongConstant", "UseCompatLoadingForDrawables"})
    public ThemeGridAdapter(Context ctx, ArrayList<ValueHolder> imageList) {
        context= ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = imageList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"ViewHolder", "WrongConstant", "UseCompatLoadingForDrawables"})
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null) {
            // Recycled views are reused. Inflating with a null parent means the root's layout
            // params from the XML are not applied.
            view = inflater.inflate(R.layout.cc_modifier, null);
        }
        CCCircleablPicLooks iv_imgPrev =view.findViewById(R.id.image);
        ImageView iv_Sel =view.findViewById(R.id.sel_image);
        RelativeLayout rLayout=view.findViewById(R.id.releitem);
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
        // On a 1080x1920 screen the cell is 540x650 and the preview is 495x623, leaving a small
        // margin around the centred preview. Both sizes scale linearly with the actual screen.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams( displayWidth/2, displayHeight* 650/1920);
        rLayout.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(displayWidth * 495/ 1080, displayHeight * 623/1920);
        // Centring keeps the preview and the selection overlay, which share these params, stacked
        // on the same spot.
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_imgPrev.setLayoutParams(params2);
        iv_Sel.setLayoutParams(params2);
        int padding = displayWidth*3/1080;
        iv_imgPrev.setPadding(padding,padding,padding,padding);
        iv_imgPrev.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String itemAtIndex = String.valueOf(items.get(i).getValue());
        String videoPath="android.resource://" + context.getPackageName() + "/" + itemAtIndex;
        SharedPrefs sharedPrefs=new SharedPrefs(context);
        // Uses the same default as CallScreenAdapter, so the item whose value is R.raw.them1 is
        // marked before any choice is saved.
        String savedVideoPath= sharedPrefs.getString(ScreenKeys.selectedVideoKey,"android.resource://" + context.getPackageName() + "/" + R.raw.them1);
        Uri inpVideoPath= Uri.parse(videoPath);
        if(videoPath.equals(savedVideoPath)){
            iv_Sel.setVisibility(View.VISIBLE);
        }else{
            iv_Sel.setVisibility(View.GONE);
        }
        Glide.with(context)
                .load(inpVideoPath)
                .into(iv_imgPrev);
        return  view;
    }

}
