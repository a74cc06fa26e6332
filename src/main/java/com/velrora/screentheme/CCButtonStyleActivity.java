/*
 * Lets the user pick a pair of answer and reject button images. Asset file names from answer_image
 * and reject_image are listed on a background task and shown in a grid. Tapping a cell saves the
 * matching pair of asset URIs under the keys that CCActivity reads. A banner ad is also loaded.
 */
package com.velrora.screentheme;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velrora.screentheme.adapter.CallScreenAdapter;
import com.velrora.screentheme.constants.ScreenKeys;
import com.velrora.screentheme.util.AppInfoHelper;
import com.velrora.screentheme.util.LayoutHelper;
import com.velrora.screentheme.util.SharedPrefs;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class CCButtonStyleActivity extends AppCompatActivity {

    GridView imageGrid;
    CallScreenAdapter imageAdapter;
    /**
     * Filled by LoadImagesTask; the same index in both lists forms one selectable pair.
     */
    ArrayList<String> answerImages = new ArrayList<>();
    ArrayList<String> rejectImages = new ArrayList<>();
    private AdView bannerAd;

    public void onClickBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ccactivity_choose_button_style);

        bannerAd = findViewById(R.id.adView);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        imageGrid = (GridView)findViewById(R.id.callScreenGrid);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        new LayoutHelper(this).setRelativeMargins((ImageView)findViewById(R.id.backIcon), 90, 90, 0, 0, 0, 30, RelativeLayout.CENTER_VERTICAL);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new SharedPrefs(CCButtonStyleActivity.this).putString(ScreenKeys.answerKey,"file:///android_asset/answer_image/"+answerImages.get(position));
                new SharedPrefs(CCButtonStyleActivity.this).putString(ScreenKeys.rejectKey,"file:///android_asset/reject_image/"+rejectImages.get(position));
                imageAdapter.notifyDataSetChanged();
            }
        });

        // Until onPostExecute sets the adapter the grid has no cells, so the click listener cannot
        // read the lists while they are being replaced.
        new LoadImagesTask().execute();
    }

    class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and replaces both fields with new lists; onPostExecute
            // reads them only after this returns.
            answerImages = new AppInfoHelper(CCButtonStyleActivity.this).listAssets("answer_image");
            rejectImages = new AppInfoHelper(CCButtonStyleActivity.this).listAssets("reject_image");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            imageAdapter = new CallScreenAdapter(CCButtonStyleActivity.this, answerImages, rejectImages);
            imageGrid.setAdapter(imageAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Empties the old lists on the main thread before the background step swaps in new
            // ones.
            answerImages.removeAll(answerImages);
            rejectImages.removeAll(rejectImages);
        }
    }

}
