/*
 * A parsed manifest: its version, the raw JSON text it came from, and its list of files. fileFor
 * places a listed file by its name inside a given folder.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

public final class Manifest {
    public final String version;
    public final String body;
    private final ArrayList<ManifestFile> files;

    public Manifest(String version, String body, ArrayList<ManifestFile> files) {
        this.version = version;
        this.body = body;
        this.files = files;
    }

    public ArrayList<ManifestFile> files() {
        return files;
    }

    public static File fileFor(File dir, ManifestFile file) {
        return new File(dir, file.name());
    }
}
