/*
 * Runs the app under Robolectric as an interactive session. `run` feeds each step to `step`, which
 * acts on the top screen. `follow` then brings the static `screens` stack (top last) in line with
 * what the app started or finished, and `print` reports the result. Besides the stack, the steps
 * share the drawer states, a pending outside request kept in `outside` and `outsideAsker`, and the
 * last toast printed. Most steps need a screen, so `start` runs before any other step. `pick` must
 * click the view that opens the picker before it answers with the file.
 */
package com.solvovan.sgj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.solvovan.sgj.bean.BikeInfo;
import com.solvovan.sgj.ui.fast.FastStartActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (run.sh): starts the launcher activity under Robolectric against the backend
 * stand-in and plays the host's part (touch, keys, location, the system image picker) for the
 * steps a user takes, from -Dsgj.steps separated by ';', or else one a line from standard input.
 * Screens started for a result hand it back when they finish; after each step the screen on top
 * is printed with its texts, map, dialogs, toast and the ids that can be tapped or typed into.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Help text only: it is printed by `prompt` and in the unknown-step error, and nothing parses
     * it.
     */
    private static final String STEPS = "click:ID|TEXT, type:ID=TEXT, pick:ID=FILE, fix:LAT,LNG, "
            + "marker:BIKE_NUM, map, back, wait:MS, start, quit";

    /** A screen, the screen that asked for its result and the request code (-1: none). */
    private static final class Screen {
        /**
         * Drives this screen's lifecycle; `activity()` reads the live activity through it.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * The activity that gets `onActivityResult` when this screen closes; it is null for
         * screens opened by `start`.
         */
        final Activity parent;
        final int requestCode;
        /**
         * False once the screen is paused and stopped under a newer one, so `open` and `close`
         * never pause it twice and `follow` knows to restart it.
         */
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Activity parent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * `open` is the only method that adds to this list and `close` the only one that removes from
     * it, so it always mirrors the open screens in opening order.
     */
    private static final List<Screen> screens = new ArrayList<>();
    /**
     * Each `DrawerLayout` ever seen on a top screen, mapped to the last state its listener
     * reported. Entries are never removed, so one listener is added per drawer.
     */
    private static final Map<DrawerLayout, Integer> drawers = new HashMap<>();
    private static ShadowActivity.IntentForResult outside; // an outside app's screen waiting to answer
    /**
     * The activity that was on top when the outside request was seen; `answer` delivers the file
     * to it.
     */
    private static Activity outsideAsker;
    /**
     * `getLatestToast` keeps returning the same toast, so `print` compares against this to show
     * each toast once.
     */
    private static Toast lastToast;

    @BeforeClass
    public static void backend() {
        // When `-Dsgj.api.base` is set, `AppDriver.server` is not called.
        if (System.getProperty("sgj.api.base") == null) AppDriver.server();
    }

    @Test
    public void run() throws IOException {
        // Permissions are granted before the first screen starts.
        AppDriver.grantAll();
        step("start");
        String steps = System.getProperty("sgj.steps", "");
        // Steps from the property run in order and the test returns after the last one. There
        // `quit` is not special and is reported as an unknown step.
        if (!steps.isEmpty()) {
            for (String step : steps.split(";")) step(step.trim());
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (prompt() && (line = in.readLine()) != null && !line.trim().equals("quit")) step(line.trim());
    }

    /**
     * Always true, so in the read loop it only prints the prompt before each line is read.
     */
    private static boolean prompt() {
        System.out.print("step (" + STEPS + ")> ");
        System.out.flush();
        return true;
    }

    /** Takes one step, follows the screens it opens and closes, and prints the screen on top. */
    private static void step(String step) {
        // Blank input lines and empty pieces such as the one between ";;" are skipped without
        // output.
        if (step.isEmpty()) return;
        // The limit of 2 keeps later ':' in the argument. For example, "click:tvOk" gives the
        // action "click" and the argument "tvOk".
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        // "type:etName=a=b" gives the pair "etName" and "a=b". A `type` or `pick` without '=' has
        // no `pair[1]`, and the resulting `ArrayIndexOutOfBoundsException` is caught and printed
        // below.
        String[] pair = arg.split("=", 2);
        System.out.println("> " + step);
        try {
            switch (parts[0]) {
                case "click":
                    AppDriver.click(find(arg));
                    break;
                case "type":
                    enter(find(pair[0]), pair[1]);
                    break;
                case "pick":
                    // The click only records the outside request. `follow` must run before
                    // `answer` so that `outside` holds it.
                    AppDriver.click(find(pair[0]));
                    follow();
                    answer(new File(pair[1]).getAbsoluteFile());
                    break;
                case "fix":
                    // For example, "fix:30.28,120.12" gives {"30.28", "120.12"}.
                    fix(arg.split(","));
                    break;
                case "marker":
                    map().clickMarker(marker(arg));
                    AppDriver.settle();
                    break;
                case "map":
                    // Taps the map at the centre of its current camera view.
                    map().clickMap(map().getCameraPosition().target);
                    AppDriver.settle();
                    break;
                case "back":
                    back();
                    break;
                case "wait":
                    AppDriver.wait(Integer.parseInt(arg));
                    break;
                case "start":
                    // Has no parent and a request code of -1, so `close` hands this screen's
                    // result to nobody.
                    open(new Intent(AppDriver.app(), FastStartActivity.class), null, -1);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step; steps: " + STEPS);
            }
        } catch (RuntimeException e) {
            // A failed step (unknown name, missing view, unparsable number, no screen) is only
            // printed. `follow` and `print` still run, so the state after a partial step is shown.
            System.out.println("   cannot: " + e.getMessage());
        }
        follow();
        print();
    }

    private static Screen top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    private static Activity screen() {
        // Makes every step that needs a screen fail with this message until `start` has run.
        if (top() == null) throw new IllegalStateException("no screen is open (start)");
        return top().activity();
    }

    /** Builds and shows a started screen over the one on top, which stops. */
    private static void open(Intent intent, Activity parent, int requestCode) {
        Screen below = top();
        // Only a resumed screen is paused and stopped, which keeps the lifecycle calls balanced
        // when several screens open in one pass.
        if (below != null && below.resumed) {
            below.controller.pause().stop();
            below.resumed = false;
        }
        try {
            // Only intents with an explicit component arrive here, from `start` or from `follow`,
            // so the class can be loaded by name.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // `setup()` takes the new screen through create, start and resume before it is pushed
            // as the new top.
            screens.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), parent, requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        AppDriver.settle();
    }

    /**
     * Opens what the app started (an outside app's screen is named and, when it answers, kept),
     * closes finished screens, handing their results to the screens that asked, and resumes the
     * screen left on top; until nothing changes. Then running drawer slides run to their end.
     */
    private static void follow() {
        // Repeats because each pass can cause more work. An opened screen may start another, and a
        // delivered result may finish the screen that asked.
        boolean changed = true;
        while (changed) {
            changed = false;
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(AppDriver.app()).getNextStartedActivityForResult()) != null) started.add(0, next);
            shadowOf(AppDriver.app()).clearNextStartedActivities(); // each is in the list read above too
            // Read once before opening anything, so every intent popped in this pass gets the
            // screen that was on top when it was started.
            Activity asker = top() == null ? null : top().activity();
            for (ShadowActivity.IntentForResult s : started) {
                changed = true;
                // An explicit component is an in-app screen and is opened. An implicit intent is
                // only printed by its action and its data or type.
                if (s.intent.getComponent() != null) {
                    open(s.intent, asker, s.requestCode);
                } else {
                    System.out.println("   opens: " + s.intent.getAction() + " " + (s.intent.getData() != null
                            ? s.intent.getData() : s.intent.getType()) + (s.requestCode >= 0 ? " (pick:ID=FILE answers)" : ""));
                    // Only requests started for a result are kept. A later one replaces an earlier
                    // unanswered one.
                    if (s.requestCode >= 0) {
                        outside = s;
                        outsideAsker = asker;
                    }
                }
            }
            // Remembered so that a screen is resumed only when closing screens has changed which
            // one is on top.
            Screen onTop = top();
            // Iterates over a copy because `close` removes from `screens`.
            for (Screen s : new ArrayList<>(screens)) {
                if (s.activity().isFinishing() || s.activity().isDestroyed()) {
                    close(s);
                    changed = true;
                }
            }
            // For example, with the stack [Home, Car], Car finishing leaves Home on top but
            // stopped, so Home is restarted and resumed.
            if (top() != null && top() != onTop && !top().resumed) {
                top().controller.restart().resume();
                top().resumed = true;
                AppDriver.settle();
            }
        }
        slide();
    }

    private static void close(Screen s) {
        // The screen leaves the stack before its result is handed over, so any screen the parent
        // starts in `onActivityResult` opens above the parent.
        screens.remove(s);
        // A result is delivered only for a request code of 0 or more and only to a parent that is
        // not destroyed.
        if (s.requestCode >= 0 && s.parent != null && !s.parent.isDestroyed()) {
            ShadowActivity shadow = shadowOf(s.activity());
            shadowOf(s.parent).callOnActivityResult(s.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (s.resumed) s.controller.pause().stop();
        // An activity that already destroyed itself is not destroyed again.
        if (!s.activity().isDestroyed()) s.controller.destroy();
        AppDriver.settle();
    }

    /** The system picker answers the screen that opened it with the file. */
    private static void answer(File file) {
        if (outside == null) throw new IllegalStateException("no picker is open");
        ShadowActivity.IntentForResult asked = outside;
        // Cleared before delivery, so each request is answered once and a second `pick` needs a
        // new click.
        outside = null;
        // Always answers with RESULT_OK and a file Uri of the absolute path.
        shadowOf(outsideAsker).callOnActivityResult(asked.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        AppDriver.settle();
    }

    /** Each drawer of the screen on top that is sliding is drawn frame by frame until it rests. */
    private static void slide() {
        if (top() == null) return;
        for (View view : views(screen().getWindow().getDecorView())) {
            // Skips non-drawers and drawers already known, so listeners are not added twice.
            if (!(view instanceof DrawerLayout) || drawers.containsKey(view)) continue;
            final DrawerLayout drawer = (DrawerLayout) view;
            drawers.put(drawer, DrawerLayout.STATE_IDLE);
            drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerStateChanged(int newState) {
                    drawers.put(drawer, newState);
                }
            });
        }
        for (Map.Entry<DrawerLayout, Integer> drawer : drawers.entrySet()) {
            // Each drawer not idle is advanced at most 200 frames of 16 ms, about 3.2 s of looper
            // time, with `computeScroll` moving it one frame. This covers drawers of lower screens
            // too.
            for (int i = 0; i < 200 && drawer.getValue() != DrawerLayout.STATE_IDLE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                drawer.getKey().computeScroll();
            }
        }
        AppDriver.settle();
    }

    /** The dialogs of the screen on top that show, the top one last. */
    private static List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // Unwraps wrapper contexts until an `Activity` is reached, so a dialog built on a
            // themed wrapper still counts for its screen.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && top() != null && owner == top().activity()) out.add(dialog);
        }
        return out;
    }

    private static Dialog topDialog() {
        List<Dialog> dialogs = dialogs();
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    /** The view the name stands for in the top dialog, else on the screen: an id, or a shown text. */
    private static View find(String name) {
        Dialog dialog = topDialog();
        // The dialog is searched first, so a name found in both the dialog and the screen resolves
        // to the dialog's view.
        View view = dialog == null ? null : lookup(dialog.getWindow().getDecorView(), name);
        if (view == null) view = lookup(screen().getWindow().getDecorView(), name);
        if (view == null) throw new IllegalArgumentException("no view " + name);
        return view;
    }

    private static View lookup(View root, String name) {
        // App ids are tried first, then framework ids in the "android" package. `getIdentifier`
        // returns 0 for an unknown name, and then no lookup is made.
        for (String pkg : new String[]{AppDriver.app().getPackageName(), "android"}) {
            int id = AppDriver.app().getResources().getIdentifier(name, "id", pkg);
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null) return view;
        }
        // The fallback takes the first shown `TextView` in layout order whose text equals the name
        // exactly.
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown() && name.contentEquals(((TextView) view).getText())) {
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                return view;
            }
        }
        return null;
    }

    /** The view and all views under it, in layout order. */
    private static List<View> views(View root) {
        // Depth-first, parent before its children, so "first" in the callers means the first in
        // this order.
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Types the text into a field; a date picker takes yyyy-MM-dd. */
    private static void enter(View view, String text) {
        if (view instanceof DatePicker) {
            // The month is made 0-based for `updateDate`, while year and day pass as given. A
            // missing part or a non-number throws, and `step` prints it.
            String[] date = text.split("-");
            ((DatePicker) view).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
                    Integer.parseInt(date[2]));
        } else {
            ((EditText) view).setText(text);
        }
    }

    /** The phone's location from now on ({LAT, LNG}), for the GPS and network providers. */
    private static void fix(String[] at) {
        // Sets the same point for both providers. The last-known location serves callers that ask
        // for it, and `simulateLocation` serves registered listeners. Both carry the current wall
        // and elapsed times.
        ShadowLocationManager manager = shadowOf((LocationManager) AppDriver.app()
                .getSystemService(Context.LOCATION_SERVICE));
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(Double.parseDouble(at[0]));
            location.setLongitude(Double.parseDouble(at[1]));
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            manager.setLastKnownLocation(provider, location);
            manager.simulateLocation(location);
        }
        AppDriver.settle();
    }

    private static AMap map() {
        for (View view : views(screen().getWindow().getDecorView())) {
            // The first `MapView` in layout order is used.
            if (view instanceof MapView) return ((MapView) view).getMap();
        }
        throw new IllegalStateException("no map on this screen");
    }

    private static Marker marker(String bikeNum) {
        for (Marker marker : map().markers) {
            // Matches the bike number exactly and returns the first matching marker.
            if (marker.getObject() instanceof BikeInfo && ((BikeInfo) marker.getObject()).bike_num.equals(bikeNum)) {
                return marker;
            }
        }
        throw new IllegalArgumentException("no bike " + bikeNum + " on the map");
    }

    /** The back key: the top dialog is cancelled, else the screen gets the key. */
    private static void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            // A showing dialog takes the back press, and the screen gets nothing.
            dialog.onBackPressed();
        } else {
            long now = SystemClock.uptimeMillis();
            // A down and an up event with the same times make up one full key press.
            screen().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            screen().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        }
        AppDriver.settle();
    }

    private static void print() {
        if (top() == null) {
            System.out.println("== (no screen: the app has closed; start launches it again)");
            return;
        }
        Activity screen = screen();
        System.out.println("== " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        System.out.println("   texts: " + AppDriver.texts(root));
        Map<String, String> images = new LinkedHashMap<>();
        for (View view : views(root)) {
            // Only views with an id that show a bitmap made from a file path are listed by their
            // id name. Resource images have no path and are left out.
            if (view instanceof ImageView && view.isShown() && view.getId() > 0
                    && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                String file = shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getCreatedFromPath();
                if (file != null) images.put(view.getResources().getResourceEntryName(view.getId()), file);
            }
            if (view instanceof WebView && view.isShown()) {
                System.out.println("   web page: " + shadowOf((WebView) view).getLastLoadedUrl());
            }
            // The map report is made for each shown `MapView`: its centre, the numbers of its bike
            // markers and whether any polyline is drawn.
            if (!(view instanceof MapView) || !view.isShown()) continue;
            AMap map = ((MapView) view).getMap();
            List<String> bikes = new ArrayList<>();
            for (Marker marker : map.markers) {
                if (marker.getObject() instanceof BikeInfo) bikes.add(((BikeInfo) marker.getObject()).bike_num);
            }
            System.out.println("   map: centre " + map.getCameraPosition().target + ", bikes " + bikes
                    + (map.polylines.isEmpty() ? "" : ", route drawn"));
        }
        for (Dialog dialog : dialogs()) {
            System.out.println("   dialog: " + AppDriver.texts(dialog.getWindow().getDecorView()));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        lastToast = toast;
        if (!images.isEmpty()) System.out.println("   images: " + images);
        Dialog dialog = topDialog();
        // When a dialog shows, its ids are listed instead of the screen's, since the dialog is
        // what takes taps.
        System.out.println("   ids: " + ids(dialog == null ? root : dialog.getWindow().getDecorView()));
    }

    /** The ids of the shown views that take a tap or text; checked boxes are marked. */
    private static Set<String> ids(View root) {
        Set<String> out = new LinkedHashSet<>();
        for (View view : views(root)) {
            // Keeps shown views with a positive id that take a click or input, in layout order
            // without repeats.
            if (view.getId() <= 0 || !view.isShown()
                    || !(view.hasOnClickListeners() || view instanceof EditText || view instanceof CompoundButton
                    || view instanceof DatePicker)) continue;
            try {
                String name = view.getResources().getResourceEntryName(view.getId());
                out.add(view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? name + "(checked)" : name);
            } catch (RuntimeException e) {
                // an id made at run time has no name
            }
        }
        return out;
    }
}
