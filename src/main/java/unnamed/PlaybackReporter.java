/*
 * Reports a device's playback and status to a server and keeps its downloaded content in step with
 * a server manifest; separately, it decodes segmented bitmap subtitle data into cues. The four
 * fields are untyped slots whose meaning depends on the constructor. The activity constructor
 * fills them with the activity, settings, API client and playback log file that the network
 * methods use. The no-argument constructor fills them with an input buffer, a decompression buffer
 * and decoder state for decodeFrame. The other constructors store objects that none of this
 * class's own methods use. The network methods turn HTTP 401 into AuthException and rethrow every
 * failure unchecked.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.StatFs;

import com.mdigital.pantallas.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaybackReporter implements SampleDecoder {
    /**
     * Holds the activity for the network methods, the input buffer for decodeFrame, or whatever
     * the chosen constructor stores; the other three slots likewise change role by constructor.
     */
    public final Object context;
    public Object settings;
    public Object apiClient;
    /**
     * The playback log file, or for decodeFrame an Inflater created on the first call and reused
     * afterwards.
     */
    public Object playbackFile;

    public PlaybackReporter(MainActivity mainActivity, Settings settings, ApiClient apiClient) {
        this.context = mainActivity;
        this.settings = settings;
        this.apiClient = apiClient;
        // Queued events are stored as one JSON array in this file in the app's private files
        // directory.
        this.playbackFile = new File(mainActivity.getFilesDir(), "playback.json");
    }

    /**
     * Uploads the oldest queued events and removes them from the log. The file is read under the
     * lock, up to 500 entries are posted without holding it, and then the file is reread under the
     * lock and only its first sent.length entries are dropped, so events appended meanwhile
     * survive. Example: with 700 stored and 20 added during the request, 720 are reread and
     * entries 500 to 719 (220 in all) are written back. A failed request leaves the file
     * unchanged.
     */
    public final void flushPlayback() {
        try {
            JSONArray events;
            synchronized (this) {
                Object result;
                try {
                    result = new JSONArray(StdlibUtils.readText((File) playbackFile));
                } catch (Throwable th) {
                    result = new Failure(th);
                }
                // A missing or unreadable file counts as no events, so nothing is sent.
                events = (JSONArray) (result instanceof Failure ? null : result);
            }
            if (events == null || events.length() == 0) {
                return;
            }
            // send at most 500 events per request
            IndexRange range = StdlibUtils.until(0, Math.min(events.length(), 500));
            ArrayList batch = new ArrayList(CollectionUtils.collectionSizeOrDefault(range));
            IndexRangeIterator it = range.iterator();
            while (it.hasNext) {
                batch.add(events.get(it.nextInt()));
            }
            JSONArray sent = new JSONArray(batch);
            try {
                ApiClient.request$default((ApiClient) apiClient, "POST", "/devices/me/playback", new JSONObject().put("events", sent), requireToken(), null, 16);
            } catch (HttpException e) {
                // Only 401 becomes AuthException; other HTTP errors propagate unchanged, and the
                // file is not trimmed.
                if (e.status != HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw e;
                }
                throw new AuthException();
            }
            // keep only the events that were not sent
            synchronized (this) {
                Object result;
                try {
                    result = new JSONArray(StdlibUtils.readText((File) playbackFile));
                } catch (Throwable th) {
                    result = new Failure(th);
                }
                // If the reread fails, this starts from an empty array instead of failing after
                // the upload has already succeeded.
                JSONArray stored = (JSONArray) (ResultUtils.exceptionOrNull(result) != null ? new JSONArray() : result);
                IndexRange unsent = StdlibUtils.until(sent.length(), stored.length());
                ArrayList rest = new ArrayList(CollectionUtils.collectionSizeOrDefault(unsent));
                IndexRangeIterator remaining = unsent.iterator();
                while (remaining.hasNext) {
                    rest.add(stored.get(remaining.nextInt()));
                }
                // Rewrites the whole file with only the entries past those just sent.
                StdlibUtils.writeText((File) playbackFile, new JSONArray(rest).toString());
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Posts a status report: the loaded manifest version or JSON null when there is none, a fixed
     * app version, the free bytes in the files directory, and whether playback is running.
     */
    public final void sendHeartbeat(Manifest manifest, boolean playing) {
        try {
            Object result;
            try {
                // A StatFs failure is reported as JSON null instead of aborting the heartbeat.
                result = new StatFs(((MainActivity) context).getFilesDir().getPath()).getAvailableBytes();
            } catch (Throwable th) {
                result = new Failure(th);
            }
            Long freeBytes = (Long) (result instanceof Failure ? null : result);
            JSONObject heartbeat = new JSONObject()
                    .put("manifestVersion", manifest != null ? manifest.version : JSONObject.NULL)
                    .put("appVersion", "0.1.2")
                    .put("storageFreeBytes", freeBytes == null ? JSONObject.NULL : freeBytes)
                    .put("status", new JSONObject().put("playing", playing));
            try {
                ApiClient.request$default((ApiClient) apiClient, "POST", "/devices/me/heartbeat", heartbeat, requireToken(), null, 16);
            } catch (HttpException e) {
                if (e.status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw new AuthException();
                }
                throw e;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns the stored device token; a missing token is handled like a 401, by throwing
     * AuthException.
     */
    public String requireToken() throws AuthException {
        String token = ((Settings) settings).token();
        if (token != null) {
            return token;
        }
        throw new AuthException();
    }

    /**
     * Fetches the manifest and, when its version differs from the current one, downloads each
     * changed file into the content directory, saves the manifest and prunes unlisted files.
     * Returns the new manifest, or null when nothing changed (304, empty body, same version) or
     * when any file fails its path, length or SHA-256 check. Files finished before such a failure
     * stay in place, and the manifest is then not saved.
     */
    public final Manifest fetchManifest(Manifest manifest) {
        try {
            Settings deviceSettings = (Settings) settings;
            Context activity = (MainActivity) deviceSettings.activity;
            HttpResponse response;
            try {
                // The current version is sent wrapped in double quotes, for example version 7 as
                // "7", or null when no manifest is loaded yet; a 304 reply is then treated as no
                // change.
                response = ApiClient.request$default((ApiClient) apiClient, "GET", "/devices/me/manifest", null, requireToken(), manifest != null ? "\"" + manifest.version + "\"" : null, 4);
            } catch (HttpException e) {
                if (e.status != HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw e;
                }
                throw new AuthException();
            }
            if (response.code != HttpURLConnection.HTTP_NOT_MODIFIED && response.body != null) {
                String json = response.body.toString();
                Manifest fetched = ManifestParser.parse(json);
                if (!fetched.version.equals(manifest != null ? manifest.version : null)) {
                    for (ManifestFile f : fetched.files()) {
                        File target = Manifest.fileFor(deviceSettings.contentDir(), f);
                        // Both the target and its .part file must resolve inside the content
                        // directory, so a name that escapes it, such as ../x, aborts the update.
                        if (!isInside(deviceSettings.contentDir(), target) || !isInside(deviceSettings.contentDir(), new File(deviceSettings.contentDir(), f.name().concat(".part")))) {
                            Logger.log("ruta de archivo no v\u00e1lida");
                            return null;
                        }
                        // A file whose length already matches is kept with no download or hash
                        // check; otherwise it is fetched, resuming from any .part file.
                        if (!target.exists() || target.length() != f.size) {
                            File part = new File(deviceSettings.contentDir(), f.name().concat(".part"));
                            long partLength = part.exists() ? part.length() : 0L;
                            // A .part already as long as the expected size, or longer, cannot be
                            // resumed, so it is discarded and the download restarts from zero.
                            if (partLength >= f.size) {
                                part.delete();
                            }
                            HttpURLConnection c = (HttpURLConnection) new URL(f.url).openConnection();
                            boolean complete = false;
                            try {
                                c.setConnectTimeout(15000);
                                c.setReadTimeout(60000);
                                // Read again because the .part may have just been deleted; 0 means
                                // a fresh download with no range header.
                                long resumeFrom = part.exists() ? part.length() : 0L;
                                // resume a partial download
                                if (resumeFrom > 0) {
                                    // Asks for the bytes after those already on disk; for example,
                                    // 4096 bytes present gives bytes=4096-.
                                    c.setRequestProperty("range", "bytes=" + resumeFrom + "-");
                                }
                                int responseCode = c.getResponseCode();
                                // A 206 reply appends to the .part, while a 200 reply carries the
                                // whole file, so the .part is overwritten from the start. Any
                                // other code leaves complete false.
                                boolean append = responseCode == HttpURLConnection.HTTP_PARTIAL;
                                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                                    InputStream input = c.getInputStream();
                                    try {
                                        FileOutputStream output = new FileOutputStream(part, append);
                                        try {
                                            byte[] buffer = new byte[65536];
                                            // Copies in 64 KiB chunks until read returns a
                                            // negative count at end of stream.
                                            for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                                                output.write(buffer, 0, read);
                                            }
                                        } catch (Throwable th2) {
                                            // closeFinally closes the stream while keeping the
                                            // original exception as the one rethrown.
                                            CloseableKt.closeFinally(output, th2);
                                            throw th2;
                                        }
                                        output.close();
                                    } catch (Throwable th) {
                                        CloseableKt.closeFinally(input, th);
                                        throw th;
                                    }
                                    input.close();
                                    // The download counts only if the .part now holds exactly the
                                    // expected number of bytes; a short or overlong transfer fails
                                    // the update.
                                    complete = part.length() == f.size;
                                }
                            } finally {
                                c.disconnect();
                            }
                            if (!complete) {
                                Logger.log("descarga incompleta");
                                return null;
                            }
                            // Hashes the finished .part in 64 KiB chunks.
                            MessageDigest digest = MessageDigest.getInstance("SHA-256");
                            FileInputStream inputStream = new FileInputStream(part);
                            try {
                                byte[] buffer = new byte[65536];
                                while (true) {
                                    int read = inputStream.read(buffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    digest.update(buffer, 0, read);
                                }
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(inputStream, th);
                                throw th;
                            }
                            inputStream.close();
                            // hex-encode the digest
                            StringBuilder hex = new StringBuilder();
                            byte[] hash = digest.digest();
                            for (byte b : hash) {
                                // Each byte becomes two lowercase hex digits, even when negative,
                                // so the 32-byte digest gives 64 characters, compared
                                // case-sensitively with the manifest value.
                                hex.append(String.format("%02x", b));
                            }
                            if (hex.toString().equals(f.sha)) {
                                part.renameTo(target);
                            } else {
                                // A mismatch deletes the .part, so the next attempt downloads from
                                // zero.
                                part.delete();
                                Logger.log("archivo da\u00f1ado");
                                return null;
                            }
                        }
                    }
                    String body = fetched.body;
                    // The manifest is written to a temporary file and then renamed to
                    // manifest.json, only after every listed file is in place.
                    File tmp = new File(activity.getFilesDir(), "manifest.json.tmp");
                    StdlibUtils.writeText(tmp, body);
                    tmp.renameTo(new File(activity.getFilesDir(), "manifest.json"));
                    ArrayList files = fetched.files();
                    ArrayList names = new ArrayList(CollectionUtils.collectionSizeOrDefault(files));
                    Iterator listed = files.iterator();
                    while (listed.hasNext()) {
                        names.add(((ManifestFile) listed.next()).name());
                    }
                    Set keep;
                    int size = names.size();
                    // Picks the set type by size; an empty manifest yields an empty set, so every
                    // file not ending in .part is removed below.
                    if (size == 0) {
                        keep = EmptySet.INSTANCE;
                    } else if (size == 1) {
                        keep = Collections.singleton(names.get(0));
                    } else {
                        int capacity = names.size();
                        if (capacity >= 0) {
                            if (capacity < 3) {
                                capacity++;
                            } else if (capacity < 1073741824) {
                                // Sized so the set does not grow while filling at load factor
                                // 0.75; for example, 10 names give 10 / 0.75 + 1 = 14.33,
                                // truncated to 14.
                                capacity = (int) (capacity / 0.75F + 1.0F);
                            } else {
                                capacity = Integer.MAX_VALUE;
                            }
                        }
                        keep = new LinkedHashSet(capacity);
                        int count = names.size();
                        int i = 0;
                        while (i < count) {
                            Object name = names.get(i);
                            i++;
                            keep.add(name);
                        }
                    }
                    // remove content no longer listed, keeping partial downloads
                    File[] present = deviceSettings.contentDir().listFiles();
                    // listFiles gives only direct children and returns null when the directory is
                    // missing or unreadable, in which case nothing is pruned.
                    if (present != null) {
                        int count = present.length;
                        int index = 0;
                        while (index < count) {
                            File stored = present[index];
                            index++;
                            if (!keep.contains(stored.getName())) {
                                String name = stored.getName();
                                if (!name.endsWith(".part")) {
                                    stored.delete();
                                }
                            }
                        }
                    }
                    return fetched;
                }
            }
            return null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Requests a new token once the issue time stored under tokAt is at least 2592000000 ms (30
     * days) old. With no tokAt stored, the default is the current time, so the age is about zero
     * and no rotation happens. An empty or absent token in the reply keeps the old one.
     */
    public final void rotateTokenIfOld() {
        try {
            Settings deviceSettings = (Settings) settings;
            if (System.currentTimeMillis() - ((SharedPreferences) deviceSettings.prefs).getLong("tokAt", System.currentTimeMillis()) >= 2592000000L) {
                HttpResponse response;
                try {
                    response = ApiClient.request$default((ApiClient) apiClient, "POST", "/devices/me/rotate-token", new JSONObject(), requireToken(), null, 16);
                } catch (HttpException e) {
                    if (e.status != HttpURLConnection.HTTP_UNAUTHORIZED) {
                        throw e;
                    }
                    throw new AuthException();
                }
                if (response.body != null) {
                    String token = response.body.optString("token");
                    if (token != null && token.length() > 0) {
                        deviceSettings.setToken(token);
                    }
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Decodes one sample of subtitle segments into a CueGroup passed to consumer. The bytes from
     * offset to offset + length are inflated first if they start with a zlib header, then read as
     * a run of segments, each with a type byte and a 16-bit length. State is cleared at the start,
     * so nothing carries over from an earlier sample, and a cue can only come from a type 128
     * segment.
     */
    @Override
    public void decodeFrame(byte[] data, int offset, int length, TrackOutput output, Consumer consumer) {
        DecoderState state = (DecoderState) apiClient;
        ParsableBytes decompressedData = (ParsableBytes) settings;
        ParsableBytes newData = (ParsableBytes) context;
        // The limit is offset + length, not length, because the reader indexes the caller's array
        // directly starting at offset.
        newData.setData(data, offset + length);
        newData.setPosition(offset);
        if (playbackFile == null) {
            playbackFile = new Inflater();
        }
        Inflater inflater = (Inflater) playbackFile;
        // 120 (0x78) marks zlib-compressed data
        if (newData.bytesLeft() > 0 && newData.peekByte() == 120 && DecoderUtils.inflateInto(newData, decompressedData, inflater)) {
            // When inflation succeeds, the reader switches to the decompressed bytes; otherwise
            // the raw bytes are parsed.
            newData.setData(decompressedData.data, decompressedData.limit);
        }
        state.displayWidth = 0;
        int[] colorPalette = state.palette;
        ParsableBytes bitmapData = state.bitmapData;
        state.displayHeight = 0;
        state.windowX = 0;
        state.windowY = 0;
        state.bitmapWidth = 0;
        state.bitmapHeight = 0;
        bitmapData.setLimit(0);
        state.paletteFilled = false;
        ArrayList<Cue> cues = new ArrayList<>();
        // Fewer than 3 bytes cannot hold a segment header, so trailing bytes are ignored.
        while (newData.bytesLeft() >= 3) {
            int dataLimit = newData.limit;
            int segmentType = newData.readUnsignedByte();
            int segmentLength = newData.readUnsignedShort();
            int segmentEnd = newData.position + segmentLength;
            Cue cue;
            // A segment that claims to run past the data ends parsing by moving to the limit.
            if (segmentEnd > dataLimit) {
                newData.setPosition(dataLimit);
                cue = null;
            } else {
                if (segmentType != 128) {
                    switch (segmentType) {
                        case 20: {
                            // palette: entries of id, Y, Cr, Cb, alpha
                            if (segmentLength % 5 != 2) {
                                break;
                            }
                            // Skips 2 header bytes, and a new palette clears every old entry to
                            // transparent black before filling.
                            newData.skipBytes(2);
                            Arrays.fill(colorPalette, 0);
                            // The segment holds 2 header bytes plus 5 per entry, hence the
                            // remainder-2 check; for example, 12 bytes gives 12 / 5 = 2 entries.
                            int entries = segmentLength / 5;
                            for (int entry = 0; entry < entries; entry++) {
                                int id = newData.readUnsignedByte();
                                int luma = newData.readUnsignedByte();
                                int chromaRed = newData.readUnsignedByte();
                                int chromaBlue = newData.readUnsignedByte();
                                int alpha = newData.readUnsignedByte();
                                double y = luma;
                                double cr = chromaRed - 128;
                                double cb = chromaBlue - 128;
                                // Converts YCrCb to RGB, clamping each channel to 0..255 and
                                // putting alpha in the top byte; for example, Y 128 with Cr and Cb
                                // 128 gives mid grey 0x808080 under the given alpha.
                                colorPalette[id] = (alpha << 24) | (DecoderUtils.clamp((int) ((1.402d * cr) + y), 0, 255) << 16) | (DecoderUtils.clamp((int) ((y - (0.34414d * cb)) - (cr * 0.71414d)), 0, 255) << 8) | DecoderUtils.clamp((int) ((cb * 1.772d) + y), 0, 255);
                            }
                            state.paletteFilled = true;
                            break;
                        }
                        case 21: {
                            // bitmap data, possibly split over several segments
                            if (segmentLength < 4) {
                                break;
                            }
                            newData.skipBytes(3);
                            // Bit 0x80 of the flag byte marks the fragment that carries the object
                            // header.
                            boolean firstFragment = (newData.readUnsignedByte() & 128) != 0;
                            int fragmentLength = segmentLength - 4;
                            if (firstFragment) {
                                if (fragmentLength < 7) {
                                    break;
                                }
                                // A first fragment adds a 3-byte object length and a 2-byte width
                                // and height. The length counts those 4 size bytes, so the pixel
                                // data is objectLength - 4 bytes, and this fragment's payload is
                                // segmentLength - 11; for example, 100 gives 89.
                                int objectLength = newData.readUnsignedInt24();
                                if (objectLength < 4) {
                                    break;
                                }
                                state.bitmapWidth = newData.readUnsignedShort();
                                state.bitmapHeight = newData.readUnsignedShort();
                                bitmapData.setLimit(objectLength - 4);
                                fragmentLength = segmentLength - 11;
                            }
                            int filled = bitmapData.position;
                            int total = bitmapData.limit;
                            // Fragments are appended at the current fill position and cut to the
                            // space left, so bytes beyond the declared object length are dropped.
                            if (filled < total && fragmentLength > 0) {
                                int count = Math.min(fragmentLength, total - filled);
                                newData.readBytes(bitmapData.data, filled, count);
                                bitmapData.setPosition(filled + count);
                            }
                            break;
                        }
                        case 22:
                            // Needs 19 bytes: display width and height, 11 skipped bytes, then the
                            // window origin; the rest of the segment is skipped by the jump to
                            // segmentEnd.
                            if (segmentLength < 19) {
                                break;
                            }
                            state.displayWidth = newData.readUnsignedShort();
                            state.displayHeight = newData.readUnsignedShort();
                            newData.skipBytes(11);
                            state.windowX = newData.readUnsignedShort();
                            state.windowY = newData.readUnsignedShort();
                            break;
                        default:
                            break;
                    }
                    cue = null;
                } else {
                    // A cue needs a display size, a bitmap size, a completely filled bitmap buffer
                    // and a palette; if any is missing, no cue is built.
                    if (state.displayWidth == 0 || state.displayHeight == 0 || state.bitmapWidth == 0 || state.bitmapHeight == 0 || bitmapData.limit == 0 || bitmapData.position != bitmapData.limit || !state.paletteFilled) {
                        cue = null;
                    } else {
                        bitmapData.setPosition(0);
                        int pixelCount = state.bitmapWidth * state.bitmapHeight;
                        int[] pixels = new int[pixelCount];
                        int index = 0;
                        // run-length decoded palette indices
                        while (index < pixelCount) {
                            // A nonzero byte is one pixel of that palette entry. A zero byte is
                            // followed by a flags byte: flags 0 advances nothing; otherwise bit
                            // 0x40 makes a 14-bit length using the next byte, and bit 0x80 takes
                            // the color from the next byte instead of entry 0. For example, 00 45
                            // 10 paints 1296 pixels of entry 0, and 00 83 07 paints 3 pixels of
                            // entry 7.
                            int colorIndex = bitmapData.readUnsignedByte();
                            if (colorIndex != 0) {
                                pixels[index] = colorPalette[colorIndex];
                                index++;
                            } else {
                                int flags = bitmapData.readUnsignedByte();
                                if (flags != 0) {
                                    int runLength = (flags & 64) == 0 ? flags & 63 : ((flags & 63) << 8) | bitmapData.readUnsignedByte();
                                    int color = (flags & 128) == 0 ? colorPalette[0] : colorPalette[bitmapData.readUnsignedByte()];
                                    int runEnd = runLength + index;
                                    Arrays.fill(pixels, index, runEnd, color);
                                    index = runEnd;
                                }
                            }
                        }
                        // Window origin and bitmap size are passed as fractions of the display;
                        // for example, windowX 480 on a 1920-wide display gives 0.25.
                        Bitmap bitmap = Bitmap.createBitmap(pixels, state.bitmapWidth, state.bitmapHeight, Bitmap.Config.ARGB_8888);
                        float windowX = state.windowX;
                        float displayWidth = state.displayWidth;
                        float windowY = state.windowY;
                        float displayHeight = state.displayHeight;
                        cue = new Cue(null, null, null, bitmap, windowY / displayHeight, 0, 0, windowX / displayWidth, 0, Integer.MIN_VALUE, -Float.MAX_VALUE, state.bitmapWidth / displayWidth, state.bitmapHeight / displayHeight, false, Color.BLACK, Integer.MIN_VALUE, 0.0f, 0);
                    }
                    // Cleared after every type 128 segment, whether or not a cue was built, so
                    // each cue needs its own segments; the palette array itself is kept but must
                    // be marked filled again.
                    state.displayWidth = 0;
                    state.displayHeight = 0;
                    state.windowX = 0;
                    state.windowY = 0;
                    state.bitmapWidth = 0;
                    state.bitmapHeight = 0;
                    bitmapData.setLimit(0);
                    state.paletteFilled = false;
                }
                // Always continues at the declared segment end, however many bytes the case
                // consumed.
                newData.setPosition(segmentEnd);
            }
            if (cue != null) {
                cues.add(cue);
            }
        }
        consumer.accept(new CueGroup(-9223372036854775807L, -9223372036854775807L, cues));
    }

    /**
     * Sets up the slots decodeFrame reads: input buffer, decompression buffer and decoder state.
     */
    public PlaybackReporter() {
        this.context = new ParsableBytes();
        this.settings = new ParsableBytes();
        this.apiClient = new DecoderState();
    }

    public PlaybackReporter(Renderer renderer, Clock clock, byte[] bytes, Track[] tracks) {
        this.context = renderer;
        this.settings = clock;
        this.apiClient = bytes;
        this.playbackFile = tracks;
    }

    public PlaybackReporter(Callback callback) {
        this.context = callback;
        this.settings = null;
        this.apiClient = EmptyArrays.INSTANCE;
        this.playbackFile = null;
    }

    /**
     * A null config falls back to the default codec.
     */
    public PlaybackReporter(CodecConfig codecConfig, Source source, Source source2, Source source3) {
        Codec codec;
        if (codecConfig != null) {
            codec = Codec.fromConfig(codecConfig);
        } else {
            codec = CodecConfig.DEFAULT_CODEC;
        }
        this.context = codec;
        this.settings = source;
        this.apiClient = source2;
        this.playbackFile = source3;
    }

    /**
     * Registers a routing listener on the track, delivered through the created handler, and keeps
     * both in the slots.
     */
    public PlaybackReporter(AudioTrack audioTrack, Clock audioClock) {
        this.context = audioTrack;
        this.settings = audioClock;
        Handler handler = DecoderUtils.createHandler(null);
        this.apiClient = handler;
        RoutingListener listener = new RoutingListener(this);
        this.playbackFile = listener;
        audioTrack.addOnRoutingChangedListener(listener, handler);
    }

    /**
     * Allocates two boolean arrays with one entry per track in the group.
     */
    public PlaybackReporter(TrackGroup trackGroup, boolean[] flags) {
        this.context = trackGroup;
        this.settings = flags;
        int length = trackGroup.length;
        this.apiClient = new boolean[length];
        this.playbackFile = new boolean[length];
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first; the trailing
     * separator stops a sibling such as /data/content2 from matching the base /data/content.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked exceptions escape; the RuntimeException return type
        // only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
