/*
 * Exercises choosing a pickup term and a city. Location permissions are granted before each test,
 * and the static LocationClient fix is cleared after it so no position carries into the next test.
 * Helpers build a GPS BDLocation, open ChangeTermActivity from the home term row and close its
 * first-visit tip, and lay out the near-term RecyclerView so its rows exist to click. Another
 * helper answers the term confirm dialog. The tests then check what ends up in BaseApplication, in
 * the server's user record and in the search-history cache. They also check how routes, the home
 * and the city screen react to the chosen term and city.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.SEEDED_PHONE;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.dialog;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.launchToMain;
import static com.dorvinor.dishanv3.testing.AppRun.loggedIn;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.wxapi.MD5;
import com.dorvinor.dishanv3.activity.ChangeCityActivity;
import com.dorvinor.dishanv3.activity.ChangeTermActivity;
import com.dorvinor.dishanv3.activity.FoodBookActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.ResaleActivity;
import com.dorvinor.dishanv3.fragment.dialogFragment.CityPickerDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NoTermDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.TermConfirmDialogFragment;
import com.dorvinor.dishanv3.model.CityItemModel;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.utils.CacheFileUtil;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TermCityTest {

    @Before
    public void grantLocation() {
        // Robolectric denies permissions unless granted, so both location permissions are granted
        // on the application shadow before any activity is launched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void noFix() {
        // setLocation keeps a static fix. Resetting it to null stops one test's position from
        // being read by the next.
        LocationClient.setLocation(null);
    }

    /** A device fix by GPS near the convention centre term (T002). */
    private static BDLocation fix(double lat, double lng, String city) {
        // Only latitude, longitude and city vary between callers. The type is always
        // TypeGpsLocation and the province always the same, so every fix reads as a GPS result in
        // one province.
        BDLocation l = new BDLocation();
        l.setLocType(BDLocation.TypeGpsLocation);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setProvince("福建省");
        l.setCity(city);
        return l;
    }

    private static ChangeTermActivity openTerms(MainActivity main) throws Exception {
        // The home term row is the user's path to the term screen. nextOf hands back the
        // ChangeTermActivity it started, and idle lets its first load and any dialog run.
        main.findViewById(R.id.home_term).performClick();
        ChangeTermActivity terms = nextOf(ChangeTermActivity.class);
        idle();
        // the first visit shows a tip, which the user closes
        TermConfirmDialogFragment tip = dialog(terms, TermConfirmDialogFragment.class);
        // The tip shows only on a first visit, so a second openTerms in the same test finds none
        // and skips the click instead of failing on null.
        if (tip != null) {
            tip.getView().findViewById(R.id.positive_btn).performClick();
            idle();
        }
        return terms;
    }

    private static RecyclerView nearList(ChangeTermActivity terms) throws Exception {
        // await polls until the adapter has rows. The measure and layout that follow give the
        // RecyclerView a 1080 by 1920 size so it binds child views; without them getChildAt(0)
        // would have nothing to return.
        RecyclerView rv = terms.findViewById(R.id.near_term_container);
        await("near terms", () -> rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Picking a term raises TermConfirmDialogFragment. The first idle lets it attach so dialog()
     * can find it, and the second lets the confirm's work run. If no dialog appeared, dialog()
     * yields null and the call chain throws, failing the test.
     */
    private static void confirmTerm(ChangeTermActivity terms) {
        idle();
        dialog(terms, TermConfirmDialogFragment.class).getView().findViewById(R.id.positive_btn).performClick();
        idle();
    }

    @Test
    public void locationFixIsStoredAndARelocateReloadsTheNearTerms() throws Exception {
        // A fix at 24.4720, 118.1960 lies nearest the T002 term. launchToMain gives the app the
        // chance to read it at start.
        LocationClient.setLocation(fix(24.4720, 118.1960, "厦门市"));
        MainActivity main = launchToMain();
        // The stored latitude is compared as text. The 24.4720 passed in is expected back as
        // "24.472", with the trailing zero gone.
        await("fix stored", () -> "24.472".equals(BaseApplication.getDiLocation().getLatitude()));
        assertEquals("厦门市", BaseApplication.mLocationCityName);

        ChangeTermActivity terms = openTerms(main);
        RecyclerView rv = nearList(terms);
        assertTrue(shows(terms, "会展中心 2 号柜"));
        // the device moves next to the software park; relocating lists that term first
        LocationClient.setLocation(fix(24.4905, 118.1810, "厦门市"));
        // The relocate button asks for a new fix. The test waits for the new latitude, then the
        // city toast, then a reload that lists two terms.
        terms.findViewById(R.id.term_relocation).performClick();
        await("new fix", () -> "24.4905".equals(BaseApplication.getDiLocation().getLatitude()));
        assertTrue(toasted("厦门市"));
        // Once two rows are in, nearList is called again to lay out the reloaded rows before shows
        // looks for the software park term's text.
        await("reloaded", () -> rv.getAdapter().getItemCount() == 2);
        nearList(terms);
        assertTrue(shows(terms, "软件园二期 1 号柜"));
    }

    @Test
    public void guestChoosesTheNearestTermAndHomeShowsIt() throws Exception {
        LocationClient.setLocation(fix(24.4720, 118.1960, "厦门市"));
        MainActivity main = launchToMain();
        // Before any term is chosen, the home shows this prompt in place of a term name.
        assertTrue(shows(main, "请选择取餐柜"));
        ChangeTermActivity terms = openTerms(main);
        RecyclerView rv = nearList(terms);
        // For this fix, child 0 is the nearest term; the asserts below show it to be T002.
        rv.getChildAt(0).performClick();
        confirmTerm(terms);

        assertEquals("T002", BaseApplication.getmCurrTerm().getTermid());
        // Confirming finishes the term screen and starts a fresh MainActivity, whose home then
        // names the chosen term's pickup point.
        assertTrue(terms.isFinishing());
        MainActivity again = nextOf(MainActivity.class);
        await("home with the term", () -> shows(again, "会展中心取餐点"));
    }

    @Test
    public void loggedInUserSavesTheTermOnTheServer() throws Exception {
        LocationClient.setLocation(fix(24.4905, 118.1810, "厦门市"));
        // loggedIn returns a MainActivity for the seeded user. For this fix, near the software
        // park, the first near term is T001.
        MainActivity main = loggedIn();
        ChangeTermActivity terms = openTerms(main);
        nearList(terms).getChildAt(0).performClick();
        confirmTerm(terms);

        // For a logged-in user the choice is also saved on the server. Once the current term is
        // set, SERVER's record for SEEDED_PHONE and the local user's selecttermid both hold T001.
        await("term saved", () -> BaseApplication.getmCurrTerm() != null);
        assertEquals("T001", SERVER.user(SEEDED_PHONE).getTermid());
        assertEquals("T001", BaseApplication.getmUser().getSelecttermid());
        nextOf(MainActivity.class);
    }

    @Test
    public void keywordSearchListsMatchesAndKeepsTheHistory() throws Exception {
        LocationClient.setLocation(fix(24.4905, 118.1810, "厦门市"));
        MainActivity main = launchToMain();
        ChangeTermActivity terms = openTerms(main);
        terms.findViewById(R.id.to_search_term).performClick();
        idle();
        EditText keyword = terms.findViewById(R.id.search_input);
        // Two keywords are typed in a row, then the main looper is run forward 600 ms so any
        // delayed work from the typing runs. The wait below expects the second keyword to match
        // exactly one term, T002.
        keyword.setText("会");
        keyword.setText("会展");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView results = terms.findViewById(R.id.search_result);
        await("matches", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        assertEquals("T002", ((TermItemModel) results.getAdapter().getItem(0)).getTermid());

        // Clicking row 0 of the results leads to the same TermConfirmDialogFragment that
        // confirmTerm answers for the near list.
        results.performItemClick(null, 0, 0);
        confirmTerm(terms);
        assertEquals("T002", BaseApplication.getmCurrTerm().getTermid());
        // The history cache is stored under the MD5 digest of the name serachTermHistory.data,
        // spelled as written here. readCache with that key returns the saved term list.
        String key = MD5.getMessageDigest("serachTermHistory.data".getBytes());
        // After one choice, the history holds exactly one entry, and that entry is T002.
        await("history kept", () -> {
            List<TermItemModel> history = CacheFileUtil.readCache(key);
            return history != null && history.size() == 1 && "T002".equals(history.get(0).getTermid());
        });
        // the search opened again shows the chosen term in its history, until a keyword is typed
        ChangeTermActivity again = openTerms(nextOf(MainActivity.class));
        again.findViewById(R.id.to_search_term).performClick();
        idle();
        ListView history = again.findViewById(R.id.term_history_container);
        assertEquals("T002", ((TermItemModel) history.getAdapter().getItem(0)).getTermid());
        ((EditText) again.findViewById(R.id.search_input)).setText("会");
        assertNull(again.findViewById(R.id.term_history_container));
    }

    @Test
    public void routesThatNeedATermLeadToTheTermScreenUntilOneIsChosen() throws Exception {
        launchToMain();
        // With no current term, routing to LK_TODAY_BUY opens ChangeTermActivity instead. After
        // chooseXiamenTerm sets T001, the same route opens ResaleActivity.
        Nav.route("LK_TODAY_BUY");
        nextOf(ChangeTermActivity.class);

        chooseXiamenTerm();
        Nav.route("LK_TODAY_BUY");
        nextOf(ResaleActivity.class);
    }

    @Test
    public void pickedCityBecomesCurrentAndLaterRequestsGoToItsUrl() throws Exception {
        // The term is set before launch, so the home starts already showing the Xiamen term and
        // city.
        chooseXiamenTerm();
        MainActivity main = launchToMain();
        assertTrue(shows(main, "厦门市"));
        assertTrue(shows(main, "软件园二期取餐点"));
        main.findViewById(R.id.home_city).performClick();
        ChangeCityActivity city = nextOf(ChangeCityActivity.class);
        // The open-city and no-service sections both contain a city_container, so the section view
        // is looked up first and then the grid inside it.
        GridView open = city.findViewById(R.id.has_service_city).findViewById(R.id.city_container);
        // The wait expects two open cities. Index 1 is 福州市, the city picked below.
        await("open cities", () -> open.getAdapter() != null && open.getAdapter().getCount() == 2);
        assertEquals("福州市", ((CityItemModel) open.getAdapter().getItem(1)).getCityname());

        open.performItemClick(null, 1, 1);
        idle();
        CityPickerDialogFragment confirm = dialog(city, CityPickerDialogFragment.class);
        // The confirm text names both the current city and the one being switched to.
        assertTrue(shows(city, "当前城市为厦门市，确定切换到福州市吗？"));
        confirm.getView().findViewById(R.id.confirm_btn).performClick();
        await("switched", () -> city.isFinishing());
        // After the switch the current city's disid is 350100, read once the city screen is
        // finishing.
        assertEquals("350100", BaseApplication.getmCurrCity().getDisid());
        // back on the home, the old city's term is gone: it asks for one, and the menu is no term's
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        await("home without a term", () -> shows(main, "请选择取餐柜") && dialog(main, NoTermDialogFragment.class) != null);
        // MenuCartTest.openMenu opens the lunch menu from this home. With no term chosen, its
        // title carries the suffix shown in the wait.
        FoodBookActivity lunch = MenuCartTest.openMenu(main, "午餐");
        await("the menu of no term", () -> shows(lunch, "午餐 - 全部取餐机"));

        // the city's url points at the backend stand-in: the term list now comes from there, for
        // the new city
        Router.route2term();
        ChangeTermActivity terms = nextOf(ChangeTermActivity.class);
        RecyclerView rv = nearList(terms);
        // The new city's list has a single term, which is how the test sees that the near list now
        // follows the new city's URL.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(shows(terms, "三坊七巷 1 号柜"));
    }

    @Test
    public void cityWithoutServiceOnlyTellsSoAndTheCurrentCityJustCloses() throws Exception {
        chooseXiamenTerm();
        launchToMain();
        Router.route2city();
        ChangeCityActivity city = nextOf(ChangeCityActivity.class);
        // In the no-service grid, tapping a city only raises a toast and leaves the city screen
        // open.
        GridView more = city.findViewById(R.id.no_service_city).findViewById(R.id.city_container);
        await("cities (A09-19)", () -> more.getAdapter() != null && more.getAdapter().getCount() > 0);
        more.performItemClick(null, 0, 0);
        idle();
        assertTrue(toasted("该城市暂未开通，敬请期待"));
        assertFalse(city.isFinishing());

        // The current-city grid holds the city already chosen. Tapping it closes the screen and
        // leaves both the city (350200) and the term (T001) as they were.
        GridView curr = city.findViewById(R.id.curr__service_city).findViewById(R.id.city_container);
        assertEquals("厦门市", ((CityItemModel) curr.getAdapter().getItem(0)).getCityname());
        curr.performItemClick(null, 0, 0);
        assertTrue(city.isFinishing());
        assertEquals("350200", BaseApplication.getmCurrCity().getDisid());
        assertEquals("T001", BaseApplication.getmCurrTerm().getTermid());
    }

    /** A Xiamen term chosen on an earlier run. */
    private static void chooseXiamenTerm() {
        // Only termid and termname are set before setmCurrTerm stores the term through the
        // application. Tests call this before launch or before routing, so the app starts with a
        // term in place.
        TermItemModel term = new TermItemModel();
        term.setTermid("T001");
        term.setTermname("软件园二期取餐点");
        BaseApplication.setmCurrTerm(RuntimeEnvironment.getApplication(), term);
    }
}
