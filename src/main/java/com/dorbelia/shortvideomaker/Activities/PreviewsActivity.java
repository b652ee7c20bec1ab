/*
 * Steps through five bundled preview images with horizontal swipes, moving imagePosition and the
 * ImageSwitcher one step at a time. onTouchEvent records the x position on touch-down and compares
 * it on touch-up. A lift to the left of the start advances, and any other lift, a plain tap
 * included, goes back. Past either end a toast is shown and nothing moves.
 */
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
 * Swipeable walk through five bundled preview images. The position stays within 0..lastIndex.
 */
public class PreviewsActivity extends AppCompatActivity {
    ImageSwitcher imageSwitcher;
    ImageView imageView;

    float downX;
    int[] previews = {
            R.drawable.preview1,
            R.drawable.preview2,
            R.drawable.preview3,
            R.drawable.preview4,
            R.drawable.preview5,
    };

    /**
     * Derived from the array, so five images give 4, and adding a drawable to previews extends the
     * range with no other change.
     */
    int lastIndex = previews.length - 1;
    int imagePosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previews);

        imageView = findViewById(R.id.image);
        imageSwitcher = findViewById(R.id.switcher);
        imageView.setBackgroundResource(previews[imagePosition]);
    }

     @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = touchevent.getX();
                break;
            }

            case MotionEvent.ACTION_UP: {
                float currentX = touchevent.getX();
                // Down at x 300 and up at x 120 is a leftward swipe, so the next image shows; up
                // at exactly 300 counts as back.
                if (downX > currentX) {
                    if (imagePosition < lastIndex) {
                        // The switcher and the background image are stepped together and must stay
                        // in sync with imagePosition.
                        imageSwitcher.showNext();
                        imagePosition++;
                        imageView.setBackgroundResource(previews[imagePosition]);
                    } else {
                        Toast.makeText(getApplicationContext(), "No more Images", Toast.LENGTH_LONG).show();

                    }
                } else {
                    if (imagePosition > 0) {
                        imageSwitcher.showPrevious();
                        imagePosition--;
                        imageView.setBackgroundResource(previews[imagePosition]);
                    } else {
                        Toast.makeText(getApplicationContext(), "No more Images", Toast.LENGTH_LONG).show();

                    }
                }
                break;
            }
        }

        // false is returned in every case, handled swipes included.
        return false;
    }


    @Override
    public void onBackPressed() {
        // super finishes this screen, then HomeActivity is reused if it is already in the task,
        // with anything above it cleared.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

}
