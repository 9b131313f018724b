/*
 * Groups the per-key stores of one SharedPreferences file named com.gravityengine.analyse.
 * initStores builds each store over the same sharedPrefs future, and getStore maps a StoreType to
 * the matching store. Each store writes its own key in that single file, so they share the file
 * without overwriting one another.
 */
package cn.belnoro.android.analytics;

import android.content.Context;

/**
 * SDK存储实现类
 * <p>
 * 管理SDK的持久化数据存储，底层使用SharedPreferences。
 * <p>
 * 主要存储功能：
 * - 登录ID存储
 * - 随机ID存储
 * - 最后安装存储
 * - 设备ID存储
 * - 用户Token存储
 * - 客户端ID存储
 * - 设备信息上报成功标记存储
 * - IMEI存储
 * - OAID存储
 */
public class AnalyticsStore extends BaseAnalyticsStore {
    /** 随机ID存储 */
    private RandomIdStore randomIdStore;
    /** 登录ID存储 */
    private LoginIdPref loginIdStore;
    /** 最后安装存储 */
    private LastInstallStore lastInstallStore;
    /** 设备ID存储 */
    private DeviceIdStore deviceIdStore;
    /** 用户Token存储 */
    private UserTokenStore userTokenStore;
    /** 客户端ID存储 */
    private ClientIdStore clientIdStore;
    /** 设备信息上报成功标记存储 */
    private DeviceInfoUploadSuccessStore deviceInfoUploadSuccessStore;
    /** IMEI存储 */
    private ImeiStore imeiStore;
    /** OAID存储 */
    private OaidStore oaidStore;
    
    /**
     * 构造存储实例
     * <p>
     * 基于应用上下文初始化SDK存储实现。
     * 
     * @param context 应用上下文
     */
    public AnalyticsStore(Context context) {
        // 调用父类构造函数，使用com.gravityengine.analyse作为SharedPreferences名称
        super(context, "com.gravityengine.analyse");
    }

    /**
     * The store fields stay null until this method runs, so getStore returns null for every type
     * if it is called first.
     */
    @Override
    protected void initStores() {
        // 初始化各存储继存类实例，使用异步SharedPreferences
        randomIdStore = new RandomIdStore(sharedPrefs);
        loginIdStore = new LoginIdPref(sharedPrefs);
        lastInstallStore = new LastInstallStore(sharedPrefs);
        deviceIdStore = new DeviceIdStore(sharedPrefs);
        userTokenStore = new UserTokenStore(sharedPrefs);
        clientIdStore = new ClientIdStore(sharedPrefs);
        deviceInfoUploadSuccessStore = new DeviceInfoUploadSuccessStore(sharedPrefs);
        imeiStore = new ImeiStore(sharedPrefs);
        oaidStore = new OaidStore(sharedPrefs);
    }

    /**
     * The cast is unchecked, so the caller's T must match the store's value type. For example,
     * LOGIN_ID yields LoginIdPref, a Store<String>. Types handled only by TaggedAnalyticsStore,
     * such as IDENTIFY or ENABLE, match no case and return null.
     */
    @Override
    protected <T> Store<T> getStore(StoreType storeType) {
        // 根据存储类型返回对应的主键存储子类
        switch (storeType) {
            case LOGIN_ID:
                return (Store<T>) loginIdStore;
            case RANDOM_ID:
                return (Store<T>) randomIdStore;
            case LAST_INSTALL:
                return (Store<T>) lastInstallStore;
            case DEVICE_ID:
                return (Store<T>) deviceIdStore;
            case USER_TOKEN:
                return (Store<T>) userTokenStore;
            case CLIENT_ID:
                return (Store<T>) clientIdStore;
            case DEVICE_INFO_UPLOAD_SUCCESS:
                return (Store<T>) deviceInfoUploadSuccessStore;
            case IMEI:
                return (Store<T>) imeiStore;
            case OAID:
                return (Store<T>) oaidStore;
        }
        // 未知存储类型返回null
        return null;
    }
}
