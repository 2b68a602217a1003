// Stand-in for Google Ads conversion tracking (com.google.ads.conversiontracking.
// AdWordsConversionReporter, not served here): a conversion is written to logcat, not reported.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

    private static final String TAG = "AdWordsConversion";

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
        Log.i(TAG, "conversion " + conversionId + "/" + label + " value " + value
                + (isRepeatable ? " (repeatable)" : ""));
    }
}
