/*
 * Fixed locations for the theme check: a hidden folder on external storage, its two theme
 * subfolders, and the files each subfolder must hold.
 */
package com.brivanix.localtheme100.applocktheme;

import android.os.Environment;

public class ThemeResources {
    public static final String themeDirectory= Environment.getExternalStorageDirectory().getAbsolutePath() + "/.AppLockTheme";
    public static final String [] theme455Files = new String[]{"theme_455_icon.jpg", "theme_455.zip"};
    public static final String [] theme355Files = new String[]{"theme_355_icon.jpg", "theme_355.zip"};
    /**
     * Index 0 is matched to theme455Files in areThemeFilesPresent, and any other name to
     * theme355Files.
     */
    public static final String [] themeFolderNames = new String [] {"pattern_theme_455", "num_theme_355"};
}
