/*
 * Shows a red target at four points inset 20% from the primary screen's edges and records where
 * each press lands, one press per target in order. calibrate builds a screen-sized scene and
 * installs the press filter. touchPressed stores each press, moves the target to the next point,
 * and after the last point prints the result and exits the JavaFX platform.
 * calculateCalibrationData compares the recorded presses with the target positions to decide
 * whether the axes are swapped. It then extrapolates raw bounds at the screen edges and prints
 * them as monocle input system property lines.
 */
package ch.schiller.tools;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Implements a screen and touch calibration for embedded.
 */
public final class TouchCalibration {

    /**
     * One circle serves every target; touchPressed only moves its center between presses.
     */
    private Circle circle;
    /**
     * Target positions in screen pixels, ordered top-left, top-right, bottom-right, bottom-left;
     * calculateCalibrationData reads indexes 0, 1 and 3.
     */
    private List<Point2D> calibrationPoints;
    /**
     * Press positions in the same order as calibrationPoints, one entry per target.
     */
    private List<Point2D> calibrationData;
    /**
     * Index of the target shown now; it starts at 0 and only touchPressed advances it.
     */
    private int currentCalibrationPointIdx;

    /**
     * Perform calibration of screen and touch
     * @param stage Stage to show calibration
     */
    public void calibrate(Stage stage) {
        this.calibrationPoints = initializeCalibrationPoints();
        this.calibrationData = new ArrayList<>();

        StackPane root = new StackPane();
        // The scene takes the primary screen's size so that target coordinates and press scene
        // coordinates share one pixel grid.
        Scene scene = new Scene(root, Screen.getPrimary().getBounds().getWidth(), Screen.getPrimary().getBounds().getHeight());
        stage.setScene(scene);
        stage.show();

        circle = new Circle(calibrationPoints.get(currentCalibrationPointIdx).getX(), calibrationPoints.get(currentCalibrationPointIdx).getY(), 20, Color.RED);
        // Unmanaged so the StackPane does not re-center it; its center stays at the given root
        // coordinates.
        circle.setManaged(false);
        root.getChildren().add(circle);

        // This is an event filter on root, so it sees every press before children handle it.
        root.addEventFilter(MouseEvent.MOUSE_PRESSED, this::touchPressed);
    }

    // Initialize calibration. Use 20% from borders
    private List<Point2D> initializeCalibrationPoints() {
        // The four targets run clockwise from top-left; the int casts drop fractions, e.g. a width
        // of 1366 gives x 273 (from 273.2) and 1092 (from 1092.8).
        List<Point2D> points = new ArrayList<>(4);
        double width = Screen.getPrimary().getBounds().getWidth();
        double height = Screen.getPrimary().getBounds().getHeight();

        // add 20% offset to be inside border
        points.add(new Point2D((int) (width * 0.2), (int) (height * 0.2)));
        points.add(new Point2D((int) (width * 0.8), (int) (height * 0.2)));
        points.add(new Point2D((int) (width * 0.8), (int) (height * 0.8)));
        points.add(new Point2D((int) (width * 0.2), (int) (height * 0.8)));

        return points;
    }

    // Received touched point, show next calibration point or finish
    private void touchPressed(MouseEvent event) {
        // Scene coordinates of the press, compared later against the target pixel positions.
        Point2D touchPoint = new Point2D(event.getSceneX(), event.getSceneY());
        calibrationData.add(touchPoint);

        // Advanced after storing, so the press just recorded belongs to the target shown before
        // this step.
        currentCalibrationPointIdx++;

        // With four targets, presses one to three move the circle, and the fourth prints the
        // properties and ends the application.
        if (currentCalibrationPointIdx < calibrationPoints.size()) {
            circle.setCenterX(calibrationPoints.get(currentCalibrationPointIdx).getX());
            circle.setCenterY(calibrationPoints.get(currentCalibrationPointIdx).getY());
        } else {
            System.out.println(calculateCalibrationData());
            Platform.exit();
        }
    }

