/*
 * Exercises TouchTest and TouchCalibration on real JavaFX stages by firing synthetic touch and
 * mouse events at their scene roots. Platform.startup runs the touch part on the FX thread and
 * hands the root back through a CompletableFuture, since the toolkit can be started only once per
 * JVM. The test thread checks the circle and the label, waits out the fade of the released touch,
 * then queues both calibrations with Platform.runLater. The captured output is split at the flipXY
 * marker, and each calibration's bounds are compared with minRaw and maxRaw.
 */
package ch.schiller.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TouchEvent;
import javafx.scene.input.TouchPoint;
import javafx.scene.shape.Circle;
import javafx.stage.Screen;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * Both touch screens on real stages, in one run on the JavaFX thread, since a finished calibration
 * exits the toolkit.
 */
class TouchScreensTest {

    @Test
    void touchTestFollowsTouchAndCalibrationGivesScreenBounds() throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PrintStream standardOutput = System.out;
        System.setOut(new PrintStream(output, true));
        CompletableFuture<Parent> touchRoot = new CompletableFuture<>();
        Platform.startup(() -> {
            Stage stage = new Stage();
            new TouchTest().test(stage);
            // Events go straight to the scene root, so no touch hardware or window focus is
            // needed.
            Parent root = stage.getScene().getRoot();
            touch(root, TouchEvent.TOUCH_PRESSED, 100, 200);
            touch(root, TouchEvent.TOUCH_MOVED, 300, 400.5);
            touchRoot.complete(root);
        });
        Parent root = touchRoot.get(10, TimeUnit.SECONDS);
        // Child order of the root: the coordinate box first, the circle second.
        Circle circle = (Circle) root.getChildrenUnmodifiable().get(1);
        Parent coordinateBox = (Parent) root.getChildrenUnmodifiable().get(0);
        // The circle follows the moved position, not the pressed one.
        assertEquals(300, circle.getCenterX());
        assertEquals("P1: 300.0,400.5", ((Label) coordinateBox.getChildrenUnmodifiable().get(0)).getText());
        // A released touch fades out for a second, then its circle and label leave.
        Platform.runLater(() -> touch(root, TouchEvent.TOUCH_RELEASED, 300, 400.5));
        // 1.5 s leaves half a second beyond the one-second fade before the check.
        Thread.sleep(1500);

        CompletableFuture<Boolean> calibrated = new CompletableFuture<>();
        Platform.runLater(() -> {
            // Read on the FX thread before the calibrations start; false means the released touch
            // left nothing behind.
            boolean touchesLeft = root.getChildrenUnmodifiable().contains(circle) || !coordinateBox.getChildrenUnmodifiable().isEmpty();
            Rectangle2D screen = Screen.getPrimary().getBounds();
            // Truncated to whole pixels, the same way minRaw and maxRaw compute the points; a
            // 1920-wide screen gives 384 and 1536.
            double left = (int) (screen.getWidth() * 0.2);
            double right = (int) (screen.getWidth() * 0.8);
            double top = (int) (screen.getHeight() * 0.2);
            double bottom = (int) (screen.getHeight() * 0.8);
            // The first calibration to finish exits the toolkit, so both take their last tap at
            // the end. Swapped axes: raw X runs down the screen and raw Y across it, 1000 to 3000
            // between the calibration points.
            Parent swapped = showCalibration();
            Parent unswapped = showCalibration();
            // Both calibrations tap four points in the same order, top-left, top-right,
            // bottom-right, bottom-left; the swapped one gets raw values, the unswapped one pixel
            // positions.
            tap(swapped, 1000, 1000, 1000, 3000, 3000, 3000);
            tap(unswapped, left, top, right, top, right, bottom);
            tap(swapped, 3000, 1000);
            tap(unswapped, left, bottom);
            calibrated.complete(touchesLeft);
        });
        assertFalse(calibrated.get(10, TimeUnit.SECONDS));
        System.setOut(standardOutput);

        Rectangle2D screen = Screen.getPrimary().getBounds();
        // Part 0 holds the touch test's output; parts 1 and 2 belong to the swapped and the
        // unswapped calibration, and each begins with its flipXY value.
        String[] runs = output.toString().split("-Dmonocle.input.18/416/1001/28bb.flipXY=");
        assertTrue(runs[0].contains("Touch Test started"));
        // The swapped run gives raw bounds extrapolated to the screen edges, while the unswapped
        // one, tapped at pixel positions, gives the screen's own 0 to width and 0 to height.
        assertEquals(List.of("true", "minX=" + minRaw(screen.getWidth()), "maxX=" + maxRaw(screen.getWidth()),
                "minY=" + minRaw(screen.getHeight()), "maxY=" + maxRaw(screen.getHeight())), bounds(runs[1]));
        assertEquals(List.of("false", "minX=0", "maxX=" + (int) screen.getWidth(), "minY=0", "maxY=" + (int) screen.getHeight()),
                bounds(runs[2]));
    }

    private static void touch(Parent root, javafx.event.EventType<TouchEvent> type, double x, double y) {
        // One point with id 1 at the same scene and screen position; the event type carries press,
        // move or release, while the point's state stays PRESSED.
        TouchPoint point = new TouchPoint(1, TouchPoint.State.PRESSED, x, y, x, y, root, null);
        Event.fireEvent(root, new TouchEvent(type, point, List.of(point), 1, false, false, false, false));
    }

    private static Parent showCalibration() {
        Stage stage = new Stage();
        new TouchCalibration().calibrate(stage);
        return stage.getScene().getRoot();
    }

    private static void tap(Parent root, double... coordinates) {
        for (int idx = 0; idx < coordinates.length; idx += 2) {
            double x = coordinates[idx];
            double y = coordinates[idx + 1];
            // A primary-button press with click count 1 at x, y.
            Event.fireEvent(root, new MouseEvent(MouseEvent.MOUSE_PRESSED, x, y, x, y, MouseButton.PRIMARY, 1, false, false, false,
                    false, true, false, false, false, false, true, null));
        }
    }

    /**
     * The raw value at screen edge 0 when the calibration points at 20 % and 80 % of the length
     * read 1000 and 3000.
     */
    private static int minRaw(double length) {
        // Floating-point division, since first is a double; for 1920: 2000 / (1536 - 384) ≈ 1.736
        // per pixel, and 1000 - 1.736 × 384 ≈ 333.3, truncated to 333.
        double first = (int) (length * 0.2);
        return (int) (1000 - 2000 / ((int) (length * 0.8) - first) * first);
    }

    private static int maxRaw(double length) {
        double last = (int) (length * 0.8);
        // For 1920: 3000 + 1.736 × (1920 - 1536) ≈ 3666.7, truncated to 3666.
        return (int) (3000 + 2000 / (last - (int) (length * 0.2)) * (length - last));
    }

    private static List<String> bounds(String run) {
        // Removing the shared prefix turns lines such as the minX line into "minX=333"; trim drops
        // the line break that follows the last value.
        return List.of(run.replace("-Dmonocle.input.18/416/1001/28bb.", "").trim().split("\n"));
    }
}
