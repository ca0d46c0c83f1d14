package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.dialog;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.launch;
import static com.dorvinor.dishanv3.testing.AppRun.next;
import static com.dorvinor.dishanv3.testing.AppRun.texts;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.fragment.dialogFragment.PrivacyProtocolDialogFragment;
import com.dorvinor.dishanv3.testing.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README: "Start the app"): Robolectric as the host, the backend stand-in as the server.
 * It launches the manifest's launcher activity and lets the app run its own way, printing each screen it
 * reaches with its visible texts. Where the app waits for a person (the consent dialog, the guide's last
 * page) it answers as one would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in on 127.0.0.1:" + AppRun.SERVER.port());
        Activity screen = launch();
        while (true) {
            print(screen);
            if (screen instanceof MainActivity) break;
            PrivacyProtocolDialogFragment consent = screen instanceof FragmentActivity
                    ? dialog((FragmentActivity) screen, PrivacyProtocolDialogFragment.class) : null;
            if (consent != null) {
                System.out.println("  (agreeing to the privacy terms)");
                consent.getView().findViewById(R.id.privacy_protocol_btn).performClick();
            }
            ViewPager guide = screen.findViewById(R.id.viewpager);
            if (guide != null) {
                for (int page = 1; page < guide.getAdapter().getCount(); page++) {
                    guide.setCurrentItem(page);
                    idle();
                    print(screen);
                }
                System.out.println("  (entering the app)");
                screen.findViewById(R.id.button1).performClick();
            }
            screen = next();
        }
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(20);
        }
        print(screen);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen));
    }
}