    // Calculate touch calibration data
    private String calculateCalibrationData() {
        // The bottom-right pair is not read: the x scale comes from the two top points and the y
        // scale from the two left points.
        Point2D cTopLeft = calibrationPoints.get(0);
        Point2D cTopRight = calibrationPoints.get(1);
        Point2D cBottomLeft = calibrationPoints.get(3);

        Point2D topLeft = calibrationData.get(0);
        Point2D topRight = calibrationData.get(1);
        Point2D bottomLeft = calibrationData.get(3);

        StringBuilder calibration = new StringBuilder();
        // Swapped axes are chosen when the x difference across the top row is smaller than the y
        // difference, e.g. presses (300,1000) and (300,3304) give 0 < 2304.
        if (topRight.getX() - topLeft.getX() < topRight.getY() - topLeft.getY()) {
            calibration.append("-Dmonocle.input.18/416/1001/28bb.flipXY=true\n");

            // Raw units per screen pixel along screen x, taken from the press y values because the
            // axes are swapped.
            double deltaX = (topRight.getY() - topLeft.getY()) / (cTopRight.getX() - cTopLeft.getX());
            // minX extrapolates back to screen x 0, and maxX extrapolates forward to the screen
            // width.
            int minX = (int)(topLeft.getY() - deltaX * cTopLeft.getX());
            calibration.append("-Dmonocle.input.18/416/1001/28bb.minX=").append(minX).append('\n');
            int maxX = (int)(topRight.getY() + deltaX * (Screen.getPrimary().getBounds().getWidth() - cTopRight.getX()));
            calibration.append("-Dmonocle.input.18/416/1001/28bb.maxX=").append(maxX).append('\n');

            // The denominator is bottom-left y minus top-left y, for example 864 - 216 = 648.
            // minY and maxY extrapolate to y 0 and to the screen height. The (int) casts truncate
            // toward zero.
            double deltaY = (bottomLeft.getX() - topLeft.getX()) / (cBottomLeft.getY() - cTopLeft.getY());
            int minY = (int)(topLeft.getX() - deltaY * cTopLeft.getY());
            calibration.append("-Dmonocle.input.18/416/1001/28bb.minY=").append(minY).append('\n');
            int maxY = (int)(bottomLeft.getX() + deltaY * (Screen.getPrimary().getBounds().getHeight() - cBottomLeft.getY()));
            calibration.append("-Dmonocle.input.18/416/1001/28bb.maxY=").append(maxY).append('\n');
        } else {
            calibration.append("-Dmonocle.input.18/416/1001/28bb.flipXY=false\n");

            // The mirror of the swapped branch: screen X bounds come from raw X, and screen Y
            // bounds from raw Y.
            double deltaX = (topRight.getX() - topLeft.getX()) / (cTopRight.getX() - cTopLeft.getX());
            // On a 1920x1080 screen the top targets sit at x 384 and 1536; presses at x 1000 and
            // 3304 give deltaX = 2304 / 1152 = 2, minX = 1000 - 2 * 384 = 232 and maxX = 3304 + 2
            // * (1920 - 1536) = 4072.
            int minX = (int)(topLeft.getX() - deltaX * cTopLeft.getX());
            calibration.append("-Dmonocle.input.18/416/1001/28bb.minX=").append(minX).append('\n');
            int maxX = (int)(topRight.getX() + deltaX * (Screen.getPrimary().getBounds().getWidth() - cTopRight.getX()));
            calibration.append("-Dmonocle.input.18/416/1001/28bb.maxX=").append(maxX).append('\n');

            double deltaY = (bottomLeft.getY() - topLeft.getY()) / (cBottomLeft.getY() - cTopLeft.getY());
            int minY = (int)(topLeft.getY() - deltaY * cTopLeft.getY());
            calibration.append("-Dmonocle.input.18/416/1001/28bb.minY=").append(minY).append('\n');
            int maxY = (int)(bottomLeft.getY() + deltaY * (Screen.getPrimary().getBounds().getHeight() - cBottomLeft.getY()));
            calibration.append("-Dmonocle.input.18/416/1001/28bb.maxY=").append(maxY).append('\n');
        }

        // One property per line in the order flipXY, minX, maxX, minY, maxY, each ending in a
        // newline.
        return calibration.toString();
    }

}
