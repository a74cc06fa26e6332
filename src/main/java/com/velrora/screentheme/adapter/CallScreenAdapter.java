/*
 * Builds one grid cell per answer/reject button pair, previewing the pair over the chosen
 * call-screen background and marking the pair saved as the current choice. Every getView call
 * reads the display size and the saved preferences, and scales fixed sizes from a 1080x1920
 * reference to the real screen. Glide then loads the two button images from assets and the saved
 * video URI into the background view. The answer and reject name lists are read at the same
 * position, so the two lists are paired by index.
 */
package com.velrora.screentheme.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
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
import com.velrora.screentheme.util.LayoutHelper;
import com.velrora.screentheme.util.SharedPrefs;

import java.util.ArrayList;

public class CallScreenAdapter extends BaseAdapter {
    Context context;
    /**
     * Asset file names under answer_image; the size of this list sets the number of cells.
     */
    ArrayList<String> answerImageNames;
    /**
     * Asset file names under reject_image, read at the same index as the answer list, so this list
     * must hold at least as many entries as the answer list.
     */
    ArrayList<String> rejectImageNames;

    public CallScreenAdapter(Context ctx, ArrayList<String> selectedAnswerImageNames, ArrayList<String> selectedRejectImageNames) {
        this.context = ctx;
        this.answerImageNames = selectedAnswerImageNames;
        rejectImageNames = selectedRejectImageNames;
    }

    @Override
    public int getCount() {
        return answerImageNames.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint({"WrongConstant", "UseCompatLoadingForDrawables", "UseCompatLoadingForDrawables"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused, so each cell is
        // built from scratch.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.cc_callscreen_modifier, parent, false);
        CCCircleablPicLooks cameraImageV = layoutView.findViewById(R.id.bg);
        ImageView answerImageV = layoutView.findViewById(R.id.answerButton);
        ImageView rejectImageV = layoutView.findViewById(R.id.rejectButton);
        ImageView itemSelector = layoutView.findViewById(R.id.sel_lay);
        RelativeLayout rLayout=layoutView.findViewById(R.id.screenLayout);
        ImageView centerImage = layoutView.findViewById(R.id.centerImage);
        new LayoutHelper(context).setRelativeMargins(centerImage, 357, 357, 20, 0, 0, 0, RelativeLayout.CENTER_HORIZONTAL);
        new LayoutHelper(context).setLinearWeightedMargins(answerImageV, 125, 125, 0, 0, 0, 0, Gravity.CENTER);
        new LayoutHelper(context).setLinearWeightedMargins(rejectImageV, 125, 125, 0, 0, 0, 0, Gravity.CENTER);
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The cell is half the screen wide and 650/1920 of the screen high. On a 720x1280 screen
        // that is 360x433, because 1280*650/1920 = 433.33 and integer division drops the fraction.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(displayWidth / 2, (displayHeight * 650) / 1920);
        rLayout.setLayoutParams(params1);
        // One params object is given to both the background and the selection overlay, so the
        // overlay covers the preview exactly. On a 720x1280 screen it is 330x415.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((displayWidth * 495) / 1080, (displayHeight * 623) / 1920);
        cameraImageV.setLayoutParams(params2);
        itemSelector.setLayoutParams(params2);
        // This gives 3 px at 1080 wide and 2 px at 720 wide, a thin border around the cropped
        // background.
        int padding = (displayWidth * 3) / 1080;
        cameraImageV.setPadding(padding, padding, padding, padding);
        cameraImageV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        SharedPrefs prefs=new SharedPrefs(context);
        // Falls back to the bundled them1 raw resource when no video has been chosen;
        // ThemeGridAdapter uses the same default.
        String selVideo= prefs.getString(ScreenKeys.selectedVideoKey,"android.resource://" + context.getPackageName() + "/" + R.raw.them1);
        String savedAnswerImage = prefs.getString(ScreenKeys.answerKey   , ScreenKeys.answerImagePath);
        // The saved answer value is a full asset URL, so the cell's file name gets the same prefix
        // before the comparison. With nothing saved, only the cell whose URL equals
        // ScreenKeys.answerImagePath is marked.
        String currentAnswerImageName ="file:///android_asset/answer_image/" + answerImageNames.get(position);
        if(currentAnswerImageName.equals(savedAnswerImage)){
            itemSelector.setVisibility(View.VISIBLE);
        }else{
            itemSelector.setVisibility(View.GONE);
        }
        Glide.with(context)
                .load(currentAnswerImageName )
                .into(answerImageV);
        Glide.with(context)
                .load("file:///android_asset/reject_image/" + rejectImageNames.get(position))
                .into(rejectImageV);
        Glide.with(context)
                .load(selVideo)
                .into(cameraImageV);
        return layoutView;
    }
}
