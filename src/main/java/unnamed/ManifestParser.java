/*
 * Turns manifest JSON text into a Manifest. Any missing key or wrong type throws JSONException
 * from org.json, so no partial manifest is ever returned.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ManifestParser {
    // {"version": "...", "files": [{"name", "size", "url", "sha256"}]}
    public static Manifest parse(String json) throws JSONException {
        JSONObject manifest = new JSONObject(json);
        JSONArray list = manifest.getJSONArray("files");
        ArrayList<ManifestFile> files = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject f = list.getJSONObject(i);
            files.add(new ManifestFile(f.getString("name"), f.getLong("size"), f.getString("url"), f.getString("sha256")));
        }
        // The whole input text becomes the body, and SyncTest expects manifest.json to equal the
        // served text exactly.
        return new Manifest(manifest.getString("version"), json, files);
    }
}
