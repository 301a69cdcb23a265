/*
 * Shows a rewarded ad as soon as the screen opens and, once the reward is earned, records the
 * current time in the "my_preference" store and closes. onCreate sets up the toolbar and calls
 * loadAd; the load callback keeps the ad and calls showAd, whose reward listener calls removeAds
 * and then finish. A failed load shows a toast and leaves the screen open with no ad.
 */
package apps.android.books.comicx.comicbooks;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Date;
import java.util.Objects;

public class RemoveAdsActivity extends AppCompatActivity
{
   /**
    * Set by a successful load and cleared on failure; showAd does nothing while it is null.
    */
   private RewardedAd rewardedAd;

   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_remove_ads);
      Toolbar toolbar = findViewById(R.id.tool_bar3);
      setSupportActionBar(toolbar);
      Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.watch_ad_dialog_title));
      toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
      toolbar.setNavigationOnClickListener(view -> onBackPressed());
      loadAd();
   }

   public void loadAd()
   {
      // The ad plays straight from the load callback, with no separate step before it is shown.
      RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new RewardedAdLoadCallback()
      {
         @Override
         public void onAdLoaded(@NonNull RewardedAd ad)
         {
            rewardedAd = ad;
            super.onAdLoaded(ad);
            showAd();
         }

         @Override
         public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
         {
            Toast.makeText(RemoveAdsActivity.this, getResources().getString(R.string.ads_failed_load), Toast.LENGTH_SHORT).show();
            rewardedAd = null;
            super.onAdFailedToLoad(loadAdError);
         }
      });
   }

   public void showAd()
   {
      if (rewardedAd != null)
      {
         rewardedAd.show(this, item ->
         {
            Toast.makeText(RemoveAdsActivity.this, getResources().getString(R.string.ads_have_been_disabled), Toast.LENGTH_SHORT).show();
            removeAds();
            finish();
         });
      }
   }

   public void removeAds()
   {
      SharedPreferences.Editor editor = getSharedPreferences("my_preference", MODE_PRIVATE).edit();
      // Milliseconds since the epoch at the moment the reward is granted, stored under
      // "ExpiredDate".
      long mTimestamp = new Date().getTime();
      editor.putLong("ExpiredDate", mTimestamp);
      editor.apply();
   }
}
