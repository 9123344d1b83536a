/*
 * Custom view that draws a stack of bitmaps and lets the user drag, scale and rotate them through
 * a MultiTouchController, which calls back into this view as its MultiTouchObjectCanvas. Touch
 * events go to the controller, which reads an image's geometry with getPositionAndScale and writes
 * it back with setPositionAndScale. mImages holds the stack in draw order: the last entry is
 * painted on top and is hit first, and selecting an image moves it to the end. Each inner Img
 * keeps its center, one scale factor, an angle in radians and axis-aligned bounds that setPos
 * derives from the bitmap size, so load(bitmap) must run before its geometry is set.
 */
package jad.photo.bubble.collage.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import jad.photo.bubble.collage.view.MultiTouchController.MultiTouchObjectCanvas;
import jad.photo.bubble.collage.view.MultiTouchController.PointInfo;
import jad.photo.bubble.collage.view.MultiTouchController.PositionAndScale;

public class PhotoSortrView extends View implements MultiTouchObjectCanvas<PhotoSortrView.Img> 
{

	//---customizable------------------
	private static final float SCREEN_MARGIN =100;
	/**
	 * Bit flags combined in mUIMode; the value 1 turns rotation on and leaves anisotropic scaling
	 * off, so pinches scale both axes by one factor.
	 */
	private static final int UI_MODE_ROTATE = 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
	private int mUIMode = UI_MODE_ROTATE;
	/**
	 * Static, so it keeps the context of the latest view built through the one- or two-argument
	 * constructor; the three-argument constructor alone does not set it.
	 */
	public static Context paramContext;
	//---------------------------------

	public MultiTouchController<Img> mMultiTouchController;
	/**
	 * Index 0 is painted first and the last entry ends up on top.
	 */
	public ArrayList<Img> mImages = new ArrayList<Img>();
	private Context mContext;
	public Img selectedImg;
	
	public PhotoSortrView(Context context) {
		this(context, null);
		paramContext = context;
	}

