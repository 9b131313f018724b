package com.misarel.config;

import android.text.TextUtils;

import com.misarel.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library's configuration, read from its persisted settings at init.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private volatile List<String> hotfixFunctions = new ArrayList<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * "hotfix_functions" holds the watched hot-fix functions, comma separated; none turns the
     * hot-fix hooks off.
     */
    public void init() {
        String functions = ConfigUtils.getString("hotfix_functions", "");
        hotfixFunctions = TextUtils.isEmpty(functions) ? new ArrayList<>() : Arrays.asList(functions.split(","));
    }

    public List<String> getHotfixFunctions() {
        return hotfixFunctions;
    }
}
