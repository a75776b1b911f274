/*
 * Draws a blue circle with a coordinate label for each active touch point and keeps the circle
 * under the finger until release. Three event filters on the root drive it. A press creates the
 * circle and label for a new touch id, then reuses the move handler to position every point. A
 * move updates every point in the event. A release removes the entry at once and fades the circle
 * out, then removes the circle and its label. circleMap, keyed by touch id, links these handlers.
 */
package ch.schiller.tools;

import ch.schiller.commons.Pair;
import ch.schiller.ecg.utils.IntMap;

import javafx.animation.FadeTransition;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.input.TouchEvent;
import javafx.scene.input.TouchPoint;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.stage.Stage;
import javafx.util.Duration;

/**
 * Show touches on a panel
 */
public final class TouchTest {

    /**
     * Holds live touches only; an entry is removed on release, before its fade ends.
     */
    private final IntMap<Pair<Circle, Label>> circleMap = new IntMap<>(10);
    private StackPane root;
    /**
     * Holds one label per touch, stacked and pinned to the top-left corner of the root.
     */
    private VBox coordinateBox;

    /**
     * Start touch test on the given stage
     * @param stage Stage to show the touch test
     */
    public void test(Stage stage) {
        this.coordinateBox = new VBox();
        StackPane.setAlignment(coordinateBox, Pos.TOP_LEFT);

        this.root = new StackPane(coordinateBox);
        stage.setScene(new Scene(root, 1024, 768));
        stage.show();

        root.addEventFilter(TouchEvent.TOUCH_PRESSED, this::touchPressedEvent);
        root.addEventFilter(TouchEvent.TOUCH_RELEASED, this::touchReleasedEvent);
        root.addEventFilter(TouchEvent.TOUCH_MOVED, this::touchMovedEvent);

        System.out.println("Touch Test started");
    }

    // Handle a touch press, add new circle
    private void touchPressedEvent(TouchEvent e) {
        TouchPoint point = e.getTouchPoint();
        Pair<Circle, Label> pair = circleMap.get(point.getId());

        if (pair == null) {
            Circle circle = new Circle(point.getSceneX(), point.getSceneY(), 20, Color.BLUE);
            // Unmanaged so StackPane layout leaves its center at the touch position.
            circle.setManaged(false);
            root.getChildren().add(circle);

            Label coordinateLabel = new Label();
            updateCoordinates(point, coordinateLabel);
            coordinateBox.getChildren().add(coordinateLabel);

            circleMap.put(point.getId(), Pair.of(circle, coordinateLabel));
        }
        // Positions this point and every other point in the event; points with no circle are
        // reported to standard error.
        touchMovedEvent(e);
    }

    // Handle a touch release, fade out circle
    private void touchReleasedEvent(TouchEvent e) {
        TouchPoint point = e.getTouchPoint();
        // Removing before the fade means a new press with the same id gets a fresh circle while
        // the old one still fades.
        Pair<Circle, Label> pair = circleMap.remove(point.getId());

        if (pair != null) {
            FadeTransition fade = new FadeTransition(Duration.millis(1000), pair.getKey());
            fade.fromValueProperty().set(1.0);
            fade.toValueProperty().set(0.0);
            fade.setOnFinished(finishEvent -> {
                root.getChildren().remove(pair.getKey());
                coordinateBox.getChildren().remove(pair.getValue());
            });
            fade.playFromStart();
        }
    }

    // Touch moved, update circle locations
    private void touchMovedEvent(TouchEvent e) {
        // A touch event carries all current touch points, so one event updates every circle.
        for (TouchPoint point : e.getTouchPoints()) {
            Pair<Circle, Label> pair = circleMap.get(point.getId());
            if (pair == null) {
                System.err.println("Unknown point: " + point.getId());
            } else {
                pair.getKey().centerXProperty().set(point.getSceneX());
                pair.getKey().centerYProperty().set(point.getSceneY());
                updateCoordinates(point, pair.getValue());
            }
        }
    }

    // Update coordinates
    private void updateCoordinates(TouchPoint point, Label label) {
        // One decimal place each, e.g. id 1 at (512.0, 384.5) shows P1: 512.0,384.5.
        label.setText(String.format("P%d: %.1f,%.1f", point.getId(), point.getSceneX(), point.getSceneY()));
    }

}
