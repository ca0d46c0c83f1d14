/*
 * Stand-in for China Merchants Bank's cmb.pb.util.CMBKeyboardFunc (the vendor's secure-keyboard
 * jar, not served by any registry): only the members the app calls. The bank's secure keyboard is
 * not rebuilt, so no URL is handled here and the web view goes on with its own handling.
 */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    /** Whether the keyboard took the URL: never, as there is no secure keyboard here. */
    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
