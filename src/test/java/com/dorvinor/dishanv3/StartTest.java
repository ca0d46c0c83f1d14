/*
 * Drives the app from its launcher activity through its start flows, using the AppRun helpers to
 * launch, wait for conditions and take the next activity the app opens. The first test starts with
 * nothing stored: it walks the consent dialog, then the guide, then the main screen. The other two
 * tests write the consent and first-run keys into SPUtils before launching. One checks that the
 * splash fetches the banner and gives way to MainActivity. The other checks that the home shows
 * the data served by AppRun's server.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.dialog;
import static com.dorvinor.dishanv3.testing.AppRun.launch;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.SplashActivity;
import com.dorvinor.dishanv3.fragment.dialogFragment.PrivacyProtocolDialogFragment;
import com.quaterio.dorvinor.activity.LeadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksConsentThenShowsGuideThenMain() throws Exception {
        SplashActivity splash = (SplashActivity) launch();
        PrivacyProtocolDialogFragment consent = dialog(splash, PrivacyProtocolDialogFragment.class);
        assertNotNull("consent dialog", consent);
        consent.getView().findViewById(R.id.privacy_protocol_btn).performClick();
        // The consent button must store "1" under privacy_protovol. The later tests write that
        // same key, spelled exactly this way, to start past the dialog.
        assertEquals("1", SPUtils.getInstance().getString("privacy_protovol"));

        LeadActivity guide = nextOf(LeadActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Jumping to the last page (count minus one) is what brings button1 into the view tree, so
        // await polls for it rather than clicking at once.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        await("last guide page", () -> guide.findViewById(R.id.button1) != null);
        guide.findViewById(R.id.button1).performClick();
        MainActivity main = nextOf(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().getFragments().size() > 0);
    }

    @Test
    public void laterStartShowsBannerCountdownThenMain() throws Exception {
        // Both keys set to "1" mark a start after consent and the guide were already seen, so the
        // next screen expected after the splash is MainActivity.
        SPUtils.getInstance().put("privacy_protovol", "1", true);
        SPUtils.getInstance().put("first_time", "1", true);
        Activity splash = launch();
        // A non-empty sp_pic_url is the sign that the banner answer arrived. Only after that is
        // the splash expected to be finishing while MainActivity takes over.
        await("banner from the server", () -> SPUtils.getInstance().getString("sp_pic_url").length() > 0);
        MainActivity main = nextOf(MainActivity.class);
        assertTrue(splash.isFinishing());
        assertNotNull(main);
    }

    @Test
    public void homePageShowsWhatTheServerServes() throws Exception {
        SPUtils.getInstance().put("privacy_protovol", "1", true);
        SPUtils.getInstance().put("first_time", "1", true);
        launch();
        MainActivity main = nextOf(MainActivity.class);
        // the city and the meal-type tags of the stand-in's home data (A09-77)
        await("home tags", () -> shows(main, "厦门市") && shows(main, "午餐") && shows(main, "晚餐"));
    }
}
