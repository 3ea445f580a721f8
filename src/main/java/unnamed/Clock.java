/*
 * Receives the audio device that playback output is routed to.
 */
package unnamed;

import android.media.AudioDeviceInfo;

public interface Clock {
    void onRoutedDeviceChanged(AudioDeviceInfo device);
}
