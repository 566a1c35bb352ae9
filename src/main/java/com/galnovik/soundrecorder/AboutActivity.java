/*
 * Shows an about screen that checks once, at creation, whether a fixed app package is on the
 * device and labels its button to open or install it. Clicks on that button and on the share
 * button go through one shared listener that dispatches by view id, while the back layout simply
 * finishes. installOrOpen relies on the flag onCreate stores, so it must not run before onCreate.
 * Most launches go through safeStartActivity, which drops missing-handler and permission failures
 * instead of crashing.
 */
package com.galnovik.soundrecorder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * About screen with three actions: open or install the com.galnovik.mobile package, share a text
 * message, and go back by finishing.
 */
public class AboutActivity extends Activity{
    
    private Button mDownloadbutton;
    private Button mSharebutton; 
    private ImageView mBackImageView;
    private RelativeLayout mBack_layout;
    
    /**
     * Set only in onCreate and never refreshed, so installing or removing the package while this
     * screen is open leaves both the button label and the installOrOpen branch stale until the
     * activity is recreated.
     */
    private boolean mGeakOsInstalled;
    
    /**
     * Shared by the install/open text view and the share button; a click from any other id falls
     * through both branches and does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if (v.getId() == R.id.install_or_open_geakos) {
                installOrOpen();
            } else if(v.getId()==R.id.share){
                share();
            }
        }
    };


    private void share() {
        Log.e("share", "...");
        // Plain-text send wrapped in a chooser, so the user picks a target each time; if no app
        // accepts it, safeStartActivity swallows the failure and nothing appears.
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_geak_os_message));
        safeStartActivity(this,Intent.createChooser(intent,
                getString(R.string.about_share)));

    }
    /**
     * Returns true only when getApplicationInfo finds the package; a null or empty name returns
     * false without querying. Because of GET_UNINSTALLED_PACKAGES, a package removed with its data
     * kept also counts, so true does not promise a launch intent.
     */
    public static boolean isAppExsit(Context context, String uri) {
        if (uri != null && uri.length() != 0) {
            try {
                PackageManager packageManager = context.getPackageManager();
                packageManager.getApplicationInfo(uri,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    private void installOrOpen() {

        if (mGeakOsInstalled) {

            Intent intent = getPackageManager().getLaunchIntentForPackage("com.galnovik.mobile");
            // A package with no launcher entry, or uninstalled with its data kept, has no intent.
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                safeStartActivity(this,intent);
                // Reached only after a launch attempt; when no launch intent exists nothing
                // happens and the screen stays open.
                finish();
            }
        } else {

        	try {
                boolean isExsit=isAppExsit(this, "com.android.vending");
                if (isExsit) {
                    Log.e("222","...");
                    // setPackage binds this URI to the store package, so only that app may handle
                    // it.
                    Uri uri = Uri.parse("market://details?id=com.galnovik.mobile");
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    intent.setPackage("com.android.vending");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Called directly rather than through safeStartActivity, so a failure here
                    // reaches the catch below, which falls back to the web page.
                    startActivity(intent);
                }else {
                    Log.e("app.vendor.example","...");
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri
                            .parse("http://app.vendor.example"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    safeStartActivity(this,intent);
                }
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri
                        .parse("http://app.vendor.example"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                safeStartActivity(this,intent);
            }
        }
    }
    
    /**
     * Swallows ActivityNotFoundException and SecurityException, so callers get no signal that the
     * launch failed; other exceptions still propagate.
     */
    public static void safeStartActivity(Context from, Intent intent) {
        try {
            from.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return;
        } catch (SecurityException e) {
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_view);
        
        TextView textview = (TextView) findViewById(R.id.install_or_open_geakos);
        textview.setOnClickListener(mOnClickListener);
        mGeakOsInstalled = isAppExsit(this, "com.galnovik.mobile");
        if (mGeakOsInstalled) {
            textview.setText(R.string.about_open_geakos);
        } else {            
            textview.setText(R.string.about_install_geakos);
        }
        
        findViewById(R.id.share).setOnClickListener(mOnClickListener);
        mBack_layout=(RelativeLayout)findViewById(R.id.mback_layout);
        mBack_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
    }
    
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


}
