/*
 * Binds a String store to the key loginID in whatever SharedPreferences the future yields.
 * AnalyticsStore and TaggedAnalyticsStore each keep their own login ID under this same key, in
 * separate files.
 */
package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * 登录用户ID存储类
 * 用于存储和管理用户的登录ID（键名 loginID）。
 * 继承自字符串类型主键继存类。
 */
public class LoginIdPref extends Store<String> {
    /**
     * 构造主键继存类实例
     * 
     * @param sharedPrefs 异步SharedPreferences实例，用于存储数据
     */
    public LoginIdPref(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "loginID");
    }
}
