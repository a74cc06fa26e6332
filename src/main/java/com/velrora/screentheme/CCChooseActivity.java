/*
 * Picks the video for the call screen, either from eight bundled raw themes in a grid or from the
 * device's videos through a system picker. Either way, the choice is written to the static
 * selectedVideoPath and CCActivity is started to preview it. Picker results come back through
 * onActivityResult. When an overlay-permission request returns without the permission,
 * onActivityResult also closes the app's task.
 */
package com.velrora.screentheme;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrora.screentheme.adapter.ThemeGridAdapter;
import com.velrora.screentheme.util.LayoutHelper;
import com.velrora.screentheme.util.ValueHolder;

import java.util.ArrayList;

public class CCChooseActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult compares to tell a video pick from an overlay-permission
     * return.
     */
    private int overlayRequestCode = 26;
    private int videoRequestCode = 13;

    GridView themeGrid;
    ImageView backButton,chooseButton;
    /**
     * Static so that CCActivity can read it in its onCreate; it must be assigned before CCActivity
     * is started.
     */
    public static String selectedVideoPath;
    ThemeGridAdapter themeAdapter;
    ArrayList<ValueHolder> themes = new ArrayList<>();

    public String getPathFromUri(Uri contentUri) {
        // The "_data" column holds a file path. This returns null when the query returns no
        // cursor, no "_data" column or no row.
        Cursor cursor = managedQuery(contentUri, new String[]{"_data"},
                null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndex("_data");
        if (column_index < 0 || !cursor.moveToFirst()) return null;
        // Only the first row is read; a MediaStore video URI yields its file path, which
        // CCActivity parses back into a Uri.
        return cursor.getString(column_index);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == videoRequestCode) {
                // A null path, as when the URI has no _data value, shows a toast and does not open
                // the preview.
                selectedVideoPath = getPathFromUri(data.getData());
                if (selectedVideoPath != null) {
                    startActivity(new Intent(this, CCActivity.class));
                } else {
                    Toast.makeText(this, "Video Not Supported !", Toast.LENGTH_SHORT).show();
                }
            }
            // Overlay permission exists only from API 23; if it is still not granted,
            // finishAffinity finishes this activity and those below it in the task.
            if (requestCode == overlayRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    finishAffinity();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void onClickBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ccactivity_choose_activity);
        backButton = (ImageView) findViewById(R.id.backIcon);
        chooseButton = (ImageView) findViewById(R.id.Choose);
        themeGrid = (GridView) findViewById(R.id.callScreenGrid);
        new LayoutHelper(this).setRelativeMargins(backButton, 90, 90, 0, 0, 0, 30, RelativeLayout.CENTER_VERTICAL);
        // Sizes scale from a 1080×1920 reference; on 720×1280 the margin is 30*1280/1920 = 20, and
        // the button is 800*720/1080 = 533 by 130*1280/1920 = 86 pixels.
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        int marginpx = 30 * h / 1920;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(800 * w / 1080, 130 * h / 1920);
        params.setMargins(marginpx, marginpx, marginpx, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        chooseButton.setLayoutParams(params);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pick result arrives in onActivityResult with videoRequestCode.
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                startActivityForResult(intent, videoRequestCode);
            }
        });
        themes.clear();
        // Grid position i maps to themes.get(i), whose value is a raw resource id used to build
        // the video URI.
        themes.add(new ValueHolder("", R.raw.them1));
        themes.add(new ValueHolder("", R.raw.them2));
        themes.add(new ValueHolder("", R.raw.them3));
        themes.add(new ValueHolder("", R.raw.them4));
        themes.add(new ValueHolder("", R.raw.them5));
        themes.add(new ValueHolder("", R.raw.them6));
        themes.add(new ValueHolder("", R.raw.them7));
        themes.add(new ValueHolder("", R.raw.them8));
        themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedVideoPath = "android.resource://" + getPackageName() + "/" + themes.get(i).getValue();
                startActivity(new Intent(CCChooseActivity.this, CCActivity.class));
            }
        });
        new LoadThemesTask().execute();
    }

    @Override
    protected void onResume() {
        // Refreshes the grid each time the screen returns, once the adapter exists.
        if (themeAdapter != null) {
            themeAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Does no background work; it only lets onPostExecute attach the adapter over the themes
     * already filled in onCreate.
     */
    class LoadThemesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            themeAdapter = new ThemeGridAdapter(CCChooseActivity.this, themes);
            themeGrid.setAdapter(themeAdapter);
        }
    }
}
