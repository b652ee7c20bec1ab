/*
 * Displays the hosted privacy policy page in a WebView and returns to HomeActivity on back.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbelia.shortvideomaker.R;

public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        WebView webView=findViewById(R.id.webView);
        // Loaded with default WebView settings, so JavaScript stays disabled for the page.
        webView.loadUrl("https://privacy.example/policy");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flags reuse a HomeActivity already in the task rather than stacking a new one.
        startActivity(new Intent(getApplicationContext(), HomeActivity.class )
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
