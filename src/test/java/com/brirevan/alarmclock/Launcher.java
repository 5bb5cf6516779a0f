/*
 * Starts the app the way a watch launcher would and shows what the first screen holds. The run
 * resets shared static state, seeds two alarms, resolves the launcher activity and drives it to
 * the resumed state. If a dialog is then showing, it answers that dialog once. It then dumps and
 * renders the decor view. The helpers click and print both walk the view tree depth-first and
 * recurse into each ViewGroup's children.
 */
package com.brirevan.alarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.setting.GestureCommandsProvider;
import com.brirevan.watch.status.WatchStatusProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start of the app in its host, Robolectric: the host registers the other apps' providers the
 * app queries, plays the watch's part (home screen task, media player), finds the MAIN/LAUNCHER activity through the package manager and starts it. A
 * user's two alarms from an earlier session are stored first. The screen's view tree is printed
 * and drawn into target/launcher.png. Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // The providers must be registered under these authority strings before any activity
        // starts, so the app's queries find them instead of failing to resolve.
        Robolectric.setupContentProvider(GestureCommandsProvider.class, "com.brirevan.setting.GestureCommandsProvider");
        Robolectric.setupContentProvider(WatchStatusProvider.class, "com.brirevan.watch.status.data");
        // Reset comes before seeding, so that rows and scheduled alarms from an earlier test in
        // the same JVM do not show up on the screen.
        AppTestSupport.resetStatics();
        AppTestSupport.hostWatch();
        // A day mask of 0 gives a one-time alarm, while 1 | 4 | 16 repeats on Monday, Wednesday
        // and Friday, as AlarmRepositoryTest checks.
        AppTestSupport.createAlarm(0, 7, 30, "", false);
        AppTestSupport.createAlarm(1 | 4 | 16, 6, 45, "Gym", true);

        // setPackage limits the query to this app's own activities, so a launcher from another
        // package cannot be picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppTestSupport.context().getPackageName());
        List<ResolveInfo> launchers = AppTestSupport.context().getPackageManager().queryIntentActivities(main, 0);
        // The first match is taken. If the manifest declares no MAIN/LAUNCHER activity, get(0)
        // throws IndexOutOfBoundsException.
        String name = launchers.get(0).activityInfo.name;
        System.out.println("launcher activity: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() runs create, start, postCreate, resume and visible in order, and the same intent
        // becomes the activity's getIntent().
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        AppTestSupport.settle();

        // getLatestDialog returns only the most recently created dialog, and the isShowing check
        // skips one that was already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
            // The button text comes from the system property launcher.answer, defaulting to
            // "Allow"; for example, -Dlauncher.answer=Deny presses the other button.
            click(dialog.getWindow().getDecorView(), System.getProperty("launcher.answer", "Allow"));
            AppTestSupport.settle();
        }
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        View decor = activity.getWindow().getDecorView();
        print(decor, "  ");
        // Math.max(1, ...) keeps createBitmap from throwing on a zero size when the decor was
        // never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // already exist there or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/launcher.png");
    }

    /**
     * The walk does not stop at the first hit, so every TextView whose text equals the string
     * exactly gets clicked. contentEquals compares against any CharSequence, including styled
     * text.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                click(group.getChildAt(i), text);
            }
        }
    }

    /**
     * Each view prints one line, indented two more spaces than its parent. Children of a GONE or
     * INVISIBLE group are not printed.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids created at runtime have no resource entry, and the lookup throws a
                // RuntimeException for them, so the raw number is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            // Only GONE and INVISIBLE can reach this branch, so any value other than GONE is
            // labelled invisible.
            line.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        }
        System.out.println(line);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
