/*
 * Callback contract that hands a clicked view and its list position to a listener.
 */
package com.dorbelia.shortvideomaker.Activities;

import android.view.View;

public interface onclick {

    void clickEvent(View view, int position);

}
