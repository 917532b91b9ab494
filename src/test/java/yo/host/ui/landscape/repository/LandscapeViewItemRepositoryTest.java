/*
 * Exercises the landscape list repository end to end against a local file server. The test writes
 * two zipped landscape files into landscape storage and fetches showcase version 1 so it is saved.
 * It then serves version 2 and checks the category order, each category's items, and which groups
 * and landscapes come out new or premium. waitFor drives the main looper so that posted work can
 * run, and the showcase repository test shares it along with SHOWCASE_2.
 */
package yo.host.ui.landscape.repository;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rs.lib.task.Task;
import yo.host.ui.landscape.LandscapeArgs;
import yo.host.ui.landscape.LandscapeCategory;
import yo.host.ui.landscape.LandscapeItem;
import yo.host.ui.landscape.actions.LandscapeActions;
import yo.lib.model.repository.YoRepository;
import yo.lib.model.server.YoServer;
import yo.lib.skyeraser.core.LandscapeStorage;
import yo.stub.server.FileServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandscapeViewItemRepositoryTest {
    /** Version 1: group 1 with landscape 101. */
    public static final String SHOWCASE_1 = "{\"version\":1,\"groups\":[{\"id\":1,\"name\":\"Mountains\",\"isPremium\":true,"
            + "\"landscapes\":[{\"id\":101,\"name\":\"Alps\"}]}]}";
    /** Version 2: group 1 gains landscape 102, and group 2 is new. */
    public static final String SHOWCASE_2 = "{\"version\":2,\"groups\":[{\"id\":1,\"name\":\"Mountains\",\"isPremium\":true,"
            + "\"landscapes\":[{\"id\":101,\"name\":\"Alps\"},{\"id\":102,\"name\":\"Fuji\"}]},"
            + "{\"id\":2,\"name\":\"Seas\",\"landscapes\":[{\"id\":201,\"name\":\"Coast\",\"isPremium\":true}]}]}";

    /**
     * Root of the file server, so files written here, such as showcase.json, are what the server
     * returns; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private FileServer server;

    @Before
    public void setUp() throws Exception {
        // YoServer must point at the local server before any repository builds a URL; the showcase
        // item ids checked below are derived from this same URL.
        server = new FileServer(temp.getRoot());
        YoServer.setUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        // Stops the server created in setUp after every test, whether it passed or failed.
        server.stop();
    }

    @Test
    public void listsNativeUserImportedThenTheShowcaseGroupsNewFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The read permission is granted before storage is touched, so the file-based categories
        // can be listed.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        LandscapeStorage storage = new LandscapeStorage(app);
        // A file in directory 1 ends up in the user category and one in directory 4 in the recent
        // category. Each file is a zip whose only entry is its thumbnail.
        writeLandscape(new File(storage.getDirectoryPath(1), "My garden.yla"), "garden");
        writeLandscape(new File(storage.getDirectoryPath(4), "Beach.yla"), "beach");
        serve(SHOWCASE_1);
        // Fetching version 1 and waiting for it stores it, so once version 2 is served the two can
        // be compared: group 2 and landscape 102 come out new, while group 1 and Alps do not.
        Task first = YoRepository.geti().getShowcaseRepository().requestUpdateTask();
        first.start();
        waitFor(first::isFinished);
        serve(SHOWCASE_2);

        LandscapeViewItemRepository repository = new LandscapeViewItemRepository();
        LandscapeArgs args = new LandscapeArgs();
        // The landscape id given to the filter is the one expected to come out selected among the
        // native items.
        args.landscapeId = "park";
        repository.setFilter(args);
        repository.loadItems();
        // The showcase load is started apart from loadItems. The wait needs five categories, the
        // user category finished loading and the recent one filled, because these arrive at
        // different times.
        repository.getShowcaseRepository().loadMore(0);
        waitFor(() -> ids(repository).size() == 5 && !repository.getCategory("user").loading
                && !repository.getCategory("recent").items.isEmpty());

        // The local categories come first, then the showcase groups with group 2, the new one,
        // ahead of group 1.
        assertEquals(List.of("native", "user", "recent", "2", "1"), ids(repository));
        List<LandscapeCategory> categories = repository.getCategoriesData().getValue();
        List<LandscapeItem> natives = categories.get(0).items;
        assertEquals(7, natives.size());
        assertTrue(natives.get(1).id.equals("park") && natives.get(1).selected);

        LandscapeItem mine = categories.get(1).items.get(0);
        File file = new File(storage.getDirectoryPath(1), "My garden.yla");
        // A user landscape's id is the file URL of its .yla path, and its title is the file name
        // without the extension.
        assertEquals("file://" + file.getAbsolutePath(), mine.id);
        assertEquals("My garden", mine.title);
        assertEquals(file.getAbsolutePath(), mine.info.getLocalPath());
        assertTrue(mine.isUserLandscape);
        // The thumbnail URL points to a plain file whose bytes must equal the zip entry written by
        // writeLandscape.
        assertArrayEquals("garden".getBytes(), Files.readAllBytes(new File(mine.thumbnailUrl.replace("file://", "")).toPath()));
        LandscapeItem imported = categories.get(2).items.get(0);
        // The file from directory 4 is flagged imported and is not a user landscape.
        assertTrue(imported.isImported && !imported.isUserLandscape);
        assertArrayEquals("beach".getBytes(), Files.readAllBytes(new File(imported.thumbnailUrl.replace("file://", "")).toPath()));

        LandscapeCategory seas = categories.get(3);
        assertTrue(seas.isNew);
        LandscapeItem coast = seas.items.get(0);
        // Landscape 201 maps to <server url>/landscape/201 as its id and <server
        // url>/landscape/201/thumbnail.jpg as its thumbnail.
        assertEquals(server.getUrl() + "/landscape/201", coast.id);
        assertEquals(server.getUrl() + "/landscape/201/thumbnail.jpg", coast.thumbnailUrl);
        // Coast is marked premium in the JSON yet comes out not premium, and it is not new even
        // though its group is.
        assertFalse(coast.isPremium);
        assertFalse(coast.isNew);

        LandscapeCategory mountains = categories.get(4);
        assertFalse(mountains.isNew);
        LandscapeItem alps = mountains.items.get(0);
        LandscapeItem fuji = mountains.items.get(1);
        // Alps, already present in version 1, is neither premium nor new although its group is
        // premium; Fuji, added in version 2, is both.
        assertFalse(alps.isPremium || alps.isNew);
        assertTrue(fuji.isPremium && fuji.isNew);

        // removing the last imported landscape leaves its category empty, and it goes
        LandscapeActions actions = new LandscapeActions(app);
        actions.setRepository(repository);
        actions.removeLandscape(imported);
        // The removal completes asynchronously, so the test waits for the category to go before
        // checking the order.
        waitFor(() -> !ids(repository).contains("recent"));
        assertEquals(List.of("native", "user", "2", "1"), ids(repository));
    }

    /**
     * Overwrites showcase.json in the server root; this is how the test switches the server from
     * version 1 to version 2.
     */
    void serve(String showcase) throws Exception {
        Files.write(new File(temp.getRoot(), "showcase.json").toPath(), showcase.getBytes());
    }

    /**
     * Checks the condition, then polls up to 500 times: each round runs pending main-looper tasks
     * and sleeps 10 ms, about five seconds at most. The final assertTrue fails the test if the
     * condition still does not hold.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Collects the ids of the categories currently published in the live data, in display order.
     */
    private static List<String> ids(LandscapeViewItemRepository repository) {
        List<String> ids = new ArrayList<>();
        for (LandscapeCategory category : repository.getCategoriesData().getValue()) ids.add(category.id);
        return ids;
    }

    /**
     * Writes a minimal landscape: a zip with one thumbnail.jpg entry holding the given text, so a
     * test can tell which file a thumbnail came from.
     */
    private static void writeLandscape(File file, String thumbnail) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("thumbnail.jpg"));
            zip.write(thumbnail.getBytes());
            zip.closeEntry();
        }
    }
}
