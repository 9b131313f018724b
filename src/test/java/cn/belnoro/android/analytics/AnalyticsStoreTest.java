/*
 * Checks that AnalyticsStore values survive into a new instance on the same application context.
 * It also checks that TaggedAnalyticsStore keeps login ids apart per tag and from the untagged
 * store. Types a store does not keep read back as null.
 */
package cn.belnoro.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesSavedThroughOneStoreAreReadByANewOne() {
        AnalyticsStore store = new AnalyticsStore(context);
        store.save(StoreType.LOGIN_ID, "player-1");
        store.save(StoreType.USER_TOKEN, "token-1");

        // A second instance is built, so the reads do not go through the object that saved the
        // values.
        AnalyticsStore again = new AnalyticsStore(context);
        assertEquals("player-1", again.get(StoreType.LOGIN_ID));
        assertEquals("token-1", again.get(StoreType.USER_TOKEN));
    }

    @Test
    public void aTaggedStoreKeepsItsLoginIdApart() {
        new AnalyticsStore(context).save(StoreType.LOGIN_ID, "untagged");
        new TaggedAnalyticsStore(context, "game").save(StoreType.LOGIN_ID, "tagged");

        assertEquals("untagged", new AnalyticsStore(context).get(StoreType.LOGIN_ID));
        assertEquals("tagged", new TaggedAnalyticsStore(context, "game").get(StoreType.LOGIN_ID));
        // A tag with nothing saved under it reads null, so the "game" value is not seen under
        // other tags.
        assertNull(new TaggedAnalyticsStore(context, "other").get(StoreType.LOGIN_ID));
    }

    @Test
    public void aTypeTheStoreDoesNotKeepIsNull() {
        TaggedAnalyticsStore tagged = new TaggedAnalyticsStore(context, "game");
        tagged.save(StoreType.RANDOM_ID, "random");

        // RANDOM_ID was saved, yet both getStore and get return null for a type this store does
        // not keep.
        assertNull(tagged.getStore(StoreType.RANDOM_ID));
        assertNull(tagged.get(StoreType.RANDOM_ID));
        assertNull(new AnalyticsStore(context).getStore(StoreType.IDENTIFY));
    }
}
