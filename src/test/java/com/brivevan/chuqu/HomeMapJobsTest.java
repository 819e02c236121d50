/*
 * Robolectric tests that drive the home map screen through user actions and check what happens:
 * each test opens the home activity, moves the AMap camera, taps markers, list rows and dialog
 * buttons, then waits with AppRun.until for the work that finishes later. Results are read from
 * POIMngr.listMain, the markers and polylines on screen, the trip state in POIMngr and RouteMngr,
 * and the backend Store's saved places and travels. The rule tests at the end call POIMngr and
 * PRouteSearchBean directly to check marker bookkeeping and the JSON trip request. The fresh setup
 * resets singletons before each test, and every helper that touches home or map needs openHome to
 * have run first.
 */
package com.brivevan.chuqu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brivevan.chuqu.ac.custom.CustomAc;
import com.brivevan.chuqu.ac.custom.CustomGetPlaceAc;
import com.brivevan.chuqu.ac.custom.CustomSearchAc;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.home.other.AdpHomePoi;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.PRouteSearchBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.supermap.MarkerBean;
import com.brivevan.chuqu.supermap.MkObj;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.supermap.RouteMngr;
import com.brivevan.chuqu.supermap.ZNaviMngr;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home map (places, footprints, wild points, AI and custom trips, trip editing, navigation). */
@RunWith(RobolectricTestRunner.class)
public class HomeMapJobsTest {
    /**
     * Null until openHome sets it; cardTexts, tag, dice and delStop all read it.
     */
    private HomeAc home;
    /**
     * Copied from the static ZAMapUtil.map when openHome runs, so it is the map that belongs to
     * the activity just opened.
     */
    private AMap map;

    /** The map and trip singletons start empty, as in a fresh process; no auto dialogs. */
    @Before
    public void fresh() throws Exception {
        // Each of these four classes keeps its instance in a static field named ins, and
        // Robolectric runs every test in the same JVM, so clearing these fields keeps one test's
        // markers, trips and search settings from reaching the next.
        for (Class<?> c : new Class<?>[] {POIMngr.class, RouteMngr.class, PRouteSearchBean.class, ZNaviMngr.class}) {
            // getDeclaredField throws if the field is missing or renamed; fresh declares throws
            // Exception, so setup then fails before any test body runs.
            Field f = c.getDeclaredField("ins");
            // Needed because getDeclaredField also returns non-public fields, and reflection
            // refuses to write those without it.
            f.setAccessible(true);
            // The first argument is null because the field is static; there is no instance to
            // write to.
            f.set(null, null);
        }
        // aiAssistantDialogPlansATrip turns this flag on again through the dialog's checkbox, so
        // the reset here runs before every test.
        ZStore.setShowAIBox(false);
        ZStore.getThis().agreePrivacy();
    }

    /**
     * The backend's in-memory data; tests use its places, travels and users to check what the app
     * actually sent.
     */
    private static Store store() {
        return AppRun.backend().store();
    }

    /**
     * Called first by every test, and by mngrOnAMap for the rule tests.
     */
    private void openHome() {
        home = AppRun.home();
        map = ZAMapUtil.map;
    }

    /**
     * A set, so comparisons ignore the order of listMain and merge any duplicate keys.
     */
    private static Set<String> keys() {
        Set<String> s = new HashSet<>();
        for (MarkerBean b : POIMngr.getThis().listMain) s.add(b.getKey());
        return s;
    }

    private static Set<String> set(String... a) {
        return new HashSet<>(Arrays.asList(a));
    }

