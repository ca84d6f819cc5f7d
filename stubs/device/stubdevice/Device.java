/*
 * Stand-in for the device: it plays the part of the Android system and the person at the screen
 * for the app running under Robolectric. It starts the activities the app asks for (a stack, with
 * results handed back), answers outside activities (camera, gallery, crop, log-in) when told,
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class Device {

    /** One activity on the stack, with the request that started it. */
    static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** The app logs each HTTP body; on a device that goes to the log, not to the screen. */
    private static final java.util.logging.Logger HTTP_LOG =
            java.util.logging.Logger.getLogger("okhttp3.OkHttpClient");

    public final StubServer server;
    final List<Entry> stack = new ArrayList<>();
    /** The outside activity (camera, gallery, share, browser…) the app opened last, if any. */
    ShadowActivity.IntentForResult outside;
    Entry outsideRequester;
    int toastsSeen;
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
        HTTP_LOG.setLevel(java.util.logging.Level.WARNING);
        return new Device(server);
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
            if (!tapNotification(idOrText)) {
                throw new IllegalArgumentException("nothing to tap: " + idOrText);
            }
        } else {
            click(view);
        }
        settle();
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
        View listening = item.getActionView() == null ? null : listening(item.getActionView());
        if (listening != null) {
            listening.performClick();
        } else {
            activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        }
        settle();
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
        View view = find(id);
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            list.setSelection(list.getAdapter().getCount() - 1);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fullScroll(View.FOCUS_DOWN);
        } else {
            throw new IllegalArgumentException("nothing to scroll: " + id);
        }
        settle();
    }

    /**
     * Pulls a list down from its top (pull to refresh): the refresh layout around it starts
     * refreshing and tells its listener, as at the end of a finger's drag.
     */
    public void pull(String id) {
        View view = find(id);
        while (view != null && !(view instanceof android.support.v4.widget.SwipeRefreshLayout)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to pull: " + id);
        }
        ((android.support.v4.widget.SwipeRefreshLayout) view).setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener)
                org.robolectric.util.ReflectionHelpers.getField(view, "mListener")).onRefresh();
        settle();
    }

    /** Swipes a pager to its next page, or back to the one before. */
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
     * it was asked to, a gallery or cropper hands back a picture), "ok URI", or "cancel".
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
        outside = null;
        if (stack.contains(requester)) {
            shadowOf(requester.activity()).callOnActivityResult(requestCode, code, data);
        }
        settle();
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
     * dialog or pop-up on top first, then in the screen.
     */
    public View find(String idOrText) {
        Activity activity = current();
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
                    && activityOf(root.getContext()) == activity) {
                windows.add(root);
            }
        }
        return windows;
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

    /** A tap: the nearest view that listens, or the list row it belongs to. */
    private static void click(View view) {
        for (View v = view; v != null; ) {
            if (v.hasOnClickListeners() || v instanceof Checkable && v.isClickable()) {
                v.performClick();
                return;
            }
            android.view.ViewParent parent = v.getParent();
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

    private static void collectText(View view, StringBuilder text) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            String value = ((TextView) view).getText().toString().trim();
            if (!value.isEmpty()) {
                text.append(value).append('\n');
            }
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
            boolean changed = startRequested() | finishFinished();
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

    /** Whether an HTTP call is running: OkHttp names its thread after the call while it runs. */
    private static boolean calling() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Starts what the app asked for: its own activities on the stack, others as outside. */
    private boolean startRequested() {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while (!stack.isEmpty()
                && (next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            changed = true;
            Class<? extends Activity> type = ownActivity(next.intent);
            if (type == null) {
                outside = next;
                outsideRequester = stack.get(stack.size() - 1);
                continue;
            }
            launch(next.intent, next.requestCode);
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
        stack.add(new Entry(controller, requestCode));
        controller.setup();
    }

    /** Removes the activities that finished, handing results to the ones below. */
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
            if (top && !stack.isEmpty()) {
                Entry below = stack.get(stack.size() - 1);
                if (entry.requestCode >= 0) {
                    shadowOf(below.activity()).callOnActivityResult(entry.requestCode,
                            finished.getResultCode(), finished.getResultIntent());
                }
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
                    case "back":
                        back();
                        break;
                    case "scroll":
                        scroll(rest);
                        break;
                    case "swipe": {
                        String[] args = rest.split("\\s+");
                        swipe(args[0], args.length > 1 && args[1].equals("back"));
                        break;
                    }
                    case "result":
                        result(rest.isEmpty() ? "ok" : rest);
                        break;
                    case "pull":
                        pull(rest);
                        break;
                    case "choose":
                        choose(rest);
                        break;
                    case "push":
                        push(rest);
                        break;
                    case "shot":
                        shot(rest);
                        out.println("wrote " + rest);
                        break;
                    default:
                        out.println("commands: show, tap ID|TEXT, type ID TEXT, menu ID, back, "
                                + "scroll ID, pull ID, swipe ID [back], result ok [URI]|cancel, "
                                + "push JSON, choose LABEL, shot FILE.png, quit");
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
