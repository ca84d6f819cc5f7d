/*
 * Stand-in for the device: it plays the part of the Android system and the person at the screen
 * for the app running under Robolectric. It starts the activities the app asks for (a stack, with
 * results handed back; the libraries' screens the manifest declares, such as the Facebook log-in
 * and the cropper, answer at once), answers outside activities (camera, gallery…) when told,
 * sends pushes as the push service would, and reads the screen. The app's own classes do the rest.
 */
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

public class Device {

    /** One activity on the stack, with the request that started it and the one that asked. */
    static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Entry requester;
        /** Results of activities that finished while this one was covered: handed over on top. */
        final List<Object[]> results = new ArrayList<>();

        Entry(ActivityController<? extends Activity> controller, int requestCode, Entry requester) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.requester = requester;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** The app logs each HTTP body; on a device that goes to the log, not to the screen. */
    private static final java.util.logging.Logger HTTP_LOG =
            java.util.logging.Logger.getLogger("okhttp3.OkHttpClient");

    public StubServer server;
    /** Where the device is (in Cairo): the fix its location providers give when asked. */
    public double latitude = 30.0450;
    public double longitude = 31.2350;
    final List<Entry> stack = new ArrayList<>();
    /** The outside activity (camera, gallery, share, browser…) the app opened last, if any. */
    ShadowActivity.IntentForResult outside;
    Entry outsideRequester;
    int toastsSeen;
    /** For each WebView of the app: the URL it was asked for and the text of the page it shows. */
    final java.util.Map<WebView, String[]> pages = new java.util.WeakHashMap<>();
    PrintStream out = System.out;

    private Device(StubServer server) {
        this.server = server;
    }

    /** Starts the server stand-in, points the app at it and opens the launcher activity. */
    public static Device start() {
        return start(null);
    }

    /** Same as {@link #start()}, opening the launcher with the given intent (push extras…). */
    public static Device start(Intent launch) {
        Device device = connect();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = launch != null ? launch
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        device.launch(intent, -1);
        device.settle();
        return device;
    }

    /**
     * Starts the server stand-in and points the app at it (the device's network), with no screen
     * open: for driving the app's loaders directly.
     */
    public static Device connect() {
        StubServer server = StubServer.start(0);
        System.setProperty("eventtus.server", server.url());
        runtimeIsDalvik();
        hostedActivitiesStart();
        HTTP_LOG.setLevel(java.util.logging.Level.WARNING);
        return new Device(server);
    }

