package unnamed;

import android.media.AudioDeviceInfo;
import android.media.AudioRouting;

// Hands the device that the audio track is routed to on to the reporter's Clock.
public final class RoutingListener implements AudioRouting.OnRoutingChangedListener {
    private final PlaybackReporter reporter;

    public RoutingListener(PlaybackReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onRoutingChanged(AudioRouting router) {
        AudioDeviceInfo device = router.getRoutedDevice();
        if (device != null) {
            ((Clock) reporter.settings).onRoutedDeviceChanged(device);
        }
    }
}
