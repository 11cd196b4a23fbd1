package com.alnoza.templates.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.AppConfig;
import com.alnoza.templates.a.TabPagerAdapter;
import com.alnoza.templates.c.Category;
import com.alnoza.templates.c.CategoryGroup;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Template browser: reads the master JSON from AppConfig.templateUrl, keeps it in default preferences under
 * "MasterJsonModelObject" (MaskingTemplate reads its baseUrl back) and shows one tab of template thumbnails per
 * category. A collage saved in MaskingTemplate comes back with "STORED_FILE_PATH", which is handed on to the
 * caller as this screen's result.
 */
public class TemplateMainActivity extends AppCompatActivity {
    static final int TEMPLATE_REQUEST = 188;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * The categories of the master JSON, read as Category (position, name, tabs) for the tab pages.
     */
    private static class MasterCategories {
        ArrayList<Category> categories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_activity_main);
        this.viewPager = (ViewPager) findViewById(R.id.template_pager);
        this.tabLayout = (TabLayout) findViewById(R.id.template_tabs);
        // MaskingTemplate loads the template images through the image loader, which must be set up once.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        new MasterJsonTask().execute(AppConfig.templateUrl);
    }

    void showCategories(String json) {
        if (json == null) {
            Toast.makeText(this, "Please check internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("MasterJsonModelObject", json).apply();
        Gson gson = new Gson();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CATEGORY", gson.fromJson(json, MasterCategories.class).categories);
        this.viewPager.setAdapter(new TabPagerAdapter(gson.fromJson(json, CategoryGroup.class), bundle, getSupportFragmentManager()));
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TEMPLATE_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
        }
    }

    /**
     * Fetches the master JSON off the UI thread; null on any I/O failure.
     */
    class MasterJsonTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder buffer = new StringBuilder();
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    buffer.append(line).append('\n');
                }
                reader.close();
                return buffer.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            showCategories(json);
        }
    }
}
