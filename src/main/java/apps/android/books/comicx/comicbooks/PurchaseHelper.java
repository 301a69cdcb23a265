/*
 * Sells one in-app product that removes ads, and records the unlock as a true "NoAdsUnlocked_key"
 * in the "preference2_remove_ads" preferences. onCreate connects a BillingClient that reports
 * purchase updates to this activity. Once setup succeeds, it restores the flag from existing
 * purchases and fetches the product details, which start the purchase dialog straight away.
 * Results come back through onPurchasesUpdated to handlePurchase, which sets the flag and
 * acknowledges any new purchase; after acknowledgement it returns to MainActivity. onDestroy ends
 * the connection.
 */
package apps.android.books.comicx.comicbooks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

public class PurchaseHelper extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * This is the product id used both to query details and to pick the product to buy; it must
     * match the INAPP product id in the store.
     */
    private static final String PREMIUM_COMIC = "comic.x_remove_ads_007";
    /**
     * Created in onCreate and used by the setup callback, by handlePurchase for acknowledgement,
     * and by onDestroy.
     */
    BillingClient bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_helper);
        Toolbar toolbar = findViewById(R.id.tool_bar_settings);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.watch_ad_dialog_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Enabling pending purchases lets purchases arrive in the PENDING state, which
        // handlePurchase reports with a toast.
        bill = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        bill.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any setup code other than OK, nothing is queried and no dialog opens; the
                // disconnect callback is empty, so the connection is not retried.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    final QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(
                                            ImmutableList.of(
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId(PREMIUM_COMIC)
                                                            .setProductType(BillingClient.ProductType.INAPP)
                                                            .build()))
                                    .build();
                    // Both queries are asynchronous and start back to back, so their callbacks may
                    // arrive in either order.
                    queryPurchase(bill);
                    bill.queryProductDetailsAsync(queryProductDetailsParams, (billingResult1, productDetailsList) -> {
                        // If the product list is empty, or no entry has the matching id, no
                        // purchase dialog is launched.
                        for (ProductDetails productDetails : productDetailsList) {
                            if (PREMIUM_COMIC.equals(productDetails.getProductId())) {
                                // Launch billing flow
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .build()
                                        );

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();
                                // The outcome of this flow is delivered to onPurchasesUpdated, not
                                // returned here.
                                bill.launchBillingFlow(PurchaseHelper.this, billingFlowParams);
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchase(BillingClient bill) {
        // Query for existing purchases
        bill.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    for (Purchase purchase : purchases) {
                        // On this path, only purchases that are both PURCHASED and already
                        // acknowledged restore the flag; the flag is only ever set to true, never
                        // cleared.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (purchase.isAcknowledged()) {
                                SharedPreferences.Editor editor = getSharedPreferences("preference2_remove_ads", MODE_PRIVATE).edit();
                                editor.putBoolean("NoAdsUnlocked_key", true);
                                editor.apply();
                            }
                        }
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A null list with OK is skipped; error codes other than USER_CANCELED produce no
        // feedback.
        if (list != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, "Purchase canceled", Toast.LENGTH_SHORT).show();
        }
    }

    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // The flag is written before acknowledgement is requested, so the unlock is stored
            // whatever the acknowledgement result.
            SharedPreferences.Editor editor = getSharedPreferences("preference2_remove_ads", MODE_PRIVATE).edit();
            editor.putBoolean("NoAdsUnlocked_key", true);
            editor.apply();

            // Purchases that are already acknowledged set the flag but do not navigate away.
            if (!purchase.isAcknowledged()) {

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // This runs for any result code. CLEAR_TOP with SINGLE_TOP reuses an existing
                // MainActivity in the task and finishes the activities above it, including this
                // one.
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
                    Intent i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    Toast.makeText(this, "Purchase successful", Toast.LENGTH_SHORT).show();
                };
                bill.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Toast.makeText(this, "Purchase is pending", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the exit uses the slide-out animation instead of the default
        // one.
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing connection opened in onCreate.
        bill.endConnection();
    }
}
