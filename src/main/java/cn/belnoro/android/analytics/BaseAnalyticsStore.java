package cn.belnoro.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Base of the analytics stores: loads the named preferences file in the background, lets the
 * subclass build its stores over it (initStores), and saves/reads values by StoreType. A type the
 * subclass does not serve reads as null and is not saved.
 */
public abstract class BaseAnalyticsStore {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "analytics-prefs");
        thread.setDaemon(true);
        return thread;
    });

    protected final Future<SharedPreferences> sharedPrefs;

    protected BaseAnalyticsStore(Context context, String name) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sharedPrefs = LOADER.submit(() -> app.getSharedPreferences(name, Context.MODE_PRIVATE));
        initStores();
    }

    protected abstract void initStores();

    protected abstract <T> Store<T> getStore(StoreType storeType);

    public <T> T get(StoreType storeType) {
        Store<T> store = getStore(storeType);
        return store == null ? null : store.get();
    }

    public <T> void save(StoreType storeType, T value) {
        Store<T> store = getStore(storeType);
        if (store != null) {
            store.put(value);
        }
    }
}