    /**
     * An activity an app hosts itself (LocalActivityManager) is started by the activity thread,
     * which first asks whether it is an SDK-sandbox activity; the stand-in system has no sandbox,
     * so that check is turned off as on a device without one.
     */
    private static void hostedActivitiesStart() {
        try {
            Class<?> flags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
            Object fake = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl")
                    .getConstructor(flags).newInstance(Class.forName(
                            "com.android.sdksandbox.flags.FeatureFlagsImpl").getConstructor().newInstance());
            fake.getClass().getMethod("setFlag", String.class, boolean.class).invoke(fake,
                    "com.android.sdksandbox.flags.sandbox_activity_sdk_based_context", false);
            ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"),
                    "FEATURE_FLAGS", fake);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * A device's runtime calls itself Dalvik; Retrofit reads that once, when its Platform class
     * loads, to hand callbacks to the main thread. The JVM's own name is put back afterwards.
     */
    private static void runtimeIsDalvik() {
        String name = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Device.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", name);
        }
    }

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            destroy(stack.get(i));
        }
        stack.clear();
        server.stop();
        System.clearProperty("eventtus.server");
    }

    /** The activity on top, or null when the app has closed. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** The outside intent the app started last (camera, browser, share…), or null. */
    public Intent outsideIntent() {
        return outside == null ? null : outside.intent;
    }

    // ---- the person's actions ----

    public void tap(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            if (!tapLink(idOrText) && !tapNotification(idOrText)) {
                throw new IllegalArgumentException("nothing to tap: " + idOrText);
            }
        } else {
            click(view);
        }
        settle();
    }

    /**
     * Taps a link in a text on the screen (a clickable span whose words are text), as a finger
     * on it does when the text view hands touches to its links (LinkMovementMethod).
     */
    private boolean tapLink(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (tapLink(windows.get(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean tapLink(View view, String text) {
        if (!onScreen(view)) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                && ((TextView) view).getMovementMethod() instanceof LinkMovementMethod) {
            Spanned spanned = (Spanned) ((TextView) view).getText();
            for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                String words = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
                if (words.equalsIgnoreCase(text.trim())) {
                    link.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapLink(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void type(String id, String text) {
        View view = find(id);
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("no text field: " + id);
        }
        view.requestFocus();
        ((TextView) view).setText(text);
        settle();
    }

    /** Presses the keyboard's action key (search, send, done) in a text field: a search box submits. */
    public void submit(String id) {
        View view = find(id);
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("no text field: " + id);
        }
        TextView field = (TextView) view;
        field.requestFocus();
        int action = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
        settle();
    }

    /** Picks an item of the screen's menu: its action view is tapped, a plain item selected. */
    public void menu(String id) {
        Activity activity = current();
        MenuItem item = menuItem(activity.getWindow().getDecorView(), idOf(activity, id));
        if (item == null && shadowOf(activity).getOptionsMenu() != null) {
            item = shadowOf(activity).getOptionsMenu().findItem(idOf(activity, id));
        }
        if (item == null) {
            throw new IllegalArgumentException("no menu item: " + id);
        }
        if (!item.isVisible() || (item.getActionView() != null && !inBar(item.getActionView()))) {
            throw new IllegalStateException("menu item not on the screen: " + id);
        }
        View listening = item.getActionView() == null ? null : listening(item.getActionView());
        if (listening != null) {
            listening.performClick();
        } else {
            activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        }
        settle();
    }

    /** Whether a view is shown with a width, wholly inside the action bar around it. */
    public static boolean inBar(View view) {
        View bar = view;
        while (!(bar instanceof android.support.v7.widget.Toolbar) && bar.getParent() instanceof View) {
            bar = (View) bar.getParent();
        }
        int[] at = new int[2];
        int[] barAt = new int[2];
        view.getLocationOnScreen(at);
        bar.getLocationOnScreen(barAt);
        return view.isShown() && view.getWidth() > 0 && at[0] >= barAt[0]
                && at[0] + view.getWidth() <= barAt[0] + bar.getWidth();
    }

    /** The view that listens for taps in an action view: itself or the first child that does. */
    private static View listening(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = listening(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The item of an action bar's menu (a support Toolbar in the window) with the given id. */
    private static MenuItem menuItem(View view, int id) {
        if (view instanceof android.support.v7.widget.Toolbar) {
            MenuItem item = ((android.support.v7.widget.Toolbar) view).getMenu().findItem(id);
            if (item != null) {
                return item;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MenuItem item = menuItem(group.getChildAt(i), id);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Scrolls a list or scroll view to its end (where the app loads the next page). */
    public void scroll(String id) {
        scroll(id, -1);
    }

    /** Scrolls a list to bring its row at a position to the top (-1: to its end). */
    public void scroll(String id, int row) {
        View view = find(id);
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            list.setSelection(row >= 0 ? row : list.getAdapter().getCount() - 1);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fullScroll(View.FOCUS_DOWN);
        } else {
            throw new IllegalArgumentException("nothing to scroll: " + id);
        }
        settle();
    }

    /**
     * Pulls a list down from its top with a finger (pull to refresh): a drag on the refresh
     * layout around it, or on the view itself.
     */
    public void pull(String id) {
        View view = find(id);
        if (view == null) {
            throw new IllegalArgumentException("nothing to pull: " + id);
        }
        View target = view;
        while (!(target instanceof android.support.v4.widget.SwipeRefreshLayout)
                && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!(target instanceof android.support.v4.widget.SwipeRefreshLayout)) {
            target = view;
        }
        long now = android.os.SystemClock.uptimeMillis();
        float x = target.getWidth() / 2f;
        float height = target.getResources().getDisplayMetrics().heightPixels;
        drag(target, android.view.MotionEvent.ACTION_DOWN, now, x, 1);
        for (int step = 1; step <= 10; step++) {
            drag(target, android.view.MotionEvent.ACTION_MOVE, now + step * 20, x, 1 + height * step / 10f);
        }
        drag(target, android.view.MotionEvent.ACTION_UP, now + 220, x, 1 + height);
        settle();
        // The spinner settles by a view animation; Robolectric runs it without telling the view it
        // ended (a drawing pass would), and that end is what calls the refresh listener.
        if (target instanceof android.support.v4.widget.SwipeRefreshLayout
                && ((android.support.v4.widget.SwipeRefreshLayout) target).isRefreshing()) {
            View spinner = ReflectionHelpers.getField(target, "mCircleView");
            ReflectionHelpers.callInstanceMethod(spinner, "onAnimationEnd");
            settle();
        }
    }

    private static void drag(View view, int action, long time, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The network: off, the device reports no connection (what the app checks before it calls
     * the server); on, the connection it had.
     */
    public void network(boolean on) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connection == null) {
            connection = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? connection : null);
        settle();
    }

    private android.net.NetworkInfo connection;

    /** Swipes a pager to its next page, or back to the one before (at once: nothing draws the slide). */
    public void swipe(String id, boolean back) {
        View view = find(id);
        if (!(view instanceof ViewPager)) {
            throw new IllegalArgumentException("no pager: " + id);
        }
        ViewPager pager = (ViewPager) view;
        pager.setCurrentItem(pager.getCurrentItem() + (back ? -1 : 1), false);
        settle();
    }

    public void back() {
        current().onBackPressed();
        settle();
    }

    /**
     * Answers the outside activity the app is waiting on: "ok" (a camera writes a picture where
     * it was asked to, a gallery hands back a picture), "ok URI", or "cancel".
     */
    public void result(String answer) throws IOException {
        if (outside == null || outside.requestCode < 0) {
            throw new IllegalStateException("no outside activity is waiting for a result");
        }
        String[] parts = answer.trim().split("\\s+", 2);
        int code = parts[0].equalsIgnoreCase("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        Intent data = null;
        if (code == Activity.RESULT_OK) {
            Intent asked = outside.intent;
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                writePicture(new File(output.getPath()));
                data = new Intent();
            } else {
                Uri uri = parts.length > 1 ? Uri.parse(parts[1]) : Uri.fromFile(samplePicture());
                data = new Intent().setData(uri);
                if (asked.getData() != null && parts.length == 1) {
                    data.setData(asked.getData());
                }
            }
        }
        Entry requester = outsideRequester;
        int requestCode = outside.requestCode;
        Intent asked = outside.intent;
        outside = null;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) {
            answerPermissions(requester, requestCode, asked, code == Activity.RESULT_OK);
        } else if (stack.contains(requester)) {
            shadowOf(requester.activity()).callOnActivityResult(requestCode, code, data);
        }
        settle();
    }

    /** The screen turns: the activity on top is destroyed and made anew from its saved state. */
    public void recreate() {
        stack.get(stack.size() - 1).controller.recreate();
        settle();
    }

    /** The app's process ends and starts anew (what it stored stays), at its launcher. */
    public void restart() {
        restart(null);
    }

    /** Same as {@link #restart()}, opening the launcher with the given intent (push extras…). */
    public void restart(Intent launch) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            destroy(stack.get(i));
        }
        stack.clear();
        outside = null;
        Context context = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.getApplication().onCreate();
        launch(launch != null ? launch
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), -1);
        settle();
    }

    /** The server stand-in restarts, fresh from its seed: the sessions it issued are forgotten. */
    public void restartServer() {
        int port = server.port();
        server.stop();
        server = StubServer.start(port);
        settle();
    }

    /** The Facebook account signed in on the device: what the next Facebook logins hand back. */
    public void facebook(String userId) {
        com.facebook.login.LoginManager.setStandInUserId(userId);
    }

    /**
     * Opens one of the app's activities by its class name (in the activities package, or a full
     * name) with string extras: key, value, key, value... as the system would for a link.
     */
    public void open(String activity, String... extras) {
        Context context = RuntimeEnvironment.getApplication();
        String name = activity.contains(".") ? activity : context.getPackageName() + ".activities." + activity;
        Intent intent = new Intent().setClassName(context, name);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        launch(intent, -1);
        settle();
    }

    /**
     * The system's permission dialog: "ok" grants what was asked, "cancel" denies it; the answer
     * goes back as the system hands it, to the activity's onRequestPermissionsResult.
     */
    private void answerPermissions(Entry requester, int requestCode, Intent asked, boolean grant) {
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        if (stack.contains(requester)) {
            Intent answer = new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            ReflectionHelpers.callInstanceMethod(Activity.class, requester.activity(),
                    "dispatchActivityResult",
                    ReflectionHelpers.ClassParameter.from(String.class, "@android:requestPermissions:"),
                    ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                    ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                    ReflectionHelpers.ClassParameter.from(Intent.class, answer),
                    ReflectionHelpers.ClassParameter.from(String.class, "permission answer"));
        }
    }

    /**
     * Picks, in the share sheet the app opened, one of the app's own screens it offers beside the
     * other apps (by the screen's label), as the person tapping it would.
     */
    public void choose(String label) {
        Intent sheet = outsideIntent();
        android.os.Parcelable[] offered = sheet == null || !Intent.ACTION_CHOOSER.equals(sheet.getAction()) ? null
                : sheet.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        for (int i = 0; offered != null && i < offered.length; i++) {
            Intent intent = (Intent) offered[i];
            if (ownActivity(intent) != null && label.trim().equalsIgnoreCase(String.valueOf(intent
                    .resolveActivityInfo(current().getPackageManager(), 0).loadLabel(current().getPackageManager())))) {
                outside = null;
                launch(intent, -1);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("not in a share sheet: " + label);
    }

    /** Sends a push as the push service does: the broadcast IntentReceiver listens to. */
    public void push(String json) {
        Intent intent = new Intent("com.parse.push.intent.RECEIVE");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("com.parse.Data", json);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle();
    }

    /** The notifications posted so far. */
    public List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    public void shot(String file) throws IOException {
        View root = current().getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows()) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    // ---- reading the screen ----

    /** The current screen as text: activity, title, visible views, list rows, outside intent. */
    public String show() {
        StringBuilder text = new StringBuilder();
        Activity activity = current();
        if (activity == null) {
            return "(the app is closed)\n";
        }
        text.append("activity ").append(activity.getClass().getSimpleName())
                .append("  title: ").append(activity.getTitle()).append('\n');
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                text.append("over it:\n");
            }
            describe(activity, windows.get(i), "  ", text);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            text.append("toast: ").append(lastToast()).append('\n');
        }
        if (outside != null) {
            text.append("outside activity: ").append(outside.intent).append('\n');
        }
        List<Notification> posted = notifications();
        for (int i = 0; i < posted.size(); i++) {
            text.append("notification: ").append(title(posted.get(i))).append('\n');
        }
        return text.toString();
    }

    /** The visible text of the screen, one view a line (what tests look for). */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        for (View window : windows()) {
            collectText(window, text);
        }
        return text.toString();
    }

    /**
     * Finds a visible view by id name ("login_btn", "android:id/list") or by its text: in the
     * dialog or pop-up on top first, then in the screen. "name#N" is the N-th (from 1) visible
     * view with that id, for views that share one (the tabs of a tab bar).
     */
    public View find(String idOrText) {
        Activity activity = current();
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(idOrText);
        if (nth.matches() && idOf(activity, nth.group(1)) != 0) {
            List<View> all = new ArrayList<>();
            for (View window : windows()) {
                collectVisible(window, idOf(activity, nth.group(1)), all);
            }
            int n = Integer.parseInt(nth.group(2));
            return n >= 1 && n <= all.size() ? all.get(n - 1) : null;
        }
        int id = idOf(activity, idOrText);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = id != 0 ? findVisible(windows.get(i), id) : null;
            if (view == null) {
                view = findText(windows.get(i), idOrText);
            }
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The screen's window, then the dialogs and pop-ups open over it, top-most last. */
    public List<View> windows() {
        Activity activity = current();
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (root.isShown() && params instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) params).type
                            != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && hostOf(activityOf(root.getContext())) == activity) {
                windows.add(root);
            }
        }
        return windows;
    }

    /**
     * The activity whose window shows an activity's views: its own, or for an activity hosted in
     * another (LocalActivityManager) the host's.
     */
    private static Activity hostOf(Activity activity) {
        Activity parent = activity == null ? null
                : (Activity) ReflectionHelpers.getField(activity, "mParent");
        return parent == null ? activity : hostOf(parent);
    }

    /**
     * A hosted activity knows its host (getParent), as the activity thread tells it when it
     * starts it; the stand-in's activities learn it here.
     */
    private static void introduceHosts() {
        Object thread = RuntimeEnvironment.getActivityThread();
        java.util.Map<?, ?> records = ReflectionHelpers.getField(thread, "mActivities");
        for (Object record : records.values()) {
            Activity activity = ReflectionHelpers.getField(record, "activity");
            Activity parent = activity == null ? null
                    : (Activity) ReflectionHelpers.getField(activity, "mParent");
            if (parent != null && activity.getParent() != parent) {
                shadowOf(activity).setParent(parent);
            }
        }
    }

    /**
     * The location providers: an activity (or one it hosts) that waits for location updates gets
     * the device's position. True if one got it.
     */
    private boolean locate() {
        List<Activity> activities = new ArrayList<>();
        for (Entry entry : stack) {
            activities.add(entry.activity());
        }
        java.util.Map<?, ?> records = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mActivities");
        for (Object record : records.values()) {
            activities.add((Activity) ReflectionHelpers.getField(record, "activity"));
        }
        boolean located = false;
        for (Activity activity : activities) {
            if (activity == null || activity.isDestroyed()) {
                continue;
            }
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                if (!shadowOf(manager).getLocationRequests(provider).isEmpty()) {
                    Location fix = new Location(provider);
                    fix.setLatitude(latitude);
                    fix.setLongitude(longitude);
                    fix.setTime(System.currentTimeMillis());
                    shadowOf(manager).simulateLocation(provider, fix);
                    located = true;
                }
            }
        }
        return located;
    }

    /**
     * The drawing pass of a frame, as far as it moves things: views that scroll by animation
     * (a pager settling on its page, a smooth scroll) take their next step. True if one moved.
     */
    private boolean frame() {
        boolean moved = false;
        if (current() != null) {
            for (View window : windows()) {
                moved |= computeScrolls(window);
            }
        }
        return moved;
    }

    private static boolean computeScrolls(View view) {
        if (!view.isShown()) {
            return false;
        }
        int x = view.getScrollX();
        int y = view.getScrollY();
        view.computeScroll();
        boolean moved = x != view.getScrollX() || y != view.getScrollY();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                moved |= computeScrolls(group.getChildAt(i));
            }
        }
        return moved;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The text of the latest toast, or null when none was shown. */
    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static int idOf(Activity activity, String name) {
        if (name.startsWith("android:id/")) {
            return activity.getResources().getIdentifier(name.substring(11), "id", "android");
        }
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Whether a view is on screen: shown, and on the current page of a pager it is in. */
    private static boolean onScreen(View view) {
        if (!view.isShown()) {
            return false;
        }
        if (view.getParent() instanceof ViewPager) {
            ViewPager pager = (ViewPager) view.getParent();
            return view.getLeft() < pager.getScrollX() + pager.getWidth()
                    && view.getRight() > pager.getScrollX();
        }
        return true;
    }

    private static View findVisible(View view, int id) {
        if (!onScreen(view)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findVisible(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectVisible(View view, int id, List<View> found) {
        if (!onScreen(view)) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectVisible(group.getChildAt(i), id, found);
            }
        }
    }

    private static View findText(View view, String text) {
        if (!onScreen(view)) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim()
                .equalsIgnoreCase(text.trim())) {
            return view;
        }
        CharSequence description = view.getContentDescription();
        if (description != null && description.toString().equalsIgnoreCase(text.trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap: the nearest view that listens (to clicks or touches), or the list row it belongs to. */
    private static void click(View view) {
        for (View v = view; v != null; ) {
            if (v.hasOnClickListeners() || v instanceof Checkable && v.isClickable()) {
                v.performClick();
                return;
            }
            if (touchListener(v) != null) {
                touch(v);
                return;
            }
            android.view.ViewParent parent = v.getParent();
            if (parent instanceof TabHost && tabOf((TabHost) parent, v) >= 0) {
                ((TabHost) parent).setCurrentTab(tabOf((TabHost) parent, v));
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        view.performClick();
    }

    private static View.OnTouchListener touchListener(View view) {
        Object info = ReflectionHelpers.getField(view, "mListenerInfo");
        return info == null ? null : (View.OnTouchListener) ReflectionHelpers.getField(info, "mOnTouchListener");
    }

    /**
     * A finger down and up in the middle of a view that reads touches itself (a gesture detector),
     * then the time in which a second tap would have made it a double tap.
     */
    private static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now,
                android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50,
                android.view.MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(
                android.view.ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
    }

    /**
     * The tab whose indicator a view is, or -1. The stand-in TabHost keeps the indicators outside
     * its TabWidget, which would select the tab on a tap; the device does it in its place.
     */
    private static int tabOf(TabHost host, View view) {
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
        for (int i = 0; i < specs.size(); i++) {
            if (((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) Shadow.extract(specs.get(i)))
                    .getIndicatorAsView() == view) {
                return i;
            }
        }
        return -1;
    }

    private void describe(Activity activity, View view, String indent, StringBuilder text) {
        if (!onScreen(view)) {
            return;
        }
        String id = "";
        if (view.getId() > 0) {
            try {
                id = activity.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String value = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        if (pages.containsKey(view)) {
            value = pages.get(view)[0] + " " + pages.get(view)[1];
        }
        if (view instanceof Checkable) {
            value += ((Checkable) view).isChecked() ? " [on]" : " [off]";
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            text.append(indent).append(id).append(' ').append(view.getClass().getSimpleName())
                    .append(" rows: ").append(list.getAdapter() == null ? 0 : list.getAdapter().getCount())
                    .append('\n');
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                collectText(list.getChildAt(i), row);
                text.append(indent).append("  row ").append(list.getFirstVisiblePosition() + i)
                        .append(": ").append(row.toString().trim().replace('\n', '|')).append('\n');
            }
            return;
        }
        if (!id.isEmpty() || !value.isEmpty()) {
            text.append(indent).append(id.isEmpty() ? "-" : id).append(' ')
                    .append(view.getClass().getSimpleName());
            if (!value.isEmpty()) {
                text.append(" \"").append(value.replace('\n', ' ')).append('"');
            }
            text.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(activity, group.getChildAt(i), indent + " ", text);
            }
        }
    }

    private void collectText(View view, StringBuilder text) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            String value = ((TextView) view).getText().toString().trim();
            if (!value.isEmpty()) {
                text.append(value).append('\n');
            }
        }
        if (pages.containsKey(view)) {
            text.append(pages.get(view)[1]).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    private boolean tapNotification(String title) {
        for (Notification notification : notifications()) {
            if (title.equalsIgnoreCase(title(notification)) && notification.contentIntent != null) {
                try {
                    notification.contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    private static String title(Notification notification) {
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        return title == null ? "" : title.toString();
    }

    // ---- the system's part ----

    /**
     * Runs the main looper while time passes, starting and finishing the activities the app asks
     * for, until the app's HTTP calls are answered and nothing more is due.
     */
    public void settle() {
        long quietSince = -1;
        long seen = -1;
        for (int round = 0; round < 1000; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            introduceHosts();
            boolean changed = startRequested() | finishFinished() | frame() | locate() | loadPages();
            long handled = server.handled();
            boolean busy = changed || server.inFlight() > 0 || handled != seen || calling();
            seen = handled;
            if (busy) {
                quietSince = -1;
            } else if (quietSince < 0) {
                quietSince = round;
            } else if (round - quietSince >= 8) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Whether an HTTP call or the socket.io client is at work: OkHttp names its thread after the
     * call while it runs (an open socket.io web socket keeps its thread: that is no work); the
     * socket.io client handles its events on its EventThread and polls on threads of their own.
     */
    private static boolean calling() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            if (name.startsWith("OkHttp http") && !name.contains("transport=websocket")
                    || name.equals("EventThread")) {
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.github.nkzawa.engineio.client.transports.PollingXHR")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The web engine's part: a WebView of the screen asked for a new URL gets its page from the
     * server stand-in (no other host is in reach), and its client hears of the load as it would.
     */
    private boolean loadPages() {
        List<WebView> webViews = new ArrayList<>();
        if (current() != null) {
            findWebViews(current().getWindow().getDecorView(), webViews);
        }
        boolean loaded = false;
        for (WebView web : webViews) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url == null || pages.containsKey(web) && pages.get(web)[0].equals(url)) {
                continue;
            }
            loaded = true;
            String[] page = {url, ""};
            pages.put(web, page);
            WebViewClient client = shadowOf(web).getWebViewClient();
            client = client == null ? new WebViewClient() : client;
            client.onPageStarted(web, url, null);
            try {
                for (int hop = 0; ; hop++) {
                    if (!url.startsWith(server.url() + "/")) {
                        throw new IOException("no route to " + url);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setInstanceFollowRedirects(false);
                    int status = connection.getResponseCode();
                    String location = connection.getHeaderField("Location");
                    if (status / 100 == 3 && location != null && hop < 5) {
                        url = new URL(new URL(url), location).toString();
                        if (client.shouldOverrideUrlLoading(web, url)) {
                            break;
                        }
                        continue;
                    }
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    page[1] = body.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
                    client.doUpdateVisitedHistory(web, url, false);
                    client.onPageFinished(web, url);
                    break;
                }
            } catch (IOException e) {
                page[1] = "(page not available: " + e.getMessage() + ")";
                client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, e.getMessage(), url);
            }
        }
        return loaded;
    }

    private static void findWebViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findWebViews(group.getChildAt(i), found);
            }
        }
    }

    /** Starts what the app asked for: its own activities on the stack, others as outside. */
    private boolean startRequested() {
        boolean changed = false;
        while (!stack.isEmpty()) {
            // all that the activity on top asked for, in order (it may ask for several at once)
            Entry asking = stack.get(stack.size() - 1);
            List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
            for (ShadowActivity.IntentForResult next;
                    (next = shadowOf(asking.activity()).getNextStartedActivityForResult()) != null; ) {
                asked.add(next);
            }
            if (asked.isEmpty()) {
                break;
            }
            // the shadow hands them back last first
            java.util.Collections.reverse(asked);
            changed = true;
            for (ShadowActivity.IntentForResult next : asked) {
                if (ownActivity(next.intent) == null) {
                    outside = next;
                    outsideRequester = asking;
                } else {
                    launch(next.intent, next.requestCode);
                }
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> ownActivity(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(context.getPackageManager());
        }
        if (component == null || !component.getPackageName().equals(context.getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> type = ownActivity(intent);
        if (type == null) {
            throw new IllegalStateException("not an activity of the app: " + intent);
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int at = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).activity().getClass() == type) {
                    at = i;
                }
            }
            if (at >= 0) {
                while (stack.size() > at + 1) {
                    destroy(stack.remove(stack.size() - 1));
                }
                Entry existing = stack.get(at);
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    existing.controller.newIntent(intent).resume();
                    return;
                }
                destroy(stack.remove(at));
            }
        }
        if (!stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            top.controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Entry requester = requestCode >= 0 && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
        stack.add(new Entry(controller, requestCode, requester));
        controller.setup();
    }

    /** Removes the activities that finished, handing results to the ones that asked for them. */
    private boolean finishFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.activity().isFinishing()) {
                continue;
            }
            changed = true;
            boolean top = i == stack.size() - 1;
            ShadowActivity finished = shadowOf(entry.activity());
            stack.remove(i);
            destroy(entry);
            if (entry.requester != null && stack.contains(entry.requester)) {
                entry.requester.results.add(new Object[] {entry.requestCode,
                        finished.getResultCode(), finished.getResultIntent()});
            }
            if (top && !stack.isEmpty()) {
                Entry below = stack.get(stack.size() - 1);
                while (!below.results.isEmpty()) {
                    Object[] result = below.results.remove(0);
                    shadowOf(below.activity()).callOnActivityResult((Integer) result[0],
                            (Integer) result[1], (Intent) result[2]);
                }
                below.results.clear();
                if (!below.activity().isFinishing()) {
                    below.controller.restart().resume();
                }
            }
        }
        return changed;
    }

    private static void destroy(Entry entry) {
        try {
            entry.controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            // already paused or stopped: the state machine refuses a second step
            try {
                entry.controller.destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
    }

    private static File samplePicture() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "device-picture.png");
        writePicture(file);
        return file;
    }

    private static void writePicture(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x33, 0x99, 0xcc));
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    // ---- the typed commands ----

    /** Reads commands until "quit" or the end of the input, printing what the screen shows. */
    public void run(BufferedReader in, PrintStream out) throws IOException {
        this.out = out;
        out.print(show());
        out.print("> ");
        out.flush();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                out.print("> ");
                out.flush();
                continue;
            }
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "quit":
                        return;
                    case "show":
                        break;
                    case "tap":
                        tap(rest);
                        break;
                    case "type": {
                        String[] args = rest.split("\\s+", 2);
                        type(args[0], args.length > 1 ? args[1] : "");
                        break;
                    }
                    case "menu":
                        menu(rest);
                        break;
                    case "submit":
                        submit(rest);
                        break;
                    case "back":
                        back();
                        break;
                    case "scroll": {
                        String[] args = rest.split("\\s+");
                        scroll(args[0], args.length > 1 ? Integer.parseInt(args[1]) : -1);
                        break;
                    }
                    case "swipe": {
                        String[] args = rest.split("\\s+");
                        swipe(args[0], args.length > 1 && args[1].equals("back"));
                        break;
                    }
                    case "pull":
                        pull(rest);
                        break;
                    case "network":
                        network(!rest.trim().equals("off"));
                        break;
                    case "result":
                        result(rest.isEmpty() ? "ok" : rest);
                        break;
                    case "choose":
                        choose(rest);
                        break;
                    case "push":
                        push(rest);
                        break;
                    case "restart":
                        if (rest.equals("server")) {
                            restartServer();
                        } else {
                            restart();
                        }
                        break;
                    case "facebook":
                        facebook(rest);
                        break;
                    case "open": {
                        String[] args = rest.split("\\s+");
                        open(args[0], java.util.Arrays.copyOfRange(args, 1, args.length));
                        break;
                    }
                    case "message": {
                        // the other side of a conversation writes: THREAD SENDER TEXT
                        String[] args = rest.split("\\s+", 3);
                        server.sendMessage(args[0], args[1], args.length > 2 ? args[2] : "");
                        settle();
                        break;
                    }
                    case "shot":
                        shot(rest);
                        out.println("wrote " + rest);
                        break;
                    default:
                        out.println("commands: show, tap ID|TEXT, type ID TEXT, submit ID, menu ID, back, "
                                + "scroll ID [ROW], pull ID, swipe ID [back], network on|off, result ok [URI]|cancel, "
                                + "push JSON, choose LABEL, message THREAD SENDER TEXT, restart [server], facebook USERID, open ACTIVITY [KEY VALUE]..., "
                                + "shot FILE.png, quit");
                }
            } catch (RuntimeException e) {
                out.println("! " + e);
            }
            out.print(show());
            out.print("> ");
            out.flush();
        }
    }
}
