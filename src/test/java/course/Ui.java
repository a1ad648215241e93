package course;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import testsupport.TvTest;

import static org.robolectric.Shadows.shadowOf;

/** Waits as TvTest.waitFor does, letting the main looper's clock run a frame each time, so lists lay out. */
final class Ui {

    static void waitForUi(BooleanSupplier condition) {
        TvTest.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }
}
