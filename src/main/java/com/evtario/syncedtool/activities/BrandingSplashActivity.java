/*
 * Shows a branding image, then opens ItemListActivity and finishes. onPostCreate loads the image
 * from the file AuthUtils supplies and schedules the redirect four seconds later, or at once if
 * there is no file; tapping the image moves the redirect to now. All scheduling goes through one
 * Handler and one Runnable, so only a single redirect is pending.
 */
package com.evtario.syncedtool.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.util.AuthUtils;

import java.io.File;

/*
 * Activity for showing Branding Splash image
 *
 */
public class BrandingSplashActivity extends BaseActivity {

    private static final String TAG = "BrandingSplashActivity";

    private static final int REDIRECT_DELAY_MILLIS = 4000;

    private ImageView mSplashImage;

    /**
     * Created with the activity on the main thread, so the redirect runs on the main looper.
     */
    Handler mRedirectHandler = new Handler();

    Runnable mRedirectRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(BrandingSplashActivity.this,
                    ItemListActivity.class);
            startActivity(intent);
            BrandingSplashActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_branding_splash);
        mSplashImage = findViewById(R.id.splash_image);
        mSplashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayedRedirect(0);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        File imageFile = AuthUtils.getSplashImageFile(this);
        if (imageFile != null) {
            // decodeFile returns null for an unreadable image; the view then shows nothing, but
            // the four-second wait still applies.
            Bitmap image = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            mSplashImage.setImageBitmap(image);
            delayedRedirect(REDIRECT_DELAY_MILLIS);
        } else {
            delayedRedirect(0);
        }
    }

    private void delayedRedirect(int msDelay) {
        // Removing the pending runnable first stops a tap during the wait from starting
        // ItemListActivity a second time.
        mRedirectHandler.removeCallbacks(mRedirectRunnable);
        mRedirectHandler.postDelayed(mRedirectRunnable, msDelay);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending redirect so a destroyed activity does not start ItemListActivity.
        mRedirectHandler.removeCallbacks(mRedirectRunnable);
        super.onDestroy();
    }

}
