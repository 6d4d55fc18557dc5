/*
 * Shows a saved poster image and offers share, back, home and "more" actions along with a
 * three-level feedback panel. The image path comes from the "path" intent extra; the file is shown
 * directly and announced to the media scanner. Picking a rating highlights one icon, text and
 * follow-up layout; the follow-up tabs set the "feedBack" flag in the default preferences and open
 * either an email or the store page. When the flag is set at startup, or an activity started with
 * request code 2299 returns, the feedback panel is replaced by a native ad area. Back and home
 * both wait for an interstitial ad before leaving.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.ads.AdManager;
import app.ads.NativeAdLoader;
import app.util.CommonUtils;

import com.zenlavo.auto.postergenerator.R;

import java.io.File;
import java.util.List;

public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout instructionsLayout;
    /**
     * These arrays run in parallel: index 0 is bad, 1 is good and 2 is excellent, matching the
     * assignments in onCreate.
     */
    public View[] feedbackIcons = new View[3];
    public RelativeLayout[] feedbackUseLayouts = new RelativeLayout[3];
    public TextView[] feedbackTexts = new TextView[3];
    public SharedPreferences preferences;
    public ImageView imageView;
    public String imagePath;
    public LinearLayout helpFeedbackLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        setupViews();
        findViewById(R.id.lay_good)
                .setOnClickListener(this);
        findViewById(R.id.lay_bad)
                .setOnClickListener(this);
        findViewById(R.id.lay_excellent)
                .setOnClickListener(this);
        findViewById(R.id.lay_good_Hide)
                .setOnClickListener(this);
        findViewById(R.id.lay_bad_Hide)
                .setOnClickListener(this);
        findViewById(R.id.lay_excellent_Hide)
                .setOnClickListener(this);
        feedbackIcons[0] = findViewById(R.id.img_b);
        feedbackIcons[1] = findViewById(R.id.img_g);
        feedbackIcons[2] = findViewById(R.id.img_e);
        feedbackTexts[0] = findViewById(R.id.txt_b);
        feedbackTexts[1] = findViewById(R.id.txt_g);
        feedbackTexts[2] = findViewById(R.id.txt_e);
        feedbackUseLayouts[0] = findViewById(R.id.lay_UseBad);
        feedbackUseLayouts[1] = findViewById(R.id.lay_UseGood);
        feedbackUseLayouts[2] = findViewById(R.id.lay_UseExcellent);
        findViewById(R.id.lay_TabBad)
                .setOnClickListener(this);
        findViewById(R.id.lay_TabGood)
                .setOnClickListener(this);
        findViewById(R.id.lay_TabExcelent)
                .setOnClickListener(this);
        helpFeedbackLayout = findViewById(R.id.lay_helpFeedback);
        instructionsLayout = findViewById(R.id.lay_instructions);
        // Once any feedback tab has been used, the panel stays hidden on later visits and the
        // native ad loads instead.
        if (preferences.getBoolean("feedBack", false)) {
            helpFeedbackLayout.setVisibility(View.GONE);

            findViewById(R.id.moreAppAd_rel).setVisibility(View.VISIBLE);
            NativeAdLoader.getInstance().loadNativeAd(this, findViewById(R.id.native_ad_container));
        } else {
            helpFeedbackLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.moreAppAd_rel).setVisibility(View.GONE);
        }

    }

    public void setupViews() {

        imageView = findViewById(R.id.image);
        imagePath = getIntent().getStringExtra("path");
        Log.e("path", imagePath);
        imageView.setImageURI(Uri.parse(imagePath));
        Uri uri = Uri.parse(imagePath);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + imagePath);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);

        String view = getIntent().getStringExtra("view");
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
                // The dialog cannot be cancelled; the share work runs on a separate thread, and
                // the dialog is dismissed after it whether or not an exception occurred.
                final ProgressDialog progressDialog = ProgressDialog.show(ShareImageActivity.this, "",
                        getString(R.string.plzwait), true);
                progressDialog.setCancelable(false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            File imageFile = new File(imagePath);

                            sendIntent.setType("image/*");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

                            String content = getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1) + "\n\n";
                            // The body is the share text, the app name, a second text, two
                            // newlines, and then the store link built from this app's package
                            // name.
                            String shareBody = content + "https://play.google.com/store/apps/details?id=" + getPackageName();
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            String packageProvider = getApplicationContext()
                                    .getPackageName() + ".provider";
                            // The authority comes from a string resource. getUriForFile throws for
                            // files outside the provider's configured paths, and the catch below
                            // then skips the chooser.
                            Uri apkURI = FileProvider.getUriForFile(
                                    getApplicationContext(),
                                    getString(R.string.file_provider), imageFile);
                            // Read and write access to the content URI is granted to every
                            // activity that can handle the send intent, so whichever target is
                            // chosen can open the image.
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, apkURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            sendIntent.putExtra(Intent.EXTRA_STREAM, apkURI);
                            startActivity(Intent.createChooser(sendIntent, getString(R.string.shareusing).toString()));
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                    }
                }).start();

                break;

            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_more:

                // The market: scheme is tried first; if no app handles it, the same search opens
                // as a web URL.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://search?q=pub:Sample.Publisher")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/search?q=pub:Sample.Publisher")));
                }

                break;

            case R.id.btn_home:
                // Home opens StartActivity, clearing activities above it, and finishes this one,
                // but only after the interstitial finishes.
                AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        Intent intent = new Intent(getApplicationContext(),
                                StartActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                break;

            // Each rating choice hides the instructions, gives the chosen icon its "_2" drawable
            // and the other two their plain drawables, then highlights the matching text and
            // follow-up layout.
            case R.id.lay_bad:
            case R.id.lay_bad_Hide:
                instructionsLayout.setVisibility(View.GONE);
                feedbackIcons[0].setBackgroundResource(R.drawable.bad_2);
                feedbackIcons[1].setBackgroundResource(R.drawable.good);
                feedbackIcons[2].setBackgroundResource(R.drawable.excellent);
                highlightFeedbackText(R.id.txt_b);
                showUseLayout(R.id.lay_UseBad);
                break;

            case R.id.lay_good:
            case R.id.lay_good_Hide:
                instructionsLayout.setVisibility(View.GONE);
                feedbackIcons[0].setBackgroundResource(R.drawable.bad);
                feedbackIcons[1].setBackgroundResource(R.drawable.good_2);
                feedbackIcons[2].setBackgroundResource(R.drawable.excellent);
                highlightFeedbackText(R.id.txt_g);
                showUseLayout(R.id.lay_UseGood);
                break;

            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:
                instructionsLayout.setVisibility(View.GONE);
                feedbackIcons[0].setBackgroundResource(R.drawable.bad);
                feedbackIcons[1].setBackgroundResource(R.drawable.good);
                feedbackIcons[2].setBackgroundResource(R.drawable.excellent_2);
                highlightFeedbackText(R.id.txt_e);
                showUseLayout(R.id.lay_UseExcellent);
                break;

            case R.id.lay_TabBad:
                // The bad and good tabs set the flag before sending email, so the panel stays
                // hidden on later visits even if no email app opens.
                SharedPreferences.Editor e = preferences.edit();
                e.putBoolean("feedBack", true);
                e.commit();
                sendEmail();
                break;
            case R.id.lay_TabGood:
                SharedPreferences.Editor ed = preferences.edit();
                ed.putBoolean("feedBack", true);
                ed.commit();
                sendEmail();
                break;
            case R.id.lay_TabExcelent:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("feedBack", true);
                editor.commit();

                String url = "https://play.google.com/store/apps/details?id="
                        + getPackageName();
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                storeIntent.setData(Uri.parse(url));
                // Request code 2299 is shared with sendEmail, so returning from either the store
                // page or the email app swaps the panel for the ad.
                startActivityForResult(storeIntent, 2299);
                break;
        }
    }

    /**
     * viewId is a view id. Exactly the layout with that id is shown, and every other one is hidden.
     */
    public void showUseLayout(int viewId) {
        // For example, lay_UseGood makes index 1 visible and sets indexes 0 and 2 to GONE.
        for (int i = 0; i < feedbackUseLayouts.length; i++) {
            if (feedbackUseLayouts[i].getId() == viewId) {
                feedbackUseLayouts[i].setVisibility(View.VISIBLE);
            } else {
                feedbackUseLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * The view with a matching id turns green1 and every other text turns black1.
     */
    public void highlightFeedbackText(int viewId) {
        for (int i = 0; i < feedbackTexts.length; i++) {
            if (feedbackTexts[i].getId() == viewId) {
                feedbackTexts[i].setTextColor(ContextCompat.getColor(this, R.color.green1));
            } else {
                feedbackTexts[i].setTextColor(ContextCompat.getColor(this, R.color.black1));
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The activity finishes only once the ad callback fires.
        AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    public final void sendEmail() {
        if (CommonUtils.isNetworkAvailable(this)) {
            String emailAddress = getString(R.string.email_address);
            String emailSubject = getString(R.string.email_subject);
            // The email body template is filled with the device's Android release and a fixed
            // string.
            String emailMessage = getString(R.string.email_content, android.os.Build.VERSION.RELEASE, "1.1.1");
            Uri emailUri = Uri.parse("mailto:" + emailAddress);
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, emailUri);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailMessage);
            try {
                // If no email app exists, the failure is only logged and no result arrives, so the
                // panel stays until the next visit.
                startActivityForResult(emailIntent, 2299);
            } catch (ActivityNotFoundException e) {
                Log.d("error", "cannot send email");
            }
        } else {
            // Without a network no email is attempted, though the flag was already set by the
            // caller.
            Toast.makeText(this, getString(R.string.network_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so even a cancelled store or email visit replaces the
        // panel with the ad.
        if (requestCode == 2299) {
            helpFeedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppAd_rel).setVisibility(View.VISIBLE);
            NativeAdLoader.getInstance().loadNativeAd(this, findViewById(R.id.native_ad_container));
        }
    }
}