	public PhotoSortrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		paramContext = context;
	}

	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		mMultiTouchController = new MultiTouchController<Img>(this);
		currTouchPoint = new PointInfo();

		mLinePaintSingleTouch.setColor(Color.GREEN);
		mLinePaintSingleTouch.setStrokeWidth(5);
		mLinePaintSingleTouch.setStyle(Paint.Style.STROKE);
		mLinePaintSingleTouch.setAntiAlias(true);

		mLinePaintMultiTouchCoords.setColor(Color.RED);
		mLinePaintMultiTouchCoords.setStrokeWidth(5);
		mLinePaintMultiTouchCoords.setStyle(Paint.Style.STROKE);
		mLinePaintMultiTouchCoords.setAntiAlias(true);

		mLinePaintMultiTouchCenter.setColor(Color.YELLOW);
		mLinePaintMultiTouchCenter.setStrokeWidth(5);
		mLinePaintMultiTouchCenter.setStyle(Paint.Style.STROKE);
		mLinePaintMultiTouchCenter.setAntiAlias(true);

		mLinePaintCrossHairs.setColor(Color.BLUE);
		mLinePaintCrossHairs.setStrokeWidth(5);
		mLinePaintCrossHairs.setStyle(Paint.Style.STROKE);
		mLinePaintCrossHairs.setAntiAlias(true);
	}
	
	private Img mPinchWidget;

	/**
	 * Wraps the bitmap in a new Img and inserts it one below the current top entry, or at index 0
	 * when the list is empty; with three images it goes to index 2 and the old top moves to index
	 * 3. Because the Bitmap constructor set firstLoad, load then picks a random position and
	 * scale.
	 */
	public void setPinchWidget(Bitmap bitmap) {
		int slot = mImages.size() - 1;
		if (slot < 0)
			slot = 0;

		mPinchWidget = new Img(bitmap);
		mImages.add(slot, mPinchWidget);
		mImages.get(slot).load(bitmap);
	}
	
	public void addImgObject(){
		Img bitmapItem = new Img();
		mImages.add(bitmapItem);
	}

	/**
	 * Img does not override equals, so this matches by identity, clears the first matching entry's
	 * bitmap reference and removes it; with no match the list is unchanged.
	 */
	public void removeDrawable(Img bitmapItem){
		int len = mImages.size();
		for(int i=0;i<len;i++){
			if (mImages.get(i).equals(bitmapItem)) {
				mImages.get(i).unload();
				mImages.remove(bitmapItem);
				break;
			}
		}
	}

	private int mWidth;
	private int mHeight;

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// resolveSize returns the spec size for EXACTLY, the smaller of the two for AT_MOST and
		// the suggested minimum for UNSPECIFIED.
		mWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		mHeight = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		setMeasuredDimension(mWidth, mHeight);
	}

	public void unloadImages() {
		final int count = mImages.size();

		for (int i = 0; i < count; i++) {
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int count = mImages.size();
		for (int i = 0; i < count; i++) {
			Img d = mImages.get(i);
			if (d != null)
				d.draw(canvas);
		}
		// Requesting another draw from inside onDraw keeps the view redrawing every frame.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Each touch goes to the controller, which calls the canvas methods below.
		return mMultiTouchController.onTouchEvent(event);
	}

	@Override
	public Img getDraggableObjectAtPoint(PointInfo touchPoint) {
		float x = touchPoint.getX(), y = touchPoint.getY();
		int n = mImages.size();
		// Scans from the top of the stack down, so where images overlap the one drawn last is
		// picked; the test uses unrotated bounds.
		for (int i = n - 1; i >= 0; i--) {
			Img im = mImages.get(i);
			if (im.containsPoint(x, y))
				return im;
		}
		return null;
	}

	@Override
	public void getPositionAndScale(Img obj, PositionAndScale objPosAndScaleOut) {
		// With mUIMode 1 this reports uniform scaling with rotation enabled; the average of the
		// same factor is that factor, and scaleX and scaleY both equal mScaleFactor because Img
		// stores one factor.
		objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(),
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
				(obj.getScaleFactor() + obj.getScaleFactor()) / 2.0f,
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
				obj.getScaleFactor(), 
				obj.getScaleFactor(), 
				(mUIMode & UI_MODE_ROTATE) != 0, 
				obj.getAngle());
	}

	@Override
	public boolean setPositionAndScale(Img obj,
			PositionAndScale newImgPosAndScale, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		// Img.setPos always returns true, so this always invalidates and reports success.
		boolean ok = obj.setPos(newImgPosAndScale,
				mUIMode, 
				UI_MODE_ANISOTROPIC_SCALE,
				touchPoint.isMultiTouch());
		if (ok)
			invalidate();
		return ok;
	}

	@Override
	public void selectObject(Img obj, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);

		// Moving the object to the end puts it on top for drawing and hit-testing; a null object
		// only refreshes the view.
		if (obj != null) {
			mImages.remove(obj);
			mImages.add(obj);
		}
		invalidate();
	}
	
	@Override
	public void selectObjectOnFront(Img obj, PointInfo touchPoint, boolean isMultiTouch) {
		currTouchPoint.set(touchPoint);
		
		if (obj != null) {
			mImages.remove(obj);
			mImages.add(obj);
		}
		invalidate();
		
	    // When obj is non-null it was just appended, so selectedImg becomes obj.
	    int last = mImages.size()-1;
	    selectedImg = mImages.get(last);
	}
	
	// ---------------------------------------------------------------
	class Img implements Serializable {
		private int width;
		private int height;
		private String resId;
		private Bitmap mImage;

		private static final long serialVersionUID = 1L;

		public Img() {

		}

		private int mDisplayWidth, mDisplayHeight;

		public void init(Resources res) {
			getMetrics();
			// A zero center counts as unset and is replaced by the display middle; a 1080x1920
			// portrait display gives (540, 960).
			float cx = (mCenterX == 0.0f ? mDisplayWidth * 0.5f : mCenterX);
			float cy = (mCenterY == 0.0f ? mDisplayHeight * 0.5f : mCenterY);
			setPos(cx, cy, mScaleFactor, mScaleFactor, mAngle);
		}
		
        private boolean firstLoad;
        
		private float mCenterX = 0.0f;
		private float mCenterY = 0.0f;
		private float mScaleFactor = 1.0f;
		private float mAngle = 0.0f;

		private float mMinX, mMaxX;
		private float mMinY, mMaxY;

		public Img(Bitmap bitmap) {
			resId = bitmap.toString();
			firstLoad = true;
			getMetrics();
		}

		public void unload() {
			mImage = null;
		}

		private void getMetrics() {
			Resources res = getResources();
			DisplayMetrics metrics = res.getDisplayMetrics();

			// Landscape reports the longer side as width, otherwise the shorter; metrics of
			// 1920x1080 yield 1080x1920 in portrait and 1920x1080 in landscape.
			mDisplayWidth = (res.getConfiguration().orientation ==
					Configuration.ORIENTATION_LANDSCAPE 
					? Math.max(metrics.widthPixels, metrics.heightPixels)
					: Math.min(metrics.widthPixels, metrics.heightPixels));
			mDisplayHeight = (res.getConfiguration().orientation ==
					Configuration.ORIENTATION_LANDSCAPE
					? Math.min(metrics.widthPixels, metrics.heightPixels)
					: Math.max(metrics.widthPixels, metrics.heightPixels));
		}

		public boolean setPos(PositionAndScale newImgPosAndScale, int uiMode,
				int uiModeAnisotropic, boolean isMultitouch) {
			float newCenterX = newImgPosAndScale.getXOff();
			float newCenterY = newImgPosAndScale.getYOff();

			// During a multitouch gesture the center is held fixed, so pinching only rescales and
			// rotates the image in place.
			if (isMultitouch) {
				newCenterX = mCenterX;
				newCenterY = mCenterY;
			}

			// The anisotropic bit chooses per-axis scales over the single pinch scale.
			return setPos(
					newCenterX,
					newCenterY,
					(uiMode & uiModeAnisotropic) != 0 ? newImgPosAndScale
							.getScaleX() : newImgPosAndScale.getScale(),
	                (uiMode & uiModeAnisotropic) != 0 ? newImgPosAndScale
					        .getScaleY() : newImgPosAndScale.getScale(), 
					        newImgPosAndScale.getAngle()
							);
		}
		
		private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
			// Half-sizes use integer division before scaling: a 400x300 bitmap at scale 0.5
			// centered at (500, 800) gives bounds x 400..600 and y 725..875. mImage must already
			// be set, or this throws.
			float ws = (mImage.getWidth() / 2) * scaleX;
			float hs = (mImage.getHeight() / 2) * scaleY;

			float newMinX, newMinY;
			float newMaxX, newMaxY;

			newMinX = centerX - ws;
			newMinY = centerY - hs;

			newMaxX = centerX + ws;
			newMaxY = centerY + hs;
			
            mCenterX = centerX;
            mCenterY = centerY;
            // Only scaleX is kept; scaleY shapes the bounds of this call but is not stored.
            mScaleFactor = scaleX;
            mAngle = angle;
            mMinX = newMinX;
            mMinY = newMinY;
            mMaxX = newMaxX;
            mMaxY = newMaxY;
			
			return true;
		}

		public boolean containsPoint(float scrnX, float scrnY) {
			// Inclusive test against the unrotated rectangle, so the rotated picture's actual
			// outline is not what decides a hit.
			return (scrnX >= mMinX && scrnX <= mMaxX && scrnY >= mMinY && scrnY <= mMaxY);
		}

		/**
		 * Reads twelve values in exactly the order writeObject writes them, so the two lists must
		 * change together. The bitmap, resId and firstLoad are not stored, so a restored Img has
		 * no bitmap and firstLoad false until load is called.
		 */
		private void readObject(ObjectInputStream ois)
				throws IOException, ClassNotFoundException {
			width = ois.readInt();
			height = ois.readInt();
			mDisplayWidth = ois.readInt();
			mDisplayHeight = ois.readInt();
			mCenterX = ois.readFloat();
			mCenterY = ois.readFloat();
			mScaleFactor = ois.readFloat();
			mAngle = ois.readFloat();
			mMinX = ois.readFloat();
			mMinY = ois.readFloat();
			mMaxX = ois.readFloat();
			mMaxY = ois.readFloat();
		}

		private void writeObject(ObjectOutputStream oos) throws IOException {
			oos.writeInt(width);
			oos.writeInt(height);
			oos.writeInt(mDisplayWidth);
			oos.writeInt(mDisplayHeight);
			oos.writeFloat(mCenterX);
			oos.writeFloat(mCenterY);
			oos.writeFloat(mScaleFactor);
			oos.writeFloat(mAngle);
			oos.writeFloat(mMinX);
			oos.writeFloat(mMinY);
			oos.writeFloat(mMaxX);
			oos.writeFloat(mMaxY);
		}

		public void draw(Canvas canvas) {
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);

			// The bounds midpoint equals the stored center after setPos and serves as the rotation
			// pivot.
			float cx = (mMaxX + mMinX) / 2;
			float cy = (mMaxY + mMinY) / 2;

			// save and restore confine the rotation to this image, so later images draw unrotated.
			canvas.save();
			canvas.translate(cx, cy);
			// angle is kept in radians, canvas expects degrees
			canvas.rotate(mAngle * 180.0f / (float) Math.PI);
			canvas.translate(-cx, -cy);

			if (mImage != null) {
				Rect imgCoords = new Rect(0, 0, mImage.getWidth(),
						mImage.getHeight());
				// Bounds are truncated to ints and the whole bitmap is stretched into them, which
				// is how the scale is applied.
				Rect screenCoords = new Rect((int) mMinX, (int) mMinY,
						(int) mMaxX, (int) mMaxY);
				canvas.drawBitmap(mImage, imgCoords, screenCoords, null);
			}
			canvas.restore();
		}
		
		public void load(Bitmap bitmap) {
			getMetrics();
			float cx;
			float cy;
			float scale;
			float angle = 0.0f;

			setImage(bitmap);

			width = bitmap.getWidth();
			height = bitmap.getHeight();
			
			if (firstLoad) {
				// Random center at least SCREEN_MARGIN from each edge: on a 1080-wide display cx
				// falls in [100, 980).
				cx = SCREEN_MARGIN + (float) (Math.random() * (mDisplayWidth - 2
						* SCREEN_MARGIN));
				cy = SCREEN_MARGIN + (float) (Math.random() * (mDisplayHeight - 2
						* SCREEN_MARGIN));

				// For a long-side ratio R the scale lies in [0.2, 0.2 + 0.3R); a 1920 display and
				// a 960 bitmap give R = 2 and a scale in [0.2, 0.8).
				scale = (float) ((((float) (Math.max(mDisplayWidth,
						mDisplayHeight)) / Math.max(width, height)) * Math
						.random()) * 0.3 + 0.2);

				// Cleared so later loads keep the current placement instead of randomising it.
				firstLoad = false;
			} else {
				cx = mCenterX;
				cy = mCenterY;
				scale = mScaleFactor;
				angle = mAngle;
				// -- if entire image is within margin of any edge, then bring it
				// closer
				float savedx = cx;
				float savedy = cy;
				// An image whose right edge is left of 100 gets cx = 100, and one whose left edge
				// is past width - 100 gets cx = width - 100; scale and angle are kept.
				if (mMaxX < SCREEN_MARGIN)
					savedx = SCREEN_MARGIN;
				else if (mMinX > mDisplayWidth - SCREEN_MARGIN)
					savedx = mDisplayWidth - SCREEN_MARGIN;
				if (mMaxY < SCREEN_MARGIN)
					savedy = SCREEN_MARGIN;
				else if (mMinY > mDisplayHeight - SCREEN_MARGIN)
					savedy = mDisplayHeight - SCREEN_MARGIN;
				cx = savedx;
				cy = savedy;
			}
			// Bounds are rebuilt from the new bitmap, so a bitmap of a different size keeps its
			// center but gets new bounds.
			setPos(cx, cy, scale, scale, angle);
		}

		/**
		 * Copies geometry but not the bitmap, so this image draws nothing until a bitmap is set.
		 */
		public void loadObject(Img old) {
			width = old.width;
			height = old.height;
			mDisplayWidth = old.mDisplayWidth;
			mDisplayHeight = old.mDisplayHeight;
			mCenterX = old.mCenterX;
			mCenterY = old.mCenterY;
			mScaleFactor = old.mScaleFactor;
			mAngle = old.mAngle;
			mMinX = old.mMinX;
			mMinY = old.mMinY;
			mMaxX = old.mMaxX;
			mMaxY = old.mMaxY;
		}

		/**
		 * setCenterX, setCenterY and setScaleFactor leave the bounds untouched, so drawing and
		 * hit-testing follow them only after the next setPos.
		 */
		public void setCenterX(float mCenterX) {
			this.mCenterX = mCenterX;
		}

		public float getCenterX() {
			return mCenterX;
		}

		public float getCenterY() {
			return mCenterY;
		}

		public void setCenterY(float mCenterY) {
			this.mCenterY = mCenterY;
		}

		public float getScaleFactor() {
			return mScaleFactor;
		}

		public void setScaleFactor(float mScaleFactor) {
			this.mScaleFactor = mScaleFactor;
		}

		public float getAngle() {
			return mAngle;
		}

		public void setAngle(float mAngle) {
			this.mAngle = mAngle;
		}

		public float getMinX() {
			return mMinX;
		}

		public float getMaxX() {
			return mMaxX;
		}

		public float getMinY() {
			return mMinY;
		}

		public float getMaxY() {
			return mMaxY;
		}

		public Bitmap getImage() {
			return mImage;
		}

		public void setImage(Bitmap image) {
			this.mImage = image;
		}

		/**
		 * Size of the last loaded bitmap, as recorded by load or restored by readObject.
		 */
		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	// --- following is for debugging and testing -------
	private boolean mShowDebugInfo = false;
	private Paint mLinePaintSingleTouch = new Paint();
	private Paint mLinePaintMultiTouchCoords = new Paint();
	private Paint mLinePaintMultiTouchCenter = new Paint();
	private Paint mLinePaintCrossHairs = new Paint();
	/**
	 * Last touch point passed to setPositionAndScale or either select method.
	 */
	private PointInfo currTouchPoint;
}
