package com.dorbelia.shortvideomaker.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbelia.shortvideomaker.R;

/**
 * Swipeable walk through five bundled preview images. The position stays within 0..columnIndex.
 */
public class PreviewsActivity extends AppCompatActivity {
    ImageSwitcher imageSwitcher;
    ImageView imageView;

    float thepointx;
    int[] pres = {
            R.drawable.preview1,
            R.drawable.preview2,
            R.drawable.preview3,
            R.drawable.preview4,
            R.drawable.preview5,
    };

    /**
     * Last valid index, 4 for five images.
     */
    int columnIndex = pres.length - 1;
    int imgpospf = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previews);

        imageView = findViewById(R.id.image);
        imageSwitcher = findViewById(R.id.switcher);
        imageView.setBackgroundResource(pres[imgpospf]);
    }

     @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                thepointx = touchevent.getX();
                break;
            }

            case MotionEvent.ACTION_UP: {
                float currentX = touchevent.getX();
                // Releasing to the left of the press point advances; any other release goes back.
                // Example: press at x = 300, release at x = 120 moves from image 0 to image 1.
                if (thepointx > currentX) {
                    if (imgpospf < columnIndex) {
                        // The switcher and the background image are stepped together and must stay
                        // in sync with imgpospf.
                        imageSwitcher.showNext();
                        imgpospf++;
                        imageView.setBackgroundResource(pres[imgpospf]);
                    } else {
                        Toast.makeText(getApplicationContext(), "No more Images", Toast.LENGTH_LONG).show();

                    }
                } else {
                    if (imgpospf > 0) {
                        imageSwitcher.showPrevious();
                        imgpospf--;
                        imageView.setBackgroundResource(pres[imgpospf]);
                    } else {
                        Toast.makeText(getApplicationContext(), "No more Images", Toast.LENGTH_LONG).show();

                    }
                }
                break;
            }
        }

        return false;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

}
