package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import java.net.URLConnection;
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
    public final Object context;
    public Object settings;
    public Object apiClient;
    public Object playbackFile;

    public PlaybackReporter(MainActivity mainActivity, Settings settings, ApiClient apiClient) {
        this.context = mainActivity;
        this.settings = settings;
        this.apiClient = apiClient;
        this.playbackFile = new File(mainActivity.getFilesDir(), "playback.json");
    }

    public final void flushPlayback() {
        try {
            JSONArray jSONArray;
            synchronized (this) {
                Object obj;
                try {
                    obj = new JSONArray(StdlibUtils.readText((File) playbackFile));
                } catch (Throwable th) {
                    obj = new Failure(th);
                }
                jSONArray = (JSONArray) (obj instanceof Failure ? null : obj);
            }
            if (jSONArray == null || jSONArray.length() == 0) {
                return;
            }
            // send at most 500 events per request
            IndexRange range = StdlibUtils.until(0, Math.min(jSONArray.length(), 500));
            ArrayList arrayList = new ArrayList(CollectionUtils.collectionSizeOrDefault(range));
            Iterator it = range.iterator();
            while (((IndexRangeIterator) it).hasNext) {
                arrayList.add(jSONArray.get(((IndexRangeIterator) it).nextInt()));
            }
            JSONArray jSONArray3 = new JSONArray(arrayList);
            try {
                ApiClient.request$default((ApiClient) apiClient, "POST", "/devices/me/playback", new JSONObject().put("events", jSONArray3), requireToken(), null, 16);
            } catch (HttpException e) {
                if (e.status != 401) {
                    throw e;
                }
                throw new AuthException();
            }
            // keep only the events that were not sent
            synchronized (this) {
                Object obj2;
                try {
                    obj2 = new JSONArray(StdlibUtils.readText((File) playbackFile));
                } catch (Throwable th2) {
                    obj2 = new Failure(th2);
                }
                JSONArray jSONArray5 = (JSONArray) (ResultUtils.exceptionOrNull(obj2) != null ? new JSONArray() : obj2);
                IndexRange range2 = StdlibUtils.until(jSONArray3.length(), jSONArray5.length());
                ArrayList arrayList2 = new ArrayList(CollectionUtils.collectionSizeOrDefault(range2));
                Iterator it2 = range2.iterator();
                while (((IndexRangeIterator) it2).hasNext) {
                    arrayList2.add(jSONArray5.get(((IndexRangeIterator) it2).nextInt()));
                }
                JSONArray jSONArray6 = new JSONArray(arrayList2);
                File file3 = (File) playbackFile;
                String jSONArray7 = jSONArray6.toString();
                StdlibUtils.writeText(file3, jSONArray7);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void sendHeartbeat(Manifest manifest, boolean playing) {
        try {
            Object obj2;
            try {
                obj2 = new StatFs(((MainActivity) context).getFilesDir().getPath()).getAvailableBytes();
            } catch (Throwable th) {
                obj2 = new Failure(th);
            }
            Long l = (Long) (obj2 instanceof Failure ? null : obj2);
            JSONObject jSONObject = new JSONObject()
                    .put("manifestVersion", manifest != null ? manifest.version : JSONObject.NULL)
                    .put("appVersion", "0.1.2")
                    .put("storageFreeBytes", l == null ? JSONObject.NULL : l)
                    .put("status", new JSONObject().put("playing", playing));
            try {
                ApiClient.request$default((ApiClient) apiClient, "POST", "/devices/me/heartbeat", jSONObject, requireToken(), null, 16);
            } catch (HttpException e) {
                if (e.status == 401) {
                    throw new AuthException();
                }
                throw e;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public String requireToken() throws AuthException {
        String token = ((Settings) settings).token();
        if (token != null) {
            return token;
        }
        throw new AuthException();
    }

    public final Manifest fetchManifest(Manifest manifest) {
        try {
            Settings settings2 = (Settings) settings;
            Context requireContext = (MainActivity) settings2.activity;
            HttpResponse request;
            try {
                request = ApiClient.request$default((ApiClient) apiClient, "GET", "/devices/me/manifest", null, requireToken(), manifest != null ? "\"" + manifest.version + "\"" : null, 4);
            } catch (HttpException e) {
                if (e.status != 401) {
                    throw e;
                }
                throw new AuthException();
            }
            if (request.code != 304 && request.body != null) {
                String jSONObject = request.body.toString();
                Manifest manifest2 = ManifestParser.parse(jSONObject);
                if (!manifest2.version.equals(manifest != null ? manifest.version : null)) {
                    Iterator it3 = manifest2.files().iterator();
                    while (it3.hasNext()) {
                        ManifestFile f = (ManifestFile) it3.next();
                        File fileFor = Manifest.fileFor(settings2.contentDir(), f);
                        if (!isInside(settings2.contentDir(), fileFor) || !isInside(settings2.contentDir(), new File(settings2.contentDir(), f.name().concat(".part")))) {
                            Logger.log("ruta de archivo no v\u00e1lida");
                            return null;
                        }
                        long j = f.size;
                        if (!fileFor.exists() || fileFor.length() != j) {
                            File file = new File(settings2.contentDir(), f.name().concat(".part"));
                            String u = f.url;
                            long length2 = file.exists() ? file.length() : 0L;
                            if (length2 >= j) {
                                file.delete();
                            }
                            URLConnection openConnection = new URL(u).openConnection();
                            HttpURLConnection c = (HttpURLConnection) openConnection;
                            boolean z = false;
                            try {
                                c.setConnectTimeout(15000);
                                c.setReadTimeout(60000);
                                long length3 = file.exists() ? file.length() : 0L;
                                // resume a partial download
                                if (length3 > 0) {
                                    c.setRequestProperty("range", "bytes=" + length3 + "-");
                                }
                                int responseCode = c.getResponseCode();
                                boolean z3 = responseCode == 206;
                                if (responseCode == 200 || responseCode == 206) {
                                    InputStream input = c.getInputStream();
                                    try {
                                        FileOutputStream output = new FileOutputStream(file, z3);
                                        try {
                                            byte[] buffer = new byte[65536];
                                            for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                                                output.write(buffer, 0, read);
                                            }
                                        } catch (Throwable th2) {
                                            CloseableKt.closeFinally(output, th2);
                                            throw th2;
                                        }
                                        output.close();
                                    } catch (Throwable th) {
                                        CloseableKt.closeFinally(input, th);
                                        throw th;
                                    }
                                    input.close();
                                    z = file.length() == j;
                                }
                            } finally {
                                c.disconnect();
                            }
                            if (!z) {
                                Logger.log("descarga incompleta");
                                return null;
                            }
                            MessageDigest digest = MessageDigest.getInstance("SHA-256");
                            FileInputStream inputStream = new FileInputStream(file);
                            try {
                                byte[] buffer2 = new byte[65536];
                                while (true) {
                                    int read2 = inputStream.read(buffer2);
                                    if (read2 < 0) {
                                        break;
                                    }
                                    digest.update(buffer2, 0, read2);
                                }
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(inputStream, th);
                                throw th;
                            }
                            inputStream.close();
                            byte[] digest2 = digest.digest();
                            // hex-encode the digest
                            StringBuilder builder = new StringBuilder();
                            builder.append("");
                            int count = 0;
                            for (byte b : digest2) {
                                count++;
                                if (count > 1) {
                                    builder.append("");
                                }
                                builder.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
                            }
                            builder.append("");
                            if (builder.toString().equals(f.sha)) {
                                file.renameTo(fileFor);
                            } else {
                                file.delete();
                                Logger.log("archivo da\u00f1ado");
                                return null;
                            }
                        }
                    }
                    String body = manifest2.body;
                    File file2 = new File(requireContext.getFilesDir(), "manifest.json.tmp");
                    StdlibUtils.writeText(file2, body);
                    file2.renameTo(new File(requireContext.getFilesDir(), "manifest.json"));
                    ArrayList files = manifest2.files();
                    ArrayList arrayList3 = new ArrayList(CollectionUtils.collectionSizeOrDefault(files));
                    Iterator it4 = files.iterator();
                    while (it4.hasNext()) {
                        arrayList3.add(((ManifestFile) it4.next()).name());
                    }
                    Set set;
                    int size = arrayList3.size();
                    if (size == 0) {
                        set = EmptySet.INSTANCE;
                    } else if (size == 1) {
                        set = Collections.singleton(arrayList3.get(0));
                    } else {
                        int capacity = arrayList3.size();
                        if (capacity >= 0) {
                            if (capacity < 3) {
                                capacity++;
                            } else if (capacity < 1073741824) {
                                capacity = (int) (capacity / 0.75F + 1.0F);
                            } else {
                                capacity = Integer.MAX_VALUE;
                            }
                        }
                        set = new LinkedHashSet(capacity);
                        int size2 = arrayList3.size();
                        int i = 0;
                        while (i < size2) {
                            Object name = arrayList3.get(i);
                            i++;
                            set.add(name);
                        }
                    }
                    // remove content no longer listed, keeping partial downloads
                    File[] listFiles = settings2.contentDir().listFiles();
                    if (listFiles != null) {
                        int length4 = listFiles.length;
                        int i2 = 0;
                        while (i2 < length4) {
                            File file3 = listFiles[i2];
                            i2++;
                            if (!set.contains(file3.getName())) {
                                String name = file3.getName();
                                if (!name.endsWith(".part")) {
                                    file3.delete();
                                }
                            }
                        }
                    }
                    return manifest2;
                }
            }
            return null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void rotateTokenIfOld() {
        try {
            Settings settings2 = (Settings) settings;
            if (System.currentTimeMillis() - ((SharedPreferences) settings2.prefs).getLong("tokAt", System.currentTimeMillis()) >= 2592000000L) {
                HttpResponse request$default;
                try {
                    request$default = ApiClient.request$default((ApiClient) apiClient, "POST", "/devices/me/rotate-token", new JSONObject(), requireToken(), null, 16);
                } catch (HttpException e) {
                    if (e.status != 401) {
                        throw e;
                    }
                    throw new AuthException();
                }
                if (request$default.body != null) {
                    String optString = request$default.body.optString("token");
                    if (optString != null) {
                        String str = optString.length() > 0 ? optString : null;
                        if (str != null) {
                            settings2.setToken(str);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void decodeFrame(byte[] data, int limit, int uncompressedLimit, TrackOutput output, Consumer outputOptions) {
        DecoderState images = (DecoderState) apiClient;
        ParsableBytes decompressedData = (ParsableBytes) settings;
        ParsableBytes newData = (ParsableBytes) context;
        newData.setData(data, limit + uncompressedLimit);
        newData.setPosition(limit);
        if (((Inflater) playbackFile) == null) {
            playbackFile = new Inflater();
        }
        Inflater inflater = (Inflater) playbackFile;
        // 120 (0x78) marks zlib-compressed data
        if (newData.bytesLeft() > 0 && newData.peekByte() == 120 && DecoderUtils.inflateInto(newData, decompressedData, inflater)) {
            newData.setData(decompressedData.data, decompressedData.limit);
        }
        images.displayWidth = 0;
        int[] colorPalette = images.palette;
        ParsableBytes samples = images.bitmapData;
        images.displayHeight = 0;
        images.windowX = 0;
        images.windowY = 0;
        images.bitmapWidth = 0;
        images.bitmapHeight = 0;
        samples.setLimit(0);
        images.paletteFilled = false;
        ArrayList<Cue> list = new ArrayList<>();
        while (newData.bytesLeft() >= 3) {
            int limit2 = newData.limit;
            int readUnsignedByte = newData.readUnsignedByte();
            int readUnsignedShort = newData.readUnsignedShort();
            int i2 = newData.position + readUnsignedShort;
            Cue cue;
            if (i2 > limit2) {
                newData.setPosition(limit2);
                cue = null;
            } else {
                if (readUnsignedByte != 128) {
                    switch (readUnsignedByte) {
                        case 20: {
                            // palette: entries of id, Y, Cr, Cb, alpha
                            if (readUnsignedShort % 5 != 2) {
                                break;
                            }
                            newData.skipBytes(2);
                            Arrays.fill(colorPalette, 0);
                            int i4 = readUnsignedShort / 5;
                            for (int i5 = 0; i5 < i4; i5++) {
                                int readUnsignedByte2 = newData.readUnsignedByte();
                                int readUnsignedByte3 = newData.readUnsignedByte();
                                int readUnsignedByte4 = newData.readUnsignedByte();
                                int readUnsignedByte5 = newData.readUnsignedByte();
                                int readUnsignedByte6 = newData.readUnsignedByte();
                                double d2 = readUnsignedByte3;
                                double d3 = readUnsignedByte4 - 128;
                                double d4 = readUnsignedByte5 - 128;
                                colorPalette[readUnsignedByte2] = (readUnsignedByte6 << 24) | (DecoderUtils.clamp((int) ((1.402d * d3) + d2), 0, 255) << 16) | (DecoderUtils.clamp((int) ((d2 - (0.34414d * d4)) - (d3 * 0.71414d)), 0, 255) << 8) | DecoderUtils.clamp((int) ((d4 * 1.772d) + d2), 0, 255);
                            }
                            images.paletteFilled = true;
                            break;
                        }
                        case 21: {
                            // bitmap data, possibly split over several segments
                            if (readUnsignedShort < 4) {
                                break;
                            }
                            newData.skipBytes(3);
                            boolean z = (newData.readUnsignedByte() & 128) != 0;
                            int i3 = readUnsignedShort - 4;
                            if (z) {
                                if (i3 < 7) {
                                    break;
                                }
                                int m = newData.readUnsignedInt24();
                                if (m < 4) {
                                    break;
                                }
                                images.bitmapWidth = newData.readUnsignedShort();
                                images.bitmapHeight = newData.readUnsignedShort();
                                samples.setLimit(m - 4);
                                i3 = readUnsignedShort - 11;
                            }
                            int i = samples.position;
                            int m2 = samples.limit;
                            if (i < m2 && i3 > 0) {
                                int min = Math.min(i3, m2 - i);
                                newData.readBytes(samples.data, i, min);
                                samples.setPosition(i + min);
                            }
                            break;
                        }
                        case 22:
                            if (readUnsignedShort < 19) {
                                break;
                            }
                            images.displayWidth = newData.readUnsignedShort();
                            images.displayHeight = newData.readUnsignedShort();
                            newData.skipBytes(11);
                            images.windowX = newData.readUnsignedShort();
                            images.windowY = newData.readUnsignedShort();
                            break;
                        default:
                            break;
                    }
                    cue = null;
                } else {
                    int i;
                    if (images.displayWidth == 0 || images.displayHeight == 0 || images.bitmapWidth == 0 || images.bitmapHeight == 0 || (i = samples.limit) == 0 || samples.position != i || !images.paletteFilled) {
                        cue = null;
                    } else {
                        samples.setPosition(0);
                        int i6 = images.bitmapWidth * images.bitmapHeight;
                        int[] iArr = new int[i6];
                        int i7 = 0;
                        // run-length decoded palette indices
                        while (i7 < i6) {
                            int readUnsignedByte7 = samples.readUnsignedByte();
                            if (readUnsignedByte7 != 0) {
                                iArr[i7] = colorPalette[readUnsignedByte7];
                                i7++;
                            } else {
                                int readUnsignedByte8 = samples.readUnsignedByte();
                                if (readUnsignedByte8 != 0) {
                                    int i8 = (readUnsignedByte8 & 64) == 0 ? readUnsignedByte8 & 63 : ((readUnsignedByte8 & 63) << 8) | samples.readUnsignedByte();
                                    int i9 = (readUnsignedByte8 & 128) == 0 ? colorPalette[0] : colorPalette[samples.readUnsignedByte()];
                                    int i10 = i8 + i7;
                                    Arrays.fill(iArr, i7, i10, i9);
                                    i7 = i10;
                                }
                            }
                        }
                        Bitmap bitmap = Bitmap.createBitmap(iArr, images.bitmapWidth, images.bitmapHeight, Bitmap.Config.ARGB_8888);
                        float f2 = images.windowX;
                        float f3 = images.displayWidth;
                        float f4 = images.windowY;
                        float f5 = images.displayHeight;
                        cue = new Cue(null, null, null, bitmap, f4 / f5, 0, 0, f2 / f3, 0, Integer.MIN_VALUE, -3.4028235E38f, images.bitmapWidth / f3, images.bitmapHeight / f5, false, -16777216, Integer.MIN_VALUE, 0.0f, 0);
                    }
                    images.displayWidth = 0;
                    images.displayHeight = 0;
                    images.windowX = 0;
                    images.windowY = 0;
                    images.bitmapWidth = 0;
                    images.bitmapHeight = 0;
                    samples.setLimit(0);
                    images.paletteFilled = false;
                }
                newData.setPosition(i2);
            }
            if (cue != null) {
                list.add(cue);
            }
        }
        outputOptions.accept(new CueGroup(-9223372036854775807L, -9223372036854775807L, list));
    }

    public PlaybackReporter() {
        this.context = new ParsableBytes();
        this.settings = new ParsableBytes();
        this.apiClient = new DecoderState();
    }

    public PlaybackReporter(Renderer renderer, Clock clock, byte[] bArr, Track[] trackArr) {
        this.context = renderer;
        this.settings = clock;
        this.apiClient = bArr;
        this.playbackFile = trackArr;
    }

    public PlaybackReporter(Callback callback) {
        this.context = callback;
        this.settings = null;
        this.apiClient = EmptyArrays.INSTANCE;
        this.playbackFile = null;
    }

    public PlaybackReporter(CodecConfig codecConfig, Source source, Source source2, Source source3) {
        Codec fromConfig;
        if (codecConfig != null) {
            fromConfig = Codec.fromConfig(codecConfig);
        } else {
            CodecDefaults codecDefaults = Codec.defaults;
            fromConfig = CodecConfig.DEFAULT_CODEC;
        }
        this.context = fromConfig;
        this.settings = source;
        this.apiClient = source2;
        this.playbackFile = source3;
    }

    public PlaybackReporter(AudioTrack audioTrack, Clock audioClock) {
        this.context = audioTrack;
        this.settings = audioClock;
        Handler createHandler = DecoderUtils.createHandler(null);
        this.apiClient = createHandler;
        RoutingListener onRoutingChangedListener = new RoutingListener(this);
        this.playbackFile = onRoutingChangedListener;
        audioTrack.addOnRoutingChangedListener(onRoutingChangedListener, createHandler);
    }

    public PlaybackReporter(TrackGroup trackGroup, boolean[] zArr) {
        this.context = trackGroup;
        this.settings = zArr;
        int i = trackGroup.length;
        this.apiClient = new boolean[i];
        this.playbackFile = new boolean[i];
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
