package com.quareza.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.quareza.model.Answer;
import com.quareza.view.apply.template.OnSaveAnswerListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A signature pad. The active stroke is drawn on the overlay and merged into the main bitmap on
 * finger up. The rendered view is then saved into the answer as a PNG data URI.
 */
public class SignatureView extends View {

	private Bitmap mainBitmap;
	private Bitmap overlayBitmap;
	private DrawingBrush strokeTracker = null;
	private Point lastPoint;
	private Canvas mainCanvas, overlayCanvas;
	private Answer answer;
	private OnSaveAnswerListener saveListener;

	public SignatureView(Context context, Answer answer, OnSaveAnswerListener listener) {
		super(context);
		this.answer = answer;
		saveListener = listener;

		// assign the current brush strategy
		strokeTracker = new SmoothPathBrush();
		lastPoint = new Point();

		// 800x800 alpha-only bitmap; strokes outside this area are clipped.
		mainBitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ALPHA_8);
		// create a canvas w/ the bitmap to draw on
		mainCanvas = new Canvas(mainBitmap);

		overlayBitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ALPHA_8);
		// create a canvas w/ the bitmap to draw on
		overlayCanvas = new Canvas(overlayBitmap);
		// make the canvas transparent
		overlayCanvas.drawColor(Color.TRANSPARENT);

		// Snapshots the view as it renders now. Before layout the view has no size, so the cache
		// may be null, which clears the answer text.
		this.destroyDrawingCache();
		this.setDrawingCacheEnabled(true);
		this.buildDrawingCache();
		String base64Img = encodeImage(this.getDrawingCache());
		if (base64Img != null) {
			answer.setText("data:image/png;base64," + base64Img);
		}
		else {
			answer.setText(null);
		}

		// Saves straight away, so building a blank pad replaces any earlier answer text.
		saveListener.onSaveAnswer(answer);
	}

	public SignatureView(Context context, Answer answer, OnSaveAnswerListener listener,
			String signaturePictureByBase64) {
		super(context);
		this.answer = answer;
		saveListener = listener;

		// assign the current brush strategy
		strokeTracker = new SmoothPathBrush();

		lastPoint = new Point();

		// The stored image is decoded twice to give main and overlay separate mutable copies. With
		// null, both start as blank 800x800 bitmaps.
		if (signaturePictureByBase64 != null) {
			mainBitmap = decodeImage(signaturePictureByBase64).copy(Bitmap.Config.ARGB_4444, true);
			overlayBitmap = decodeImage(signaturePictureByBase64).copy(Bitmap.Config.ARGB_4444, true);
		}
		else {
			mainBitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ALPHA_8);
			overlayBitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ALPHA_8);
		}

		// create a canvas w/ the bitmap to draw on
		mainCanvas = new Canvas(mainBitmap);

		// create a canvas w/ the bitmap to draw on
		overlayCanvas = new Canvas(overlayBitmap);
		// make the canvas transparent
		overlayCanvas.drawColor(Color.TRANSPARENT);
	}

	/** Decode image from base64 **/
	public Bitmap decodeImage(String base64Img) {
		// The input must start with exactly "data:image/png;base64,". That many characters are cut
		// off without checking the prefix, and shorter input throws.
		base64Img = base64Img.substring("data:image/png;base64,".length());
		// Decoding String
		byte[] decodedString = Base64.decode(base64Img, Base64.NO_WRAP);
		// Decode Bitmap
		return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
	}

	/** Encode image to base64 **/
	public String encodeImage(Bitmap bitmap) {
		// Returns null for a null bitmap or an IOException. NO_WRAP yields a single line with no
		// newlines.
		ByteArrayOutputStream baos = null;
		String encodedImage = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				baos.flush();
				baos.close();
				encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return encodedImage;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// draw the canvas and its children to the context canvas
		super.onDraw(canvas);

		int currentColor = DrawingBrush.defaultColor;

		// draw fixed strokes to main canvas
		canvas.drawBitmap(mainBitmap, 0, 0, null);

		// draw any active overlay strokes
		this.strokeTracker.draw(overlayCanvas, currentColor);
		canvas.drawBitmap(overlayBitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// prevent the parent scrollview from intercepting our touch events
		this.getParent().requestDisallowInterceptTouchEvent(true);

		// get the current point to play with
		lastPoint.set((int) event.getX(), (int) event.getY());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			strokeTracker.start(lastPoint);

			break;

		// On finger up, the overlay is merged into the main bitmap, then the whole rendered view
		// is encoded and saved.
		case MotionEvent.ACTION_UP:

			strokeTracker.end(lastPoint);
			// persist the overlay to main canvas
			mainCanvas.drawBitmap(overlayBitmap, 0, 0, null);

			this.destroyDrawingCache();
			this.setDrawingCacheEnabled(true);
			this.buildDrawingCache();
			String base64Img = encodeImage(this.getDrawingCache());
			// As in the constructor, a cache that cannot be built clears the answer text.
			if (base64Img != null) {
				base64Img.split("\\n");
				answer.setText("data:image/png;base64," + base64Img);
			}
			else {
				answer.setText(null);
			}
			saveListener.onSaveAnswer(answer);
			break;

		case MotionEvent.ACTION_MOVE:

			strokeTracker.drag(lastPoint);

			// reset the overlay and queue up a refresh
			overlayBitmap.eraseColor(Color.TRANSPARENT);
			invalidate();
			break;
		}

		// Returning true keeps the rest of the gesture coming to this view after the DOWN event.
		return true;
	}
}
