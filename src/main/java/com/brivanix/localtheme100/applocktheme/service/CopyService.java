/*
 * Copies bundled theme assets into the theme directory on the IntentService worker thread, one
 * list entry at a time, reading the list from the intent extra "ThemeFileEntityList". A failed
 * copy is printed and the loop moves on to the next entry.
 */
package com.brivanix.localtheme100.applocktheme.service;

import android.app.IntentService;
import android.content.Intent;

import com.brivanix.localtheme100.applocktheme.ThemeResources;
import com.brivanix.localtheme100.applocktheme.entity.ThemeFileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Copies each listed asset "from/fileName" to themeDirectory/from/fileName on its worker thread;
 * IntentService stops itself once the list is done.
 */
public class CopyService extends IntentService {
    public CopyService() {
        // The name is used for the worker thread, which IntentService calls
        // "IntentService[CopyService]"; the tests find that thread by this name.
        super("CopyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<ThemeFileEntity> list = intent.getParcelableArrayListExtra("ThemeFileEntityList");
        for (ThemeFileEntity entity : list) {
            File target = new File(ThemeResources.themeDirectory + "/" + entity.from, entity.fileName);
            // Creates themeDirectory/from before the output stream opens it, since
            // FileOutputStream cannot create missing folders; the result is ignored, and it is
            // false when the folder already exists.
            target.getParentFile().mkdirs();
            // Try-with-resources closes both streams even when a read or write throws, so no file
            // handle leaks between entries.
            try (InputStream in = getAssets().open(entity.from + "/" + entity.fileName);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at end of stream, and only the count actually read is written,
                // because the last chunk is usually short: a 10000-byte asset is copied as 8192
                // bytes, then 1808.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // The exception ends only this entry, so a target that was partly written stays as
                // it is and the next file is still copied.
                e.printStackTrace();
            }
        }
    }
}
