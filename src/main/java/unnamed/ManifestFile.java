/*
 * One manifest entry: a file's name, size in bytes, download URL and SHA-256 hex digest, with the
 * name read through name().
 */
package unnamed;

public final class ManifestFile {
    private final String name;
    public final long size;
    public final String url;
    public final String sha;

    public ManifestFile(String name, long size, String url, String sha) {
        this.name = name;
        this.size = size;
        this.url = url;
        this.sha = sha;
    }

    public String name() {
        return name;
    }
}
