/*
 * Decides at launch what to do about the lock app and its themes. If com.brivanix.app.lock.applock
 * is not installed, it shows an install screen whose button is handled by InstallClickListener. If
 * it is installed but a theme file is missing from external storage, it lists the bundled asset
 * folders as ThemeFileEntity items and starts CopyService with them in one intent. Before any of
 * this, a screen view goes to the application's shared tracker, which the click listener later
 * reads from the tracker field.
 */
package com.brivanix.localtheme100.applocktheme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivanix.localtheme100.applocktheme.ThemeResources;
import com.brivanix.localtheme100.applocktheme.application.AppLockThemeApplication;
import com.brivanix.localtheme100.applocktheme.entity.ThemeFileEntity;
import com.brivanix.localtheme100.applocktheme.service.CopyService;
import com.brivanix.localtheme54.applocktheme.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckAppLockActivity extends Activity {
    Tracker tracker;
    /**
     * Scans the installed packages and compares names ignoring case; an empty or null name returns
     * false without querying the package manager.
     */
    private boolean isPackageInstalled(Context context, String pkgName) {
        boolean found = false;
        if(!TextUtils.isEmpty(pkgName)) {
            List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
            System.out.println("pinfo.size() = " + pinfo.size());
            for(int i=0; i<pinfo.size(); i++) {
                if(pinfo.get(i).packageName.equalsIgnoreCase(pkgName)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * True only when each folder in themeFolderNames exists under themeDirectory and holds every
     * file listed for it; files are matched by name through the map, so extra files are ignored.
     */
    private boolean areThemeFilesPresent() {
        for (String themeDirectoryName : ThemeResources.themeFolderNames) {
            File themeDir = new File(ThemeResources.themeDirectory, themeDirectoryName);
            if (!themeDir.exists()) {
                return false;
            } else {
                Map<String, String> files = new HashMap<String, String>();
                for (File file : themeDir.listFiles()) {
                    files.put(file.getName(), file.getAbsolutePath());
                }
                if (themeDirectoryName.equals(ThemeResources.themeFolderNames[0])) {
                    for (String fileName : ThemeResources.theme455Files) {
                        if (!files.containsKey(fileName)) {
                            return false;
                        }
                    }
                } else {
                    for (String fileName : ThemeResources.theme355Files) {
                        if (!files.containsKey(fileName)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds one ThemeFileEntity for each entry directly under the given asset path, each tagged
     * with that path; an IOException from list leaves the result empty.
     */
    public ArrayList listThemeAssets(String from){
        ArrayList<ThemeFileEntity> themes=new ArrayList<>();
        AssetManager assets=getAssets();
        try {
            for (String fileName : assets.list(from)) {
                themes.add(new ThemeFileEntity(fileName, from));
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return themes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so InstallClickListener can send its event through the same tracker.
        tracker=((AppLockThemeApplication)getApplication()).getTracker();
        tracker.setScreenName("启动程序");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Without the lock app, only the install layout is shown, and the activity stays open so
        // the button can be pressed.
        if(!isPackageInstalled(this,"com.brivanix.app.lock.applock")){
            setContentView(R.layout.activity_check_app_lock);
            findViewById(R.id.activity_check_app_lock_install).setOnClickListener(new InstallClickListener(this));
        } else {
            if ( areThemeFilesPresent() )
            {
                Toast.makeText(this, R.string.theme_already_installed, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(this, R.string.loading_theme, Toast.LENGTH_SHORT).show();
                // The same folder names serve as asset paths here and as subfolder names in
                // areThemeFilesPresent, so both folders' entries go into one list.
                ArrayList alllist=new ArrayList<>();
                for(String from:ThemeResources.themeFolderNames) {
                    alllist.addAll(listThemeAssets(from));
                }
                Intent intent = new Intent(this, CopyService.class);
                intent.putParcelableArrayListExtra("ThemeFileEntityList", alllist);
                startService(intent);
            }
            // Both installed branches close at once and leave any copying to the service.
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example for the store page, ends the activity, so a later launch
        // runs the checks again.
        finish();
    }
}
