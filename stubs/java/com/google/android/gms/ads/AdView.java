// Stand-in for Google Mobile Ads' AdView: the ads SDK is not served by any registry here and an ad
// service is not rebuilt. The callers only declare a field of this type; it is an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
