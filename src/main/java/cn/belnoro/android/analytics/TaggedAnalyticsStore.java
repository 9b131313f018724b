/*
 * Works like AnalyticsStore, but for a single tag. The file name gets an underscore and the tag
 * appended, so each tag has its own SharedPreferences file holding its own login ID, identity,
 * super properties, opt-out, enable, pause and set-once state. initStores builds every store over
 * that tagged file, and getStore maps a StoreType to the matching store.
 */
package cn.belnoro.android.analytics;

import android.content.Context;

/**
 * 标签化SDK存储实现类
 * <p>
 * 针对特定标签实现SDK存储空间管理，存储名称带有标签后缀。
 * 包含登录ID、标识、超级属性、功能开关等带标签的持久化数据。
 */
public class TaggedAnalyticsStore extends BaseAnalyticsStore {
    /** 登录ID存储 - 带标签版本 */
    private LoginIdPref loginIdStore;
    /** 标识存储 - 带标签版本 */
    private IdentifyStore identifyStore;
    /** 超级属性存储 - 带标签版本 */
    private SuperPropertiesStore superPropertiesStore;
    /** 退出统计状态存储 - 带标签版本 */
    private OptOutStore optOutStore;
    /** SDK开关存储 - 带标签版本 */
    private EnableStore enableStore;
    /** 上报暂停状态存储 - 带标签版本 */
    private PausePostStore pausePostStore;
    /** setOnce 属性处理状态存储 - 带标签版本 */
    private ProfileSetOnceStore profileSetOnceStore;

    /**
     * 构造标签化存储实例
     * <p>
     * 基于应用上下文和标签初始化标签化存储实现。
     * 
     * @param context 应用上下文
     * @param tag 存储标签
     */
    public TaggedAnalyticsStore(Context context, String tag) {
        // 调用父类构造函数，使用带标签的SharedPreferences名称
        super(context, "com.gravityengine.analyse_" + tag);
    }

    /**
     * With tag abc, every store here reads and writes com.gravityengine.analyse_abc. This tag's
     * loginID value therefore never mixes with the untagged file or with another tag's file.
     */
    @Override
    protected void initStores() {
        // 初始化带标签的存储继存类实例，使用标签化SharedPreferences
        loginIdStore = new LoginIdPref(sharedPrefs);
        identifyStore = new IdentifyStore(sharedPrefs);
        superPropertiesStore = new SuperPropertiesStore(sharedPrefs);
        optOutStore = new OptOutStore(sharedPrefs);
        enableStore = new EnableStore(sharedPrefs);
        pausePostStore = new PausePostStore(sharedPrefs);
        profileSetOnceStore = new ProfileSetOnceStore(sharedPrefs);
    }

    /**
     * Returns null for untagged-only types such as DEVICE_ID or OAID, and for every type before
     * initStores has run. The unchecked cast means the caller's T must match the store's value
     * type.
     */
    @Override
    protected <T> Store<T> getStore(StoreType storeType) {
        // 根据存储类型返回对应的带标签主键存储子类
        switch (storeType) {
            case LOGIN_ID:
                return (Store<T>) loginIdStore;
            case IDENTIFY:
                return (Store<T>) identifyStore;
            case SUPER_PROPERTIES:
                return (Store<T>) superPropertiesStore;
            case OPT_OUT:
                return (Store<T>) optOutStore;
            case ENABLE:
                return (Store<T>) enableStore;
            case PAUSE_POST:
                return (Store<T>) pausePostStore;
            case PROFILE_SET_ONCE_PROCEED:
                return (Store<T>) profileSetOnceStore;
        }
        // 未知存储类型返回null
        return null;
    }
}
