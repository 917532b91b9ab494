/*
 * Checks how the showcase repository behaves as the server first has no showcase, then has one,
 * then loses it. The first load ends in an error with more still to load, and the second delivers
 * both groups with nothing more. The third falls back to the showcase saved by the second. The
 * final count shows that each of the three loads requested showcase.json.
 */
package yo.host.ui.landscape.repository;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import yo.host.ui.landscape.LandscapeCategory;
import yo.lib.model.server.YoServer;
import yo.stub.server.FileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static yo.host.ui.landscape.repository.LandscapeViewItemRepositoryTest.SHOWCASE_2;
import static yo.host.ui.landscape.repository.LandscapeViewItemRepositoryTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseViewItemRepositoryTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private FileServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFailingServerGivesAnErrorUntilAShowcaseWasSavedThenTheSavedOne() throws Exception {
        // The server starts with an empty root, so the first request finds no showcase.
        server = new FileServer(temp.getRoot());
        YoServer.setUrl(server.getUrl());
        ShowcaseViewItemRepository repository = new ShowcaseViewItemRepository();

        repository.loadMore(0);
        waitFor(() -> !repository.getItemsData().getValue().isLoading());
        assertTrue(repository.getItemsData().getValue().isError());
        assertTrue(repository.hasMore());

        File showcase = new File(temp.getRoot(), "showcase.json");
        Files.write(showcase.toPath(), SHOWCASE_2.getBytes());
        repository.loadMore(0);
        waitFor(() -> !repository.getItemsData().getValue().isLoading());
        assertEquals(2, repository.getItemsData().getValue().getData().size());
        assertFalse(repository.hasMore());

        // With the file gone the request fails, yet the data comes from the copy saved by the
        // previous load, in the JSON's group order.
        showcase.delete();
        repository.loadMore(0);
        waitFor(() -> !repository.getItemsData().getValue().isLoading());
        List<LandscapeCategory> categories = repository.getItemsData().getValue().getData();
        assertEquals("1", categories.get(0).id);
        assertEquals("Seas", categories.get(1).title);
        assertEquals(3, server.paths.stream().filter("/showcase.json"::equals).count());
    }
}
