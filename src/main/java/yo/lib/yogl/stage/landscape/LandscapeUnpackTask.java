package yo.lib.yogl.stage.landscape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.file.FileDownloadTask;
import yo.lib.model.location.database.IOExecutorTask;

/**
 * Unpacks a landscape file (.yla) into its folder in the app's cache folder
 * (landscape_files/{parent folder's name}/{file name}), on the IO thread, once: again only when
 * the file is newer. The files the archive lacks are left out.
 */
public class LandscapeUnpackTask extends IOExecutorTask {
    // the manifest last, so a folder with a manifest is whole
    private static final String[] FILE_NAMES = {"photo.jpg", "mask.png", "depth_map.jpg", "parallax_map.jpg", LandscapeManifest.FILE_NAME};
    private final File myArchive;
    public final File dir;

    public LandscapeUnpackTask(File archive) {
        myArchive = archive;
        dir = new File(LibAnalytics.getInstance().getContext().getCacheDir(), "landscape_files/" + archive.getParentFile().getName() + "/" + archive.getName());
        setName("LandscapeUnpackTask, archive=" + archive);
    }

    @Override
    protected void doRun() {
        if (new File(dir, LandscapeManifest.FILE_NAME).lastModified() >= myArchive.lastModified()) return;
        for (String name : FILE_NAMES) extract(myArchive, name, new File(dir, name));
    }

    /**
     * Writes the archive's file of this name to target; false when the archive lacks it or can't
     * be read.
     */
    public static boolean extract(File archive, String name, File target) {
        try (ZipFile zip = new ZipFile(archive)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                return false;
            }
            target.getParentFile().mkdirs();
            try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                FileDownloadTask.copy(in, out);
            }
            return true;
        } catch (IOException e) {
            LibLog.error("Can't unpack " + name + " from " + archive, e);
            return false;
        }
    }
}
