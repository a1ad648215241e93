/*
 * Mirrors the app's activity back stack as a deque of Screens and drives it through Robolectric
 * controllers. open creates and pushes an activity; follow opens what the top screen started, pops
 * and destroys finished screens and hands results back; settle repeats looper runs, follow and
 * scroll for a fixed span. Each command line is followed by settle and print, even when it throws,
 * so the output shows the screen after the app has reacted. Keys, clicks and typing go to the
 * latest showing dialog first.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.stv.payment.lepay.LenovoPayment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import testsupport.TvTest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric on a TV-sized screen and reads remote-control commands from standard input,
 * one a line (see the README). After each command it lets the app run and prints the current screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Remote extends TvTest {

    /**
     * Used to find the launcher intent, to complete short activity names in parseStart and to
     * resolve view ids in click.
     */
    private static final String APP_PACKAGE = "com.welsanor.view.gelingtv";

    /** An open activity, with the request that started it. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        /**
         * A negative value (-1 for screens opened directly) means no result was requested, and
         * follow then hands nothing back.
         */
        int requestCode;

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * The head is the visible activity: push and peek work on the head, and iteration starts from
     * it.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    /**
     * Kept so print reports each toast once, compared by identity.
     */
    private Toast lastToast;

    @Test
    public void run() throws Exception {
        RuntimeEnvironment.getApplication(); // the Application is created with its onCreate
        // An empty property means the manifest's launcher activity is opened instead.
        String first = System.getProperty("start", "").trim();
        if (first.isEmpty()) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(APP_PACKAGE);
            if (launch == null) {
                System.out.println("no launcher activity in the manifest: name one with -Dstart=...");
                return;
            }
            open(launch, -1);
        } else {
            open(parseStart(first), -1);
        }
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // Ends at end of input, on quit, or as soon as the app has closed and the stack is empty.
        while ((line = in.readLine()) != null && !stack.isEmpty()) {
            line = line.trim();
            // Blank and # lines are neither echoed nor followed by settle and print.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Exception e) {
                // A failing command, such as "wait x" or a start with an unknown class, only
                // prints its error, and the session goes on.
                System.out.println("error: " + e);
            }
            settle();
            print();
        }
    }

    private void command(String line) throws Exception {
        // Splits off the first word only, so "type hello world" gives the arg "hello world"; names
        // are case-sensitive (arrows upper case, the rest lower case).
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "UP": key(KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP); break;
            case "DOWN": key(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN); break;
            case "LEFT": key(KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT); break;
            case "RIGHT": key(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT); break;
            case "OK": key(KeyEvent.KEYCODE_DPAD_CENTER, 0); break;
            case "BACK": key(KeyEvent.KEYCODE_BACK, 0); break;
            case "MENU": key(KeyEvent.KEYCODE_MENU, 0); break;
            case "click": click(arg); break;
            case "type": type(arg); break;
            case "wait": waitMs(Long.parseLong(arg)); break;
            case "shot": shot(arg); break;
            case "start": open(parseStart(arg), -1); break;
            case "pay": pay(arg); break;
            default: System.out.println("unknown command: " + words[0]);
        }
    }

    /** The calling app's part of the payment module: init with the current activity, a callback that prints, pay. */
    private void pay(String arg) {
        // Pads or cuts the words to exactly six: "pay a b" gives a, b and four empty strings
        // (nulls replaced below), and a seventh word is dropped.
        String[] f = Arrays.copyOf(arg.isEmpty() ? new String[0] : arg.split("\\s+"), 6);
        for (int i = 0; i < f.length; i++) {
            f[i] = f[i] == null ? "" : f[i];
        }
        LenovoPayment payment = LenovoPayment.getInstance();
        // The run loop only calls commands while the stack is non-empty, so peek gives an activity
        // here.
        payment.init(stack.peek().activity());
        // A new callback is registered on every pay command; it only prints what the module
        // reports.
        payment.registerPayCallBack(new LenovoPayment.PayCallBack() {
            @Override
            public void onPaySuccess(String result) {
                System.out.println("[pay callback] success: " + result);
            }

            @Override
            public void onPayFail(int errCode, String errMsg) {
                System.out.println("[pay callback] fail " + errCode + ": " + errMsg);
            }
        });
        payment.pay(f[0], f[1], f[2], f[3], f[4], f[5]);
    }

    /** "Name key=value ...": an activity of the app by its simple or full name; string extras, or (int)5, (boolean)true. */
    private static Intent parseStart(String text) throws ClassNotFoundException {
        String[] parts = text.split("\\s+");
        // Without a dot the name is taken as the app's: "WelcomeMSKTActivity" becomes
        // "com.welsanor.view.gelingtv.WelcomeMSKTActivity"; an unknown class throws
        // ClassNotFoundException.
        String name = parts[0].contains(".") ? parts[0] : APP_PACKAGE + "." + parts[0];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            // A key without "=" is put as an empty string extra.
            String value = kv.length > 1 ? kv[1] : "";
            if (value.startsWith("(int)")) {
                // "(int)5" cuts to "5"; a non-number throws NumberFormatException.
                intent.putExtra(kv[0], Integer.parseInt(value.substring(5)));
            } else if (value.startsWith("(boolean)")) {
                // "(boolean)true" cuts to "true"; any other text parses as false.
                intent.putExtra(kv[0], Boolean.parseBoolean(value.substring(9)));
            } else {
                // Strips one leading and one trailing quote, so name="abc" gives abc; as parts are
                // split on whitespace, quotes cannot keep spaces.
                intent.putExtra(kv[0], value.replaceAll("^\"|\"$", ""));
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        // An intent without a component, such as an implicit view intent, is only printed, and no
        // screen is pushed for it.
        if (component == null) {
            System.out.println("(outside the app) " + intent);
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        Screen below = stack.peek();
        if (below != null) {
            // Pauses the old screen before the new one is created and stops it afterwards, the
            // order Android uses; a finishing one is not stopped and is left for follow to
            // destroy.
            below.controller.pause();
        }
        Screen screen = new Screen();
        screen.intent = intent;
        screen.requestCode = requestCode;
        // setup takes the new activity through create, start, resume and visible.
        screen.controller = Robolectric.buildActivity(type, intent).setup();
        stack.push(screen);
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog counts, and only while it shows: once it is dismissed this is
        // null even if an older dialog still shows.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A key as the remote sends it; arrows the app leaves unhandled move the focus, as the window does. */
    private void key(int code, int direction) {
        Dialog dialog = dialog();
        Activity activity = stack.peek().activity();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
        // The non-short-circuit | sends the up event even when the down was handled; a showing
        // dialog gets the keys instead of the activity.
        boolean handled = dialog != null
                ? dialog.dispatchKeyEvent(down) | dialog.dispatchKeyEvent(up)
                : activity.dispatchKeyEvent(down) | activity.dispatchKeyEvent(up);
        // Only the arrow commands pass a direction, so OK, BACK and MENU never move the focus
        // here.
        if (!handled && direction != 0) {
            View focused = dialog != null ? dialog.getCurrentFocus() : activity.getWindow().getCurrentFocus();
            View next = focused != null ? focused.focusSearch(direction) : null;
            if (next != null) {
                next.requestFocus(direction);
            } else if (focused == null) { // nothing focused: the window gives the focus to its default view
                (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView().restoreDefaultFocus();
            }
        }
    }

    private void click(String idName) {
        Activity activity = stack.peek().activity();
        // Looks the id name up among the app's resources; the dialog is searched first, so its
        // view wins over an activity view with the same id.
        int id = activity.getResources().getIdentifier(idName, "id", APP_PACKAGE);
        Dialog dialog = dialog();
        View view = dialog != null ? dialog.findViewById(id) : null;
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            System.out.println("no view " + idName);
        } else {
            view.performClick();
        }
    }

    /** Text into the focused field, as the TV's on-screen keyboard enters it. */
    private void type(String text) {
        Dialog dialog = dialog();
        View focused = dialog != null ? dialog.getCurrentFocus() : stack.peek().activity().getWindow().getCurrentFocus();
        // The field's whole text is replaced, not appended to.
        if (focused instanceof EditText) {
            ((EditText) focused).setText(text);
            ((EditText) focused).setSelection(text.length()); // the cursor after the typed text, as a keyboard leaves it
        } else {
            System.out.println("no text field has the focus");
        }
    }

    private void waitMs(long ms) throws Exception {
        // Keeps the app clock near wall time: each pass moves it 50 ms and sleeps 50 ms, so "wait
        // 1000" makes about 20 passes, fewer if follow is slow.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
            // Screens opened or finished during the wait are picked up as they happen.
            follow();
        }
    }

    /** Lets the app run: the main looper, worker threads' replies, and the app's own navigation. */
    private void settle() throws Exception {
        // Fifteen 40 ms passes move the app clock 600 ms; the sleeps let worker threads, such as
        // network calls, finish and post their replies.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40)); // the app's clock moves on too
            Thread.sleep(40);
            follow();
            // Run on whichever screen is on top after follow, so a newly opened screen scrolls
            // too.
            scroll(stack.isEmpty() ? null : stack.peek().activity().getWindow().getDecorView());
        }
    }

    /** Advances the views' scrolling (a ScrollView's smooth scroll moves in computeScroll), as drawing a frame does. */
    private static void scroll(View view) {
        if (view == null) {
            return;
        }
        // Each view in the tree advances its own scroller, the parent before its children.
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Opens what the current activity started, closes what finished, and hands results back. */
    private void follow() throws ClassNotFoundException {
        while (!stack.isEmpty()) { // a screen resumed below a closed one may start another one in turn
            // New starts are handled first; a screen that starts another and then finishes (a
            // splash, say) ends below the new one, and the pass after the loop cleans it up.
            ShadowActivity.IntentForResult started = shadowOf(stack.peek().activity()).getNextStartedActivityForResult();
            if (started != null) {
                open(started.intent, started.requestCode);
                continue;
            }
            if (!stack.peek().activity().isFinishing()) {
                break;
            }
            // The shadow is taken before destroy so the result code and intent can still be read.
            Screen done = stack.pop();
            ShadowActivity doneShadow = shadowOf(done.activity());
            done.controller.pause().stop().destroy();
            Screen below = stack.peek();
            if (below == null) {
                System.out.println("the app has closed");
                return;
            }
            if (done.requestCode >= 0) {
                // Only a screen opened with a request code gives its result back, as
                // onActivityResult on the screen below.
                shadowOf(below.activity()).receiveResult(done.intent, doneShadow.getResultCode(), doneShadow.getResultIntent());
            }
            if (!below.activity().isFinishing()) {
                // A screen below that is itself finishing is not restarted; the next pass of the
                // loop pops it.
                below.controller.restart().resume();
            }
        }
        if (stack.isEmpty()) {
            return;
        }
        Iterator<Screen> lower = stack.iterator();
        // Skips the top screen, which the loop above has left not finishing.
        lower.next();
        // Collected first, then removed, so the deque is not changed while it is being iterated.
        List<Screen> finished = new ArrayList<>();
        while (lower.hasNext()) {
            Screen s = lower.next();
            if (s.activity().isFinishing()) {
                finished.add(s);
            }
        }
        for (Screen s : finished) {
            // Screens below the top that finished are only destroyed and give back no result.
            stack.remove(s);
            s.controller.destroy();
        }
    }

    private void print() {
        if (stack.isEmpty()) {
            return;
        }
        Activity activity = stack.peek().activity();
        // The header is "[ActivityName] focus: ...", then each shown text on its own line,
        // indented by two spaces.
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
        View focus = activity.getWindow().getCurrentFocus();
        if (focus != null) {
            out.append(" focus: ").append(describe(focus));
        }
        out.append('\n');
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("  [dialog]\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) { // a toast shown since the last print
            lastToast = ShadowToast.getLatestToast();
            out.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);
        System.out.flush();
    }

    private static String describe(View view) {
        // A button with id btn_ok and text OK is described as btn_ok "OK"; a view without an id is
        // named by its class.
        String name = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
        if (view.getTag() instanceof String) {
            name += " [" + view.getTag() + "]"; // e.g. a list item's subject and position
        }
        return view instanceof TextView ? name + " \"" + ((TextView) view).getText() + "\"" : name;
    }

    private static void texts(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is not visible, so a whole hidden subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so that each text stays on one output line.
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = stack.peek().activity().getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height, so a view not yet laid out still
        // gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) { // the dialog's window, centred over the screen
            View top = dialog.getWindow().getDecorView();
            // On a 1280x720 screen, a 600x400 dialog is drawn from (340, 160).
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is relative to the working directory; PNG ignores the quality value of 100.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
