/*
 * Describes a straight segment of level geometry as four 1-unit-thick sensor rectangles derived
 * once from the segment's area. The orientation is picked from the area's proportions, and the
 * getters hand out the same mutable rectangles every time.
 */
package app.hud;

import com.badlogic.gdx.math.Rectangle;

public class Hitbox {

	private Rectangle bottomSensor = new Rectangle();
	private Rectangle sideSensor = new Rectangle();
	private Rectangle startSensor = new Rectangle();
	private Rectangle endSensor = new Rectangle();
	public float scale = 0;
	public float offset = 0;

	public boolean active = true;

	public boolean grounded = false;
	public boolean horizontal;

	public Hitbox(Rectangle area, float scale) {
		this.scale = scale;


		startSensor.setSize(1,1);
		endSensor.setSize(1,1);
		

		// Areas wider than tall count as horizontal; a square falls to the vertical branch. The
		// start and end sensors are 1x1 cells at the two ends. The bottom sensor covers the span
		// between them, and the side sensor is a 0.2-thick strip at offset 0.4 within it. Example:
		// area (0,0,5,1) gives start (0,0), end (4,0), bottom at (1,0) sized 3x1, and side at
		// (1,0.4) sized 3x0.2.
		if (area.getWidth() > area.getHeight()) {
			startSensor.setPosition(area.x, area.y);
			endSensor.setPosition(area.x + area.width - 1, area.y);
			// Horizontal
			bottomSensor.setSize(area.width - 2, 1 );
			bottomSensor.setPosition(area.x + 1, area.y);

			sideSensor.setSize(area.width - 2, 0.2f);
			sideSensor.setPosition(area.x + 1, area.y + 0.4f);

			horizontal = true;

		} else {
			startSensor.setPosition(area.x, area.y);
			endSensor.setPosition(area.x, area.y + area.height - 1);
			// vertical
			bottomSensor.setSize(1, area.height - 2);
			bottomSensor.setPosition(area.x, area.y + 1);

			sideSensor.setSize(0.2f, area.height - 2);
			sideSensor.setPosition(area.x + 0.4f, area.y + 1);

			horizontal = false;
		}

	}

	public Rectangle getSideSensor() {
		return sideSensor;
	}

	public Rectangle getEndSensor() {
		return endSensor;
	}

	public Rectangle getBottomSensor() {
		return bottomSensor;
	}

	public Rectangle getStartSensor() {
		return startSensor;
	}

}
