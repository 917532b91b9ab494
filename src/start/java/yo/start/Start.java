/*
 * Runs as one Robolectric test that launches the chosen activity the way a user would. The server
 * address, preferences and files are all prepared before the activity is built, so the app sees
 * them from its first call. The main looper then runs for ten seconds of simulated time.
 * Afterwards the visible view tree is printed, the screen is drawn into a 400×720 bitmap with any
 * open dialog over it, and the bitmap is written as a PNG. For the main activity, the stage's
 * display-object tree is printed as well.
 */
package yo.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Locale;

import rs.lib.display.DisplayObject;
import rs.lib.display.Sprite;
import yo.activity.MainActivity;
import yo.activity.MainController;
import yo.host.HostApp;
import yo.host.HostApplication;
import yo.lib.model.server.YoServer;
import yo.lib.yogl.stage.YoStage;
import yo.stub.server.FileServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (./start): opens an activity of the app as a user would, through the app's
 * own Application, prints its visible views and writes a PNG of the screen under target/.
 * Properties: start.activity (class name, the main activity by default), start.extras
 * (key=value,key=value string extras), start.server (a folder: the server stand-in serves it and
 * the app's server setting points at it), start.prefs (file:key=value,... string preferences
 * stored before the start), start.category (an intent category), start.files (a folder whose
 * files are copied into the app's files folder first). A dialog open at the end is printed and
 * drawn over the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-port-mdpi", application = HostApplication.class)
public class Start {

    @Test
    public void run() throws Exception {
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) name = "yo.activity.MainActivity";
        // Fails if the class is unknown or is not an Activity.
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent();
        String category = System.getProperty("start.category", "");
        if (!category.isEmpty()) intent.addCategory(category);
        String extras = System.getProperty("start.extras", "");
        // An empty string yields one empty entry, which has no '=' and is skipped. An entry whose
        // '=' is missing or comes first is ignored. Only the first '=' splits, so "a=b=c" gives
        // key "a" and value "b=c".
        for (String pair : extras.split(",")) {
            int i = pair.indexOf('=');
            if (i > 0) intent.putExtra(pair.substring(0, i), pair.substring(i + 1));
        }
        // The app's servers are always the stand-in: the given folder, or an empty one.
        String serverDir = System.getProperty("start.server", "");
        // With no folder given, a new empty temporary folder is served.
        if (serverDir.isEmpty()) serverDir = Files.createTempDirectory("start-server").toString();
        FileServer server = new FileServer(new File(serverDir));
        // Set before the activity is built, so the app's first requests already go to this server.
        YoServer.setUrl(server.getUrl());
        System.out.println("Server: " + server.getUrl() + " serves " + serverDir);
        for (String entry : System.getProperty("start.prefs", "").split(",")) {
            int c = entry.indexOf(':');
            int e = entry.indexOf('=');
            // Needs a ':' after the first character and an '=' after that; for example,
            // "settings:units=metric" stores units=metric in the file "settings". commit() writes
            // synchronously, so the value is there before the start.
            if (c > 0 && e > c) {
                RuntimeEnvironment.getApplication().getSharedPreferences(entry.substring(0, c), Context.MODE_PRIVATE)
                        .edit().putString(entry.substring(c + 1, e), entry.substring(e + 1)).commit();
            }
        }
        String files = System.getProperty("start.files", "");
        for (File file : files.isEmpty() ? new File[0] : new File(files).listFiles()) {
            File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), file.getName());
            // Only plain files are copied; subfolders are skipped, and existing files are
            // replaced.
            if (file.isFile()) Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // setup() takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // 10 s of the app's time, with pauses for its IO thread
        for (int i = 0; i < 100; i++) {
            // Each step advances the looper's clock by 100 ms and runs what is due; the real 10 ms
            // sleep gives background threads time to post results. 100 steps give 10 s of looper
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + name + ": " + activity.getTitle());
        print(root, "");
        // Measured exactly to the 400×720 of the configured qualifiers; at mdpi, dp and px are
        // equal.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 720);
        Bitmap bitmap = Bitmap.createBitmap(400, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is printed and drawn.
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            print(decor, "");
            // The dialog is 360 px wide and at most 720 px tall, sized to its content.
            decor.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, 360, decor.getMeasuredHeight());
            // Dims the screen already drawn beneath the dialog.
            canvas.drawColor(0x99000000);
            // Centres the dialog: x 20 = (400 - 360) / 2, and y = (720 - h) / 2; for example, h
            // 300 gives 210.
            canvas.translate(20, (720 - decor.getMeasuredHeight()) / 2f);
            decor.draw(canvas);
        }
        // The path is relative to the working directory and named after the activity, for example
        // target/start-MainActivity.png.
        File file = new File("target/start-" + cls.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + file.getAbsolutePath());
        MainController controller = HostApp.getInstance().mainController;
        if (activity instanceof MainActivity && controller.getApp() != null) {
            YoStage yoStage = controller.getApp().getView().screen.yoStage;
            System.out.println("Stage, landscape " + yoStage.getLandscape() + ", wind " + yoStage.getModel().getWindSpeed2d() + " m/s:");
            print(yoStage.stage, "  ");
        }
    }

    /**
     * Prints one line per display object; rotation is converted from radians and shown only when
     * it is non-zero.
     */
    private static void print(DisplayObject dob, String indent) {
        System.out.println(String.format(Locale.US, "%s%s '%s' x=%.0f y=%.0f scale=%.2f%s%s", indent,
                dob.getClass().getSimpleName(), dob.name, dob.getX(), dob.getY(), dob.getScaleX(),
                dob.getRotation() == 0 ? "" : String.format(Locale.US, " rotation=%.1f deg", Math.toDegrees(dob.getRotation())),
                dob.isVisible() ? "" : " [hidden]"));
        // Recursion stops once the indent reaches 16 characters; starting at "  ", that is eight
        // levels of the stage tree.
        if (dob instanceof Sprite && indent.length() < 16) {
            for (DisplayObject child : ((Sprite) dob).getChildren()) print(child, indent + "  ");
        }
    }

    private static void print(View view, String indent) {
        // Views that are GONE or INVISIBLE are skipped together with their subtrees.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids whose top byte is zero, such as those from View.generateViewId, have no resource
        // entry, so no name is looked up for them.
        if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Checkable views show their state as [on] or [off].
        if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? " [on]" : " [off]");
        if (!view.isEnabled()) line.append(" [disabled]");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