    /**
     * The camera move is animated, so callers wait with AppRun.until; a comment further down says
     * places load when the camera stops.
     */
    private void camera(double lat, double lng, float zoom) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
    }

    /**
     * Only markers that carry an MkObj are checked, and they are matched by its key. The error
     * message lists the keys POIMngr holds, which shows whether the place was never loaded or only
     * has no marker on screen.
     */
    private Marker marker(String key) {
        for (Marker m : map.getMapScreenMarkers())
            if (m.getObject() instanceof MkObj && key.equals(((MkObj) m.getObject()).key)) return m;
        throw new AssertionError("no marker " + key + " in " + keys());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the list
     * scrolls and idles first; otherwise itemView would throw.
     */
    private static void clickItem(RecyclerView lv, int pos) {
        lv.scrollToPosition(pos);
        AppRun.idle(50);
        AppRun.tap(lv.findViewHolderForAdapterPosition(pos).itemView);
    }

    /** A finger drags the list by dx in 100 ms and lifts, then the list settles. */
    private static void swipe(RecyclerView lv, int dx) {
        // The down event uses t as both its down time and event time, and each later event is 10
        // ms after the one before it.
        long t = SystemClock.uptimeMillis();
        float x = lv.getWidth() / 2f, y = lv.getHeight() / 2f;
        // Twelve events: DOWN at i = 0, MOVE for i = 1 to 10, UP at i = 11. Math.min holds the UP
        // at the last MOVE position, so the lift adds no motion. For dx = -200 the finger moves 20
        // px left per step and ends 200 px left of centre.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // A negative dx drags toward the left and shows the next card; a positive dx drags
            // right and goes back to the previous one.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x + dx * Math.min(i, 10) / 10f, y, 0));
        }
        // Gives the list time to fling and snap to a card before the test reads which item is
        // current.
        AppRun.idle(500);
    }

    /** Clicks the clickable view that holds the text (or the text view itself). */
    private static void clickText(View root, String text) {
        // Matches the whole text of a TextView exactly, and takes the first match in depth-first
        // child order.
        View v = find(root, text);
        if (v == null) throw new AssertionError("no text " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        AppRun.tap(v);
    }

    private static View find(View v, String text) {
        // Searches depth first, so a parent's own text is checked before its children.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    private void tag(int pos) {
        // The position is an adapter position in lvTag; the tests note which tag each position is.
        AppRun.click(home, home.isTab_faXianOrZuJi() ? R.id.radFaXian : R.id.radZuJi); // same tab: the tag grid
        clickItem((RecyclerView) home.findViewById(R.id.lvTag), pos);
    }

    /**
     * The list holds every text that AppRun.texts finds on the home screen, so contains checks for
     * exact matches.
     */
    private List<String> cardTexts() {
        List<String> out = new ArrayList<>();
        for (String s : AppRun.texts(home)) out.add(s);
        return out;
    }

    /** Dice: an AI trip is planned, drawn and cached. */
    private RouteBean dice() {
        // The count is taken first, so the wait ends only when a new trip has been added and a
        // trip is also shown.
        int before = RouteMngr.getThis().getCnt();
        // Two dice calls in a row would otherwise fall inside that window, and the second tap
        // would be lost.
        AppRun.idle(600); // the dice ignores taps closer than 500 ms
        AppRun.click(home, R.id.imgDice);
        assertTrue(AppRun.until(() -> RouteMngr.getThis().getCnt() > before && POIMngr.getThis().hasRoute()));
        // The trip the home screen shows after the dice, which is the one the dice just planned.
        return home.cur_routeB;
    }

    /** Deletes a stop of the shown trip: its marker, the row's delete button, the dialog's OK. */
    private void delStop(String id) {
        // Clicking the stop's marker selects it. Its row in lvBot is found by its index in
        // getAllPts_b, so this assumes the rows follow that order.
        map.performMarkerClick(marker(id));
        AppRun.idle(50);
        int row = IMarkerBean.getIndex(POIMngr.getThis().routeB.getAllPts_b(), id);
        AppRun.tap(((RecyclerView) home.findViewById(R.id.lvBot)).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnDel));
        // The latest dialog is the confirmation that the delete button just opened.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        // Checks the client's trip, not the Store; the pin test compares both to see which
        // deletions reached the backend.
        assertTrue(AppRun.until(() -> !stopIds(POIMngr.getThis().routeB).contains(id)));
    }

    /**
     * The stops as saved in the backend, in saved order; an unknown travelId makes get return null
     * and the next line throws.
     */
    private static List<String> storeStops(String travelId) {
        List<String> ids = new ArrayList<>();
        for (Store.Station s : store().travels.get(travelId).stations) ids.add(s.placeId);
        return ids;
    }

    /**
     * The stops the app holds locally, which can differ from storeStops until an edit is sent.
     */
    private static List<String> stopIds(RouteBean r) {
        List<String> ids = new ArrayList<>();
        for (POIBean p : r.stationList) ids.add(p.id);
        return ids;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void placesInTheVisibleRectangleByTag() {
        openHome();
        camera(39.91, 116.40, 13f);
        // At zoom 13 around this centre, the visible rectangle holds exactly these six places.
        assertTrue(AppRun.until(() -> keys().equals(set("p0001", "p0002", "p0003", "p0004", "p0005", "p0006"))));
        // Six markers for six keys, so each place is drawn exactly once.
        assertEquals(6, map.getMapScreenMarkers().size());
        tag(2); // 新知 = culture and art
        // The tag filters places inside the same rectangle, leaving two of the six.
        assertTrue(AppRun.until(() -> keys().equals(set("p0001", "p0002"))));
        camera(39.9999, 116.2755, 14f); // the camera stop loads the new rectangle
        // The tag stays selected after the camera move, and no place in the new rectangle matches
        // it.
        assertTrue(AppRun.until(() -> keys().isEmpty()));
        tag(1); // 美景
        assertTrue(AppRun.until(() -> keys().equals(set("p0008"))));
    }

    @Test
    public void collectedPlacesNeedLoginAndComeFromTheBox() {
        openHome();
        tag(8); // 收藏 without login: the login screen
        // AppRun.follow returns the activity the tap started. It is matched by simple name because
        // LoginAc is not imported here.
        assertEquals("LoginAc", AppRun.follow().getClass().getSimpleName());
        AppRun.login(home, "13800000001", "123456");
        // The camera moves after login, so the collected places are loaded for the logged-in user.
        camera(39.91, 116.40, 13f);
        tag(8);
        assertTrue(AppRun.until(() -> keys().equals(set("p0001"))));
        tag(9); // 去过: u0001 has a footprint at p0005
        assertTrue(AppRun.until(() -> keys().equals(set("p0005"))));
    }

    @Test
    public void restaurantsAndHotelsFromTheMapSearch() {
        openHome();
        camera(39.91, 116.40, 13f);
        tag(4); // 美食
        // Places from the map search have keys that start with temp_ followed by their
        // coordinates, longitude first.
        assertTrue(AppRun.until(() -> keys().contains("temp_116.404_39.9127")));
        // Every marker shown under this tag is a restaurant, so no ordinary place is mixed in.
        for (MarkerBean b : POIMngr.getThis().listMain) assertEquals("canting", b.dimT);
        tag(5); // 住宿
        // Waits until the first marker's dimT changes, meaning the hotel results have replaced the
        // restaurant ones.
        assertTrue(AppRun.until(() -> !POIMngr.getThis().listMain.isEmpty() && POIMngr.getThis().listMain.get(0).dimT.equals("zhusu")));
        map.performMarkerClick(marker("temp_116.4094_39.9099"));
        AppRun.idle(50);
        assertTrue(cardTexts().contains("北京饭店"));
    }

    @Test
    public void footprintsOnTheMap() {
        openHome();
        AppRun.login(home, "13800000001", "123456");
        camera(39.91, 116.40, 13f);
        // Switching to the footprint tab replaces the places with footprints, whose keys start
        // with t.
        AppRun.click(home, R.id.radZuJi);
        assertTrue(AppRun.until(() -> keys().equals(set("t0001", "t0002", "t0004"))));
        assertTrue(home.findViewById(R.id.btnPost_h).isShown());
        tag(2); // 关注: u0001 follows u0002
        // With the follow filter on, the footprint whose owner is not followed drops out.
        assertTrue(AppRun.until(() -> keys().equals(set("t0001", "t0004"))));
        map.performMarkerClick(marker("t0001"));
        AppRun.idle(50);
        // The list of texts is used as the failure message, so a failing test shows what the card
        // displayed.
        assertTrue(cardTexts().toString(), cardTexts().contains("故宫博物院"));
    }

    @Test
    public void tapAPlaceAndOpenIt() {
        openHome();
        camera(39.91, 116.40, 13f);
        assertTrue(AppRun.until(() -> keys().contains("p0001")));
        map.performMarkerClick(marker("p0001"));
        AppRun.idle(50);
        assertTrue(cardTexts().contains("故宫博物院"));
        // A marker click makes that place the current point.
        assertEquals("p0001", POIMngr.getThis().curPt_key);
        AppRun.click(home, R.id.loPOI_bot);
        Activity detail = AppRun.follow();
        assertEquals(POIDetailAc.class, detail.getClass());
        // Waits because the detail screen fills in its text after it opens.
        assertTrue(AppRun.until(() -> AppRun.texts(detail).contains("故宫博物院")));
        RecyclerView cards = home.findViewById(R.id.lvBot);
        AdpHomePoi adp = (AdpHomePoi) cards.getAdapter();
        // Finds where p0001 sits in the card adapter, so the next assertion can name the card that
        // follows it.
        int at = 0;
        while (!"p0001".equals(adp.getIB(at).getKey())) at++;
        swipe(cards, -cards.getWidth() / 2); // to the next card
        // The current point follows the card that is shown.
        assertEquals(adp.getIB(at + 1).getKey(), POIMngr.getThis().curPt_key);
        map.performMapClick(new LatLng(39.95, 116.45)); // empty map: the card closes
        // Clearing the current point also hides the detail panel under the map.
        assertFalse(POIMngr.getThis().hasCurPt());
        assertFalse(home.findViewById(R.id.loPOIDetail).isShown());
    }

    @Test
    public void longPressDropsAWildPoint() {
        openHome();
        LatLng at = new LatLng(39.9040, 116.3980);
        map.performMapLongClick(at);
        // The null check lets the wait continue while the wild-point card is not yet in the view
        // hierarchy.
        assertTrue(AppRun.until(() -> home.findViewById(R.id.loYeDian_bot) != null && home.findViewById(R.id.loYeDian_bot).isShown()));
        AppRun.click(home, R.id.loYeDian_bot);
        // Tapping the card saves the point in the backend as a place of kind temp. The latitude is
        // compared with ==, so it must arrive unchanged.
        assertTrue(AppRun.until(() -> store().places.values().stream().anyMatch(p -> "temp".equals(p.kind) && p.lat == at.latitude)));
        Activity detail = AppRun.follow();
        assertEquals(POIDetailAc.class, detail.getClass());
    }

    @Test
    public void noAddressOutsideTheServiceArea() {
        openHome();
        // A long press here gets no address from the service.
        map.performMapLongClick(new LatLng(10.0, 150.0)); // open sea
        AppRun.idle(300);
        // The test looks for this text in the latest dialog's window instead of checking for a
        // toast.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不在服务区域"));
        // No current point is set, so no wild-point card appears.
        assertFalse(POIMngr.getThis().hasCurPt());
    }

    @Test
    public void aiAssistantDialogPlansATrip() {
        openHome();
        AppRun.click(home, R.id.tvAI);
        Dialog d = ShadowDialog.getLatestDialog();
        // This tvAI is the dialog's own view; it has the same id as the home button clicked above.
        TextView tv = d.findViewById(R.id.tvAI);
        // Passing the greeting as the message shows it if the assertion fails.
        assertTrue(tv.getText().toString(), tv.getText().toString().contains("，我们在"));
        AppRun.tap(d.findViewById(R.id.cb)); // "show at start" (off in these tests) on
        assertTrue(ZStore.getShowAIBox());
        // Tapping the trip row closes the dialog and starts planning.
        AppRun.tap(d.findViewById(R.id.loRoute));
        assertFalse(d.isShowing());
        assertTrue(AppRun.until(() -> POIMngr.getThis().hasRoute()));
    }

    @Test
    public void oneClickAiTripDrawnCachedSwitchedDeleted() {
        openHome();
        RouteBean r1 = dice();
        // The Store keeps the travel under the same id as the client's RouteBean.
        Store.Travel t = store().travels.get(r1.id);
        assertEquals("ai", t.type);
        // No one is logged in here, so the AI trip is saved with no owner.
        assertEquals(null, t.ownerOpenId);
        assertEquals(4, r1.stationList.size()); // default tightness 50: 4 stops a day
        assertFalse(map.getPolylines().isEmpty());
        assertTrue(home.lvRoute.isShown());
        // After the first trip, the dice label switches to the text for planning another trip.
        assertEquals(home.getString(R.string.home_huanYiTiao), ((TextView) home.findViewById(R.id.tvDice)).getText().toString());
        dice(); // 换一条
        assertEquals(2, RouteMngr.getThis().getCnt());
        // listRts keeps the trips in creation order: index 0 is the first dice, index 1 the
        // second.
        String id1 = home.listRts.get(0).getRouteID(), id2 = home.listRts.get(1).getRouteID();
        assertFalse(id1.equals(id2));
        AppRun.idle(500); // the trip list scrolls to the new card
        assertEquals(id2, POIMngr.getThis().getCurRouteID());
        swipe(home.lvRoute, home.lvRoute.getWidth() / 2); // back to the first trip's card
        assertEquals(id1, POIMngr.getThis().getCurRouteID());
        // Deleting the first card leaves one trip, and that trip becomes the current one.
        AppRun.tap(home.lvRoute.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDel));
        assertEquals(1, RouteMngr.getThis().getCnt());
        assertEquals(id2, POIMngr.getThis().getCurRouteID());
    }

    @Test
    public void customDaysAndAPlaceFromThePickersThenReplan() {
        openHome();
        AppRun.click(home, R.id.btnPlace);
        CustomAc cust = (CustomAc) AppRun.follow();
        ((com.aigestudio.wheelpicker.WheelPicker) cust.findViewById(R.id.wpDays)).setSelectedItemPosition(2);
        RecyclerView mids = cust.findViewById(R.id.lvMid);
        clickText(mids, "添加地点"); // header "+"
        CustomGetPlaceAc pick = (CustomGetPlaceAc) AppRun.follow();
        assertTrue(AppRun.until(() -> AppRun.texts(pick).contains("故宫博物院"))); // recommended destinations
        AppRun.idle(400); // the map comes up after the screen's transition
        RecyclerView tui = pick.findViewById(R.id.lvTui);
        List<POIBean> tuis = ((com.brivevan.chuqu.ac.custom.other.AdpTui_Cust) tui.getAdapter()).list;
        // Every row named 南锣鼓巷 is clicked.
        for (int i = 0; i < tuis.size(); i++) if ("南锣鼓巷".equals(tuis.get(i).name)) clickItem(tui, i);
        AppRun.idle(300); // the map moves there; the place at the map's centre is kept
        // The picker keeps the place at the map's centre and returns it to the custom screen.
        AppRun.click(pick, R.id.btnOk);
        assertTrue(AppRun.texts(cust).contains("南锣鼓巷"));
        clickText(mids, "添加地点");
        // follow returns the picker that the header tap opened, and its search box opens the
        // search screen.
        AppRun.click((Activity) AppRun.follow(), R.id.et); // the picker's search box
        CustomSearchAc search = (CustomSearchAc) AppRun.follow();
        ((EditText) search.findViewById(R.id.et)).setText("什刹");
        RecyclerView rst = search.findViewById(R.id.lvRstAll);
        // Results arrive later, so the test waits until exactly one row is shown.
        assertTrue(AppRun.until(() -> rst.getAdapter().getItemCount() == 1));
        clickItem(rst, 0);
        assertTrue(AppRun.texts(cust).contains("什刹海"));
        AppRun.click(cust, R.id.btnOk);
        assertTrue(AppRun.until(() -> POIMngr.getThis().hasRoute()));
        RouteBean r = home.cur_routeB;
        assertEquals(2, r.totalDay);
        assertEquals(2, r.scheduleList.size());
        // Both places added in the custom screen must appear among the planned stops.
        assertTrue(stopIds(r).containsAll(Arrays.asList("p0005", "p0006")));
        // The two added places are held as the trip's middle points.
        assertEquals(2, POIMngr.getThis().getMidCnt());
    }

    @Test
    public void pinAndStartOnSomeoneElsesTripClonesIt() {
        openHome();
        AppRun.login(home, "13800000001", "123456");
        RouteBean ai = dice(); // a stop that u0002's trip has too is deleted from it, then its card dropped
        String gone = null;
        // Picks a stop that the AI trip shares with r0001, keeping the last match. The test
        // assumes there is one; with none, gone stays null and delStop fails.
        for (String id : storeStops("r0001")) if (stopIds(ai).contains(id)) gone = id;
        delStop(gone);
        // After the stop is deleted, the AI trip's card is removed so that r0001 is the trip shown
        // next.
        AppRun.tap(home.lvRoute.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDel));
        // The same broadcast the app uses to show a trip by id.
        ZUtil.sendBc("Msg_ShowRoute", "r0001"); // u0002's trip
        assertTrue(AppRun.until(() -> "r0001".equals(POIMngr.getThis().getCurRouteID())));
        camera(39.91, 116.40, 13f);
        assertTrue(AppRun.until(() -> keys().contains("p0005")));
        map.performMarkerClick(marker("p0005"));
        AppRun.click(home, R.id.btnPin);
        // Pinning a place on another user's trip switches to a new trip id that contains the
        // pinned stop.
        assertTrue(AppRun.until(() -> POIMngr.getThis().hasRoute() && !"r0001".equals(POIMngr.getThis().getCurRouteID())
                && stopIds(POIMngr.getThis().routeB).contains("p0005")));
        String copy = POIMngr.getThis().getCurRouteID();
        // The copy belongs to the logged-in viewer.
        assertEquals("u0001", store().travels.get(copy).ownerOpenId);
        // The stop deleted from the AI card is still in the copy, so that deletion was not carried
        // over.
        assertTrue(stopIds(POIMngr.getThis().routeB).contains(gone)); // deleted from the AI trip only
        assertEquals(3, store().travels.get("r0001").stations.size()); // the original is untouched
        map.performMarkerClick(marker("p0003"));
        // Setting a start on a trip the viewer already owns changes it without making another
        // copy.
        AppRun.click(home, R.id.btnStartPt);
        assertTrue(AppRun.until(() -> "p0003".equals(POIMngr.getThis().routeB.startStation.id)));
        assertEquals(copy, POIMngr.getThis().getCurRouteID()); // edited in place, no second copy
        String both = null; // a stop of the copy and of the next AI trip, deleted from the AI trip
        // The next dice plans from the start point p0003 chosen above. Any shared stop other than
        // p0005 is taken, and the last match wins.
        for (String id : stopIds(dice())) if (!"p0005".equals(id) && storeStops(copy).contains(id)) both = id;
        delStop(both);
        // The newest AI trip is at index 1, behind the copy.
        String next = home.listRts.get(1).getRouteID();
        swipe(home.lvRoute, home.lvRoute.getWidth() / 2); // back to the copy's card, then an edit
        assertTrue(AppRun.until(() -> copy.equals(POIMngr.getThis().getCurRouteID())));
        map.performMarkerClick(marker("p0005"));
        AppRun.click(home, R.id.btnStartPt);
        // Waits for the Store to record the edit, since the request finishes later.
        assertTrue(AppRun.until(() -> "p0005".equals(store().travels.get(copy).startPlaceId)));
        // The AI trip keeps the start it was planned with when the copy's start changes.
        assertEquals("p0003", store().travels.get(next).startPlaceId);
        assertFalse(storeStops(next).contains(both));
        assertTrue(storeStops(copy).contains(both)); // the other card's deletion is not sent with this edit
    }

    @Test
    public void hiddenGemsAlongTheTrip() {
        openHome();
        dice();
        dice(); // 换一条: the gems are asked for the new trip
        AppRun.idle(500);
        // The second trip is at index 1 and is the current one after the list scrolls.
        RouteBean r = home.listRts.get(1).routeB;
        assertEquals(r.id, POIMngr.getThis().getCurRouteID());
        // The along-the-trip option is on, so places near the route are added as markers.
        assertTrue(home.isSel_yanTu());
        assertTrue(AppRun.until(() -> keys().contains("p0003")));
        // p0003 is shown near the trip but is not one of its stops.
        assertFalse(stopIds(r).contains("p0003"));
        AppRun.click(home, R.id.btnYanTu); // off: plain places again
        assertFalse(home.isSel_yanTu());
    }

    @Test
    public void lineToAPointLayersAndMyLocation() {
        openHome();
        camera(39.91, 116.40, 13f);
        assertTrue(AppRun.until(() -> keys().contains("p0001")));
        map.performMarkerClick(marker("p0001"));
        // The navigation button opens a dialog of choices, and the test picks the one that draws
        // the line.
        AppRun.click(home, R.id.btnNav_m);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "显示路线");
        assertTrue(AppRun.until(() -> POIMngr.getThis().ol_to != null));
        // The line to the point is the only polyline on the map.
        assertEquals(1, map.getPolylines().size());
        AppRun.click(home, R.id.btnLayer);
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(home.findViewById(R.id.btnLayer).isSelected());
        // The camera is moved away first, so the next assertion proves that the button moved it
        // back.
        camera(31.23, 121.47, 12f);
        AppRun.click(home, R.id.btnMyLoc);
        AppRun.idle(50);
        // Compared within 1e-6 degrees, since the camera target is a double taken from the map.
        assertEquals(ZAMapUtil.myLoc.latitude, map.getCameraPosition().target.latitude, 1e-6);
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void stopMatchingOfAnOwnerlessTripForTheViewer() {
        openHome();
        AppRun.login(home, "13800000001", "123456");
        // r0002 is shown while u0001 is logged in, so the stops are scored for that viewer.
        ZUtil.sendBc("Msg_ShowRoute", "r0002");
        // Waits until the scores are filled in; before that the first stop's matching is still
        // zero.
        assertTrue(AppRun.until(() -> home.cur_routeB != null && home.cur_routeB.getAllPts_b_noSame2End().get(0).matching > 0));
        for (POIBean p : home.cur_routeB.getAllPts_b_noSame2End()) {
            // The expected score is the viewer's value for the stop's main dimension, capped at
            // 10.
            float want = Math.min(10f, store().users.get("u0001").dims.get(p.mainDimension));
            // Passing the stop id as the message shows which stop failed.
            assertEquals(p.id, want, p.matching, 1e-4);
        }
    }

    @Test
    public void noPlacesNearTheStartGivesNoTrip() {
        openHome();
        POIBean far = new POIBean();
        // A start far outside the area of the stored places.
        far.setLatLng(new LatLng(29.65, 91.10));
        far.address = "拉萨";
        POIMngr.getThis().setStartMk(far);
        // Tapped right after setup, with no wait for the dice's 500 ms guard; the dice helper
        // waits first.
        AppRun.click(home, R.id.imgDice);
        AppRun.idle(500);
        assertEquals("附近暂无可推荐的地点", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A failed plan leaves no trip shown and none added to RouteMngr.
        assertFalse(POIMngr.getThis().hasRoute());
        assertEquals(0, RouteMngr.getThis().getCnt());
    }

    /**
     * The name is the id, and the id may be null, as it is for the wild point below.
     */
    private static POIBean poi(String id, String type, String dim, double lat, double lng) {
        POIBean p = new POIBean();
        p.id = id;
        p.type = type;
        p.mainDimension = dim;
        p.name = id;
        p.address = "addr " + id;
        p.setLatLng(new LatLng(lat, lng));
        return p;
    }

    /**
     * Opening home first gives POIMngr the map it puts markers on.
     */
    private POIMngr mngrOnAMap() {
        openHome();
        return POIMngr.getThis();
    }

    @Test
    public void markerBookkeepingKeepsCurrentAndPinnedPointsAndDropsAnUnfocusedWildPoint() {
        POIMngr m = mngrOnAMap();
        POIBean a = poi("p0001", "poi", "culture", 39.91, 116.39), b = poi("p0002", "poi", "water", 39.92, 116.40);
        // Each of the three places gets its own marker.
        m.setNewPOIs(MarkerBean.fromPOIs(Arrays.asList(a, b, poi("p0003", "poi", "food", 39.93, 116.41))));
        assertEquals(3, m.map.getMapScreenMarkers().size());
        m.setCurPt_key("p0001");
        m.pinPt(b);
        // A new batch replaces the plain places, but the current and pinned points stay, so three
        // markers remain.
        m.setNewPOIs(MarkerBean.fromPOIs(Arrays.asList(poi("p0004", "poi", "art", 39.94, 116.42))));
        assertEquals(set("p0001", "p0002", "p0004"), keys());
        assertEquals(3, m.map.getMapScreenMarkers().size());
        // The current and pinned keys, in that order, are returned as a JSON array.
        assertEquals("[\"p0001\",\"p0002\"]", m.getJa_exPt().toString()); // skipped by the next place query
        // The current point uses its dimension's icon with a _sel suffix, a pinned point uses the
        // pin icon, and a plain point uses its dimension's icon.
        assertEquals("map_poi/culture_sel.png", m.getBeanByKey("p0001").getDisKey().uri);
        assertEquals("map_poi/pin.png", m.getBeanByKey("p0002").getDisKey().uri);
        assertEquals("map_poi/art.png", m.getBeanByKey("p0004").getDisKey().uri);
        POIBean wild = poi(null, "temp", null, 39.95, 116.43);
        // A wild point has type temp and no id, so getKey gives its key.
        m.addPOI(MarkerBean.fromPOI(wild), true);
        m.setCurPt_key(wild.getKey());
        m.clearCurPt_key(); // a wild point that loses focus leaves the map
        assertFalse(keys().contains(wild.getKey()));
    }

    @Test
    public void tripRequestBodiesForNewAndEdit() throws Exception {
        POIMngr m = mngrOnAMap();
        PRouteSearchBean se = PRouteSearchBean.getThis();
        // The start point given to the manager appears as startStation in the request.
        m.setStartMk(poi("p0003", "poi", "landscape", 39.9254, 116.3967));
        POIBean pin = poi("p0005", "poi", "food", 39.937, 116.403), area = poi("a0001", "area", null, 39.93, 116.41);
        area.areaName = "东城区";
        area.adCode = "110101";
        // A place goes to pinStationList and an area goes to adCodeAndName keyed by its adCode, so
        // each list here holds one entry.
        m.setMidPts(Arrays.asList(pin, area));
        org.json.JSONObject jo = new org.json.JSONObject();
        // false builds a request for a new trip, which carries no travelId and no end point.
        se.fillJo(false, jo);
        // With no day count set, the request carries -1.
        assertEquals(-1, jo.getInt("day"));
        assertEquals(50, jo.getInt("tightnessDegree"));
        assertEquals(0.125, jo.getJSONObject("dimensionRate").getDouble("food"), 1e-6);
        assertEquals("p0003", jo.getJSONObject("startStation").getString("id"));
        assertEquals(1, jo.getJSONArray("pinStationList").length());
        assertEquals("p0005", jo.getJSONArray("pinStationList").getJSONObject(0).getString("id"));
        assertTrue(jo.getJSONObject("adCodeAndName").has("110101"));
        assertFalse(jo.has("endStation") || jo.has("travelId"));
        // travelId and tmpDayCnt are set directly on the search singleton; fresh clears that
        // singleton so these values do not reach other tests.
        se.travelId = "r9";
        se.tmpDayCnt = 2;
        // Removing a stop from the trip adds it to removeStationList and takes it out of
        // pinStationList, as the last assertion shows.
        se.addDelPt_route(pin);
        org.json.JSONObject ed = new org.json.JSONObject();
        // true builds the edit request, which adds travelId and uses tmpDayCnt as the day.
        se.fillJo(true, ed);
        assertEquals("r9", ed.getString("travelId"));
        assertEquals(2, ed.getInt("day"));
        assertEquals("p0005", ed.getJSONArray("removeStationList").getJSONObject(0).getString("id"));
        assertEquals(0, ed.getJSONArray("pinStationList").length());
    }
}
