package jad.photo.bubble.collage.view;

import android.view.MotionEvent;

/**
 * Turns touches into moves of the object under the first finger: one finger drags it, two
 * fingers scale it by their spread and turn it by their angle. The canvas finds, moves and
 * selects the objects.
 */
public class MultiTouchController<T> {
	private MultiTouchObjectCanvas<T> objectCanvas;
	private T selectedObject;
	private PointInfo currPt = new PointInfo();
	private PointInfo startPt = new PointInfo();
	private PositionAndScale startPos = new PositionAndScale();
	private PositionAndScale newPos = new PositionAndScale();
	private boolean anchored;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
		this.objectCanvas = objectCanvas;
	}

	/** Returns whether the event moved or let go of an object. */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		currPt.set(event);
		if (action == MotionEvent.ACTION_DOWN) {
			selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
			if (selectedObject != null)
				objectCanvas.selectObjectOnFront(selectedObject, currPt, false);
		}
		T obj = selectedObject;
		if (obj == null)
			return false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			anchor(obj);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The lifted finger is still in this event, so the next move anchors afresh.
			anchored = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!anchored)
				anchor(obj);
			float scale = startPos.scale;
			float angle = startPos.angle;
			if (currPt.multiTouch && startPt.multiTouch) {
				scale *= currPt.span / startPt.span;
				angle += currPt.angle - startPt.angle;
			}
			newPos.set(startPos.xOff + currPt.x - startPt.x, startPos.yOff + currPt.y - startPt.y,
					true, scale, false, scale, scale, true, angle);
			objectCanvas.setPositionAndScale(obj, newPos, currPt);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectedObject = null;
			objectCanvas.selectObject(null, currPt);
			break;
		}
		return true;
	}

	private void anchor(T obj) {
		objectCanvas.getPositionAndScale(obj, startPos);
		startPt.set(currPt);
		anchored = true;
	}

	/** What the controller asks of the view that holds the objects. */
	public interface MultiTouchObjectCanvas<T> {
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		void selectObject(T obj, PointInfo touchPoint);

		void selectObjectOnFront(T obj, PointInfo touchPoint, boolean isMultiTouch);
	}

	/** The touch: the finger, or the middle of the first two fingers with their spread and angle. */
	public static class PointInfo {
		private float x, y, span, angle;
		private boolean multiTouch;

		void set(MotionEvent event) {
			x = event.getX(0);
			y = event.getY(0);
			multiTouch = event.getPointerCount() > 1;
			if (multiTouch) {
				float dx = event.getX(1) - x, dy = event.getY(1) - y;
				span = (float) Math.hypot(dx, dy);
				angle = (float) Math.atan2(dy, dx);
				x += dx / 2;
				y += dy / 2;
			}
		}

		public void set(PointInfo other) {
			x = other.x;
			y = other.y;
			span = other.span;
			angle = other.angle;
			multiTouch = other.multiTouch;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public boolean isMultiTouch() {
			return multiTouch;
		}
	}

	/**
	 * An object's centre, scale and angle (radians). The update flags that set takes are not kept:
	 * PhotoSortrView always asks for uniform scale and rotation.
	 */
	public static class PositionAndScale {
		private float xOff, yOff, scale, scaleX, scaleY, angle;

		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.scale = scale;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}
	}
}
