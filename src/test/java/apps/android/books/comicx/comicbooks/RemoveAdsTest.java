/*
 * Exercises both ad-removal screens under Robolectric. The rewarded-ad test runs RemoveAdsActivity
 * once online and once offline. The purchase test calls PurchaseHelper.onPurchasesUpdated directly
 * with Purchase and BillingResult objects built in the test. Shared preferences last for the whole
 * test method, so each phase clears them before the next one checks them.
 */
package apps.android.books.comicx.comicbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The two screens that remove ads, started as the host starts them. */
@RunWith(AndroidJUnit4.class)
public class RemoveAdsTest {

    @Test
    public void rewardedAdDisablesAdsOnlyWhenItLoads() {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);

        RemoveAdsActivity rewarded = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        // RewardedAd.load posts its outcome to the main looper, so the toast and expiry date only
        // exist after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.ads_have_been_disabled), ShadowToast.getTextOfLatestToast());
        assertTrue(preferences.getLong("ExpiredDate", 0) > 0);
        assertTrue(rewarded.isFinishing());

        // Clearing removes the expiry date written by the first run, so the offline run's check
        // cannot pass on leftover state.
        preferences.edit().clear().commit();
        // Setting a null active network makes RewardedAd.load report onAdFailedToLoad instead of
        // loading an ad.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RemoveAdsActivity offline = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.ads_failed_load), ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.contains("ExpiredDate"));
        // A failed load leaves the screen open and writes no expiry date.
        assertFalse(offline.isFinishing());
    }

    /**
     * The Billing library reads purchaseState from this JSON. A raw 0 maps to PURCHASED and a raw
     * 4 maps to PENDING, which the pending-toast check below relies on.
     */
    private static Purchase purchase(int state, boolean acknowledged) throws JSONException {
        return new Purchase("{\"productId\":\"comic.x_remove_ads_007\",\"purchaseToken\":\"token\",\"purchaseState\":"
                + state + ",\"acknowledged\":" + acknowledged + "}", "signature");
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Test
    public void purchaseHelperUnlocksOnlyPurchases() throws JSONException {
        PurchaseHelper helper = Robolectric.buildActivity(PurchaseHelper.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences preferences = helper.getSharedPreferences("preference2_remove_ads", Context.MODE_PRIVATE);
        assertFalse(preferences.contains("NoAdsUnlocked_key"));

        // An already acknowledged purchase still unlocks, but no next activity is started.
        helper.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase(0, true)));
        assertTrue(preferences.getBoolean("NoAdsUnlocked_key", false));
        assertNull(shadowOf(helper).getNextStartedActivity());

        preferences.edit().clear().commit();
        helper.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase(0, false)));
        // Idling lets work posted to the main looper run before the started activity and toast are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getBoolean("NoAdsUnlocked_key", false));
        Intent main = shadowOf(helper).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());

        preferences.edit().clear().commit();
        // A pending purchase shows a toast and must not write the unlock key.
        helper.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase(4, false)));
        assertEquals("Purchase is pending", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.contains("NoAdsUnlocked_key"));

        // A cancel arrives with a null purchase list, and the helper must handle that without
        // unlocking.
        helper.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertEquals("Purchase canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.contains("NoAdsUnlocked_key"));
    }
}
