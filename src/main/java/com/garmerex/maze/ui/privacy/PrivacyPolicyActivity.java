/*
 * Gates the first launch behind a screen with links to the privacy policy and terms. Acceptance is
 * stored in shared preferences. On later launches onCreate forwards straight to MainActivity and
 * finishes before any layout is set. The accept button stores the flag, opens MainActivity and
 * finishes, so back from the main screen does not return here.
 */
package com.garmerex.maze.ui.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.Config;
import com.garmerex.maze.R;
import com.garmerex.maze.ui.BaseActivity;
import com.garmerex.maze.ui.main.MainActivity;

public class PrivacyPolicyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        super.onCreate(savedInstanceState);

        // The preference file and key share one name. The default false means the screen shows
        // until acceptance is stored.
        if (getSharedPreferences("isPolicyAdopted", Context.MODE_PRIVATE).getBoolean("isPolicyAdopted", false)) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing and returning here skips window setup and setContentView for a screen that
            // is never shown.
            finish();
            return;
        }

        // Must come before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_privacy_policy);

        initInterface();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets the full-screen flags again each time the screen returns to the foreground.
        fullScreencall();
    }

    public void fullScreencall() {
        // On API 12 to 18 the navigation and status bars are hidden; on 19 and up navigation hides
        // in sticky immersive mode; API 11 and lower get no change.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void initInterface()
    {
        initText();
        initButtonAccept();
        initButtonPolicy();
    }

    private void initText()
    {
        TextView centerText = findViewById(R.id.centerText);

        String enjoyStr = getResources().getString(R.string.enjoy);
        String policyStr = getResources().getString(R.string.epolicy);
        String andStr = getResources().getString(R.string.and);
        String termsStr = getResources().getString(R.string.terms);

        // Builds one paragraph with two links whose addresses are positional placeholders: %1$s
        // gets the policy URL and %2$s the terms URL. The resource texts become part of the format
        // pattern, so they must not contain a percent sign.
        String formatTextStr = "<html><p>" + enjoyStr + " <a href=\"%1$s\">" + policyStr.toLowerCase()
                + "</a> " + andStr + " <a href=\"%2$s\">" + termsStr
                + "</a>.</p></html>";
        formatTextStr = String.format(formatTextStr, Config.PRIVACY_POLICY_URL, Config.TERMS_OF_SERVICE_URL);

        Log.v("lol", "formatTextStr : " + formatTextStr);
        // Html.fromHtml turns the anchors into link spans that the movement method below can act
        // on.
        centerText.setText(Html.fromHtml(formatTextStr));
        centerText.setMovementMethod(LinkMovementMethod.getInstance()); // гиперссылки
    }

    private void initButtonPolicy()
    {
        ConstraintLayout buttonPolicy = findViewById(R.id.buttonPolicy);
        // Invisible views keep their layout space but take no taps, so this listener only fires if
        // the button is made visible again.
        buttonPolicy.setVisibility(View.INVISIBLE);
        buttonPolicy.setOnClickListener(v -> {

            getAudioManager().soundClick();

            Uri uri = Uri.parse(Config.PRIVACY_POLICY_URL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // If no app can open the URL the tap does nothing, instead of startActivity throwing.
            if (intent.resolveActivity(getPackageManager()) != null)
                startActivity(intent);
        });
    }

    private void initButtonAccept()
    {
        ConstraintLayout buttonAccept = findViewById(R.id.buttonAccept);
        buttonAccept.setOnClickListener(v -> {

            getAudioManager().soundClick();
            // Stored before leaving, so the next launch skips this screen. apply writes in the
            // background but updates the in-memory value at once.
            savePolicyAdopted();
            Intent intent = new Intent(PrivacyPolicyActivity.this, MainActivity.class);
            startActivity(intent);
            // Removes this screen from the task, so back from MainActivity does not show it again.
            finish();
        });
    }

    private void savePolicyAdopted()
    {
        android.content.SharedPreferences prefs = getSharedPreferences("isPolicyAdopted", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("isPolicyAdopted", true).apply();
    }
}
