/*
 * Tests the landscape organizer both on its own and as opened from MainActivity. It covers picking
 * a built-in, user or server landscape, leaving with back, multi-selection with delete and share,
 * the place-binding dialog and importing a picked file. open builds the organizer and stores it in
 * a field that later helpers read, so each test opens it before checking results. Results are
 * carried back by hand: the organizer's result code and intent come from its shadow and go to the
 * main activity through receiveResult, and the test then checks the host model or the stage. User
 * landscapes are zip files that writeLandscape puts into LandscapeStorage directories.
 */
package yo.host.ui.landscape;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rs.lib.ui.PropertyItem;
import yo.activity.MainActivity;
import yo.app.R;
import yo.host.HostApp;
import yo.host.ui.landscape.viewmodel.LandscapeOrganizerViewModel;
import yo.host.ui.landscape.viewmodel.state.ActionState;
import yo.lib.model.server.YoServer;
import yo.lib.skyeraser.core.LandscapeStorage;
import yo.lib.yogl.landscape2.ParkLandscape;
import yo.lib.yogl.stage.YoStage;
import yo.lib.yogl.stage.landscape.photo.PhotoLand;
import yo.lib.yogl.stage.landscape.photo.PhotoLandscape;
import yo.lib.yogl.stage.landscape.photo.PhotoLandscapeTest;
import yo.stub.server.FileServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandscapeOrganizerTest {
    /**
     * Holds showcase.json for the served folder, the parts PhotoLandscapeTest builds for each
     * landscape file, and picked files.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private FileServer server;
    /**
     * The organizer from the latest open call; the tests and assertShownOnTheMainScreen read its
     * result and views through it.
     */
    private LandscapeOrganizerActivity organizer;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void theLandscapeButtonOpensTheOrganizerWhoseTappedLandscapeTheMainScreenLoads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.landscape_button).performClick();
        // The request intent is kept so the organizer opens with it and its result goes back
        // against it.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        View screen = open(request);
        assertNotNull(find(screen, "Live landscapes"));

        // Tapping a built-in landscape finishes with RESULT_OK. Handed to the main screen, the
        // result sets the home landscape id to park, and the stage later loads a ParkLandscape.
        item(screen, "Park").performClick();
        idle();
        ShadowActivity result = shadowOf(organizer);
        assertTrue(organizer.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        shadowOf(main).receiveResult(request, result.getResultCode(), result.getResultIntent());
        assertEquals("park", HostApp.getInstance().getModel().getHomeLandscapeId());
        YoStage stage = HostApp.getInstance().mainController.getApp().getView().screen.yoStage;
        runUntil(() -> stage.getLandscape() instanceof ParkLandscape);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedUserLandscapeLoadsOnTheMainScreenFromItsFile() throws Exception {
        // Written before the main screen starts, so the organizer's list can include it.
        writeUserLandscape("Lake");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.getFragment().openLandscapeOrganizer(new Bundle());
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        View screen = open(request);
        // User landscapes show up after setup returns, so this polls for the title.
        runUntil(() -> find(screen, "Lake") != null);

        item(screen, "Lake").performClick();
        idle();
        assertShownOnTheMainScreen(main, request);
    }

    @Test
    public void backLeavesWithNoResultAndTheMainScreenKeepsItsLandscape() {
        // Presetting the location preferences' landscape to winter makes Winter the selected item
        // when the organizer opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit().putString("landscape", "winter").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.getFragment().openLandscapeOrganizer(new Bundle());
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        View screen = open(request);
        assertTrue(item(screen, "Winter").getTag() instanceof LandscapeItem && ((LandscapeItem) item(screen, "Winter").getTag()).selected);

        // Back finishes with RESULT_CANCELED, and passing that on leaves the home landscape at
        // winter.
        organizer.onBackPressed();
        idle();
        assertTrue(organizer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(organizer).getResultCode());
        shadowOf(main).receiveResult(request, shadowOf(organizer).getResultCode(), shadowOf(organizer).getResultIntent());
        assertEquals("winter", HostApp.getInstance().getModel().getHomeLandscapeId());
    }

    @Test
    public void longTapSelectsTheActionsFollowTheSelectionAndDeleteRemovesFilesAndItems() throws Exception {
        File garden = writeUserLandscape("Garden");
        File lake = writeUserLandscape("Lake");
        View screen = open(new Intent());
        runUntil(() -> find(screen, "Lake") != null);
        LandscapeOrganizerViewModel model = ViewModelProviders.of(organizer.getFragment()).get(LandscapeOrganizerViewModel.class);
        // Drops the first seven characters of the thumbnail URL to get the thumbnail's file path,
        // which deletion must also remove.
        File gardenThumbnail = new File(((LandscapeItem) item(screen, "Garden").getTag()).thumbnailUrl.substring(7));
        assertTrue(gardenThumbnail.exists());

        // A long tap enters action mode with one item selected, which enables Share and Open.
        assertTrue(item(screen, "Garden").performLongClick());
        idle();
        ActionState state = model.getModeState().getValue();
        assertTrue(state.active && state.shareEnabled && state.singleSelected);
        assertTrue(find(screen, "Share").isEnabled() && find(screen, "Open").isEnabled());
        item(screen, "Lake").performClick();
        idle();
        // The same ActionState object is read again, so the model updates it in place. A plain tap
        // on a second item while active adds it to the selection and turns off single selection
        // and share.
        assertFalse(state.shareEnabled || state.singleSelected);
        assertFalse(find(screen, "Share").isEnabled() || find(screen, "Open").isEnabled());

        // Delete asks first. Nothing is removed until the positive button, and then both files,
        // the thumbnail and both items go and action mode ends.
        find(screen, "Delete").performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With two items selected the message is plural; with one, as in the next test, it names
        // the landscape.
        assertEquals("Delete landscapes?", shadowOf(dialog).getMessage());
        assertTrue(garden.exists());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(garden.exists() || lake.exists() || gardenThumbnail.exists());
        assertNull(find(screen, "Garden"));
        assertNull(find(screen, "Lake"));
        assertFalse(model.getModeState().getValue().active);
    }

    @Test
    public void aLandscapeWhoseFileCannotBeDeletedStaysInTheList() throws Exception {
        File garden = writeUserLandscape("Garden");
        View screen = open(new Intent());
        runUntil(() -> find(screen, "Garden") != null);
        item(screen, "Garden").performLongClick();
        idle();
        find(screen, "Delete").performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete landscape \"Garden\"?", shadowOf(dialog).getMessage());
        // Removing the file beforehand makes the organizer's delete fail, so the item stays but is
        // deselected.
        assertTrue(garden.delete());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(find(screen, "Garden"));
        assertFalse(((LandscapeItem) item(screen, "Garden").getTag()).selected);
    }

    @Test
    public void shareHandsTheFileOnThroughTheFileProvider() throws Exception {
        File garden = writeUserLandscape("Garden");
        View screen = open(new Intent());
        runUntil(() -> find(screen, "Garden") != null);
        item(screen, "Garden").performLongClick();
        idle();
        find(screen, "Share").performClick();
        idle();

        // Share starts a chooser for a result. The chooser wraps an ACTION_SEND_MULTIPLE intent
        // whose streams are content URIs of the yo.app.fileprovider authority.
        Intent chooser = shadowOf(organizer).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        Uri uri = (Uri) send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("yo.app.fileprovider", uri.getAuthority());
        // the provider as the manifest declares it
        Robolectric.buildContentProvider(FileProvider.class).create(organizer.getPackageManager().resolveContentProvider("yo.app.fileprovider", PackageManager.GET_META_DATA));
        // The query returns the display name and size, which shows that the URI maps back to the
        // landscape file.
        try (Cursor file = organizer.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("Garden.yla", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(garden.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The progress view stays visible while the share is out.
        assertTrue(organizer.findViewById(R.id.progress).getVisibility() == View.VISIBLE);

        organizer.getFragment().onActivityResult(6, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.GONE, organizer.findViewById(R.id.progress).getVisibility());
        assertFalse(ViewModelProviders.of(organizer.getFragment()).get(LandscapeOrganizerViewModel.class).getModeState().getValue().active);
        assertFalse(((LandscapeItem) item(screen, "Garden").getTag()).selected);
        item(screen, "Garden").performClick();
        idle();
        assertEquals("file://" + garden.getAbsolutePath(), shadowOf(organizer).getResultIntent().getStringExtra(LandscapeOrganizerActivity.EXTRA_LANDSCAPE_ID));
    }

    @Test
    public void theChosenPlaceToShowTheLandscapeIsKept() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.getFragment().openLandscapeOrganizer(new Bundle());
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        View screen = open(request);
        View binding = organizer.findViewById(R.id.landscape_binding);
        assertNotNull(find(binding, "Everywhere I go"));

        binding.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Choosing the first item closes the dialog, and the binding then shows London.
        shadowOf(dialog).clickOnItem(0);
        idle();
        assertFalse(dialog.isShowing());
        assertNotNull(find(binding, "London"));

        binding.performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Reopened, the dialog marks the first item checked and the second not.
        assertTrue(((PropertyItem) again.getListView().getAdapter().getItem(0)).checked);
        assertFalse(((PropertyItem) again.getListView().getAdapter().getItem(1)).checked);
        again.cancel();
        idle();
        // With the binding on London, picking Park sets the home model's landscape to park while
        // the location preferences' landscape key stays unset.
        item(screen, "Park").performClick();
        idle();
        shadowOf(main).receiveResult(request, shadowOf(organizer).getResultCode(), shadowOf(organizer).getResultIntent());
        assertEquals("park", HostApp.getInstance().getModel().getHomeLandscapeId());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).getString("landscape", null));

        // A new organizer still shows London, so the binding outlives the screen that set it.
        open(new Intent());
        assertNotNull(find(organizer.findViewById(R.id.landscape_binding), "London"));
    }

    @Test
    public void aServerLandscapeAsksWhereToShowItAndAPremiumOneAsksToUnlock() throws Exception {
        server = new FileServer(temp.getRoot());
        YoServer.setUrl(server.getUrl());
        // One premium group, Mountains, holding Alps with id 101 and Fuji with id 102.
        Files.write(new File(temp.getRoot(), "showcase.json").toPath(), ("{\"version\":1,\"groups\":[{\"id\":1,\"name\":\"Mountains\","
                + "\"isPremium\":true,\"landscapes\":[{\"id\":101,\"name\":\"Alps\"},{\"id\":102,\"name\":\"Fuji\"}]}]}").getBytes());
        View screen = open(new Intent());
        runUntil(() -> find(screen, "Mountains") != null);
        ViewGroup items = (ViewGroup) ((View) find(screen, "Mountains").getParent()).findViewById(R.id.items);

        // Tapping the second item gives a full-version message and the organizer stays open.
        items.getChildAt(1).performClick();
        idle();
        assertFalse(organizer.isFinishing());
        assertEquals("This landscape is in the full version", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The first item asks where to show it instead. OK finishes with the server URL plus
        // /landscape/101 as the landscape id.
        items.getChildAt(0).performClick();
        idle();
        assertFalse(organizer.isFinishing());
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(choice.isShowing());
        ((View) find(choice.getWindow().getDecorView(), "OK")).performClick();
        idle();
        assertTrue(organizer.isFinishing());
        assertEquals(server.getUrl() + "/landscape/101",
                shadowOf(organizer).getResultIntent().getStringExtra(LandscapeOrganizerActivity.EXTRA_LANDSCAPE_ID));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedLandscapeFileIsImportedAndOpenedAndOtherFilesAreRefused() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.getFragment().openLandscapeOrganizer(new Bundle());
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        open(request);
        LandscapeOrganizerFragment fragment = organizer.getFragment();
        // Under request code 4, a .txt pick is refused with a toast and the organizer does not
        // finish.
        fragment.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(temp.newFile("notes.txt"))));
        idle();
        assertEquals("Landscape file must have an .yla or image extension?", ShadowToast.getTextOfLatestToast());

        // A .yla pick is copied byte for byte into LandscapeStorage directory 4. The organizer
        // finishes with the copy's file URI, and the main screen then loads it.
        File picked = temp.newFile("Dunes.yla");
        writeLandscape(picked);
        fragment.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        runUntil(organizer::isFinishing);
        File copy = new File(new LandscapeStorage(organizer).getDirectoryPath(4), "Dunes.yla");
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(Uri.fromFile(copy).toString(), shadowOf(organizer).getResultIntent().getStringExtra(LandscapeOrganizerActivity.EXTRA_LANDSCAPE_ID));
        assertShownOnTheMainScreen(main, request);
    }

    /**
     * The organizer's result, handed to the main screen, shows there the landscape of writeLandscape.
     */
    private void assertShownOnTheMainScreen(MainActivity main, Intent request) throws Exception {
        // Polls until the stage's landscape is a PhotoLandscape whose land content is installed.
        // It then checks the horizon level of 400 and the 800 by 600 size expected of
        // PhotoLandscapeTest's landscape.
        shadowOf(main).receiveResult(request, shadowOf(organizer).getResultCode(), shadowOf(organizer).getResultIntent());
        YoStage stage = HostApp.getInstance().mainController.getApp().getView().screen.yoStage;
        PhotoLandscapeTest.runUntil(() -> stage.getLandscape() instanceof PhotoLandscape && ((PhotoLand) stage.getLandscape().getLand()).isContentInstalled());
        PhotoLand land = (PhotoLand) stage.getLandscape().getLand();
        assertEquals(400, land.getSkyHorizonLevel());
        assertEquals(800, land.getWidth());
        assertEquals(600, land.getHeight());
    }

    /**
     * Drains the looper before and after setup, so earlier queued work runs and the organizer's
     * first pass settles. Returns the decor view so find can search the whole window.
     */
    private View open(Intent intent) {
        idle();
        organizer = Robolectric.buildActivity(LandscapeOrganizerActivity.class, intent).setup().get();
        idle();
        return organizer.getWindow().getDecorView();
    }

    private File writeUserLandscape(String name) throws Exception {
        // Grants read access to external storage, then writes into LandscapeStorage directory 1
        // under the given name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        File file = new File(new LandscapeStorage(RuntimeEnvironment.getApplication()).getDirectoryPath(1), name + ".yla");
        writeLandscape(file);
        return file;
    }

    /**
     * A landscape file: a thumbnail and PhotoLandscapeTest's landscape.
     */
    private void writeLandscape(File file) throws Exception {
        // The first zip entry, thumbnail.jpg, holds the file name's bytes. It is followed by every
        // file PhotoLandscapeTest makes in a new temp folder, and each putNextEntry closes the
        // entry before it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("thumbnail.jpg"));
            zip.write(file.getName().getBytes());
            zip.closeEntry();
            for (File part : PhotoLandscapeTest.makeLandscape(temp.newFolder()).listFiles()) {
                zip.putNextEntry(new ZipEntry(part.getName()));
                zip.write(Files.readAllBytes(part.toPath()));
            }
        }
    }

    /** The landscape's thumbnail view, by its title. */
    private static View item(View screen, String title) {
        // Callers read the returned view's tag as a LandscapeItem, or click or long-click it.
        return (View) find(screen, title).getParent();
    }

    /**
     * Depth-first search for a TextView with exactly this text. A view that is not VISIBLE hides
     * its whole subtree, so hidden views are never found. Returns the first match in child order,
     * or null.
     */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 500 rounds of idle plus a 10 ms sleep, about 5 s. The final assert makes a timeout
     * fail the test.
     */
    private static void runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
