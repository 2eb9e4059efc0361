// Stand-in for the cross-promotion library's gift page (no promotion service here): an empty page that closes with RESULT_OK.
package net.fenvaro.android.xmlparser.gift;

import android.app.Activity;
import android.os.Bundle;

public class GiftWithGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
