/*
 * Checks that a routing change on an AudioTrack reaches the device callback given to
 * PlaybackReporter, and that a change to no device is not passed on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RoutingListenerTest {
    @Test
    public void routingChangeHandsDeviceToClock() {
        List<AudioDeviceInfo> devices = new ArrayList<>();
        AudioTrack track = new AudioTrack.Builder().setAudioFormat(new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(48000).build()).setBufferSizeInBytes(4096).build();
        // The reporter is not kept; it is built so that it listens on the track, with devices::add
        // as the callback that records each device.
        new PlaybackReporter(track, devices::add);
        AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
        ShadowAudioTrack.setRoutedDevice(speaker);
        // Routing callbacks are delivered on the main looper, so each change is seen only after
        // the looper is idled.
        ShadowLooper.idleMainLooper();
        ShadowAudioTrack.setRoutedDevice(null);
        ShadowLooper.idleMainLooper();
        // Only the speaker is recorded; the change to null is dropped by RoutingListener's null
        // check.
        assertEquals(List.of(speaker), devices);
    }
}
