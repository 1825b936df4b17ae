/*
 * Static bitmap helpers for an image viewer and cropper: picking a fit or fill scale, building and
 * correcting a scale-then-translate Matrix so a scaled image stays inside a window, resampling,
 * cropping by fractions, rotating, and writing a bitmap to a file. calcMatrix scales a fresh
 * matrix and then passes it to adjustMatrix, which reads back the matrix's scale and translation
 * and posts a clamped shift. The saveBitmap overloads all lead to one writer, optionally shrinking
 * the bitmap to a size bound first.
 */
package com.ixleria.tools.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImgTools {
	
	private static final String TAG = "ImgTools";
	private static boolean mDebug = false;
	/**
	 * The bytes of this string are written ahead of the compressed image when enc is true, so such
	 * a file no longer starts with a JPEG or PNG header.
	 */
	public static final String ENC_IMG = " . . ";
	
	/**
	 * Posts onto matrix a move by (dx, dy), limited so the scaled image leaves no gap at a window
	 * edge, plus a centring offset on any axis where the scaled image is smaller than the window.
	 * Only the scale and translation values are read.
	 */
	public static void adjustMatrix(Bitmap img, Matrix matrix, float dx, float dy, 
			int winw, int winh) {
		float[] values = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
		if (img == null || matrix == null)
			return;
		
		matrix.getValues(values);
		
		if (mDebug) {
			Log.i(TAG, "now adjustMatrix, scaleX is " + values[Matrix.MSCALE_X]);
		}
		
		//adjust to edge of picture and window
		float mx = winw - values[Matrix.MSCALE_X] * img.getWidth();
		float my = winh - values[Matrix.MSCALE_Y] * img.getHeight();
		float bx = 0;
		float by = 0;
		
			
		// The lower bound is applied before the upper bound bx = 0, so for an image narrower than
		// the window (mx > 0) the upper bound wins and the translation ends at 0 before centring
		// is added.
		if (values[Matrix.MTRANS_X] + dx < mx) {
			dx = mx - values[Matrix.MTRANS_X];
		}
		if (values[Matrix.MTRANS_Y] + dy < my) {
			dy = my - values[Matrix.MTRANS_Y];
		}
		
		if (values[Matrix.MTRANS_X] + dx > bx) {
			dx = bx - values[Matrix.MTRANS_X];
		}
		if (values[Matrix.MTRANS_Y] + dy > by) {
			dy = by - values[Matrix.MTRANS_Y];
		}
		
		int showw = (int) (values[Matrix.MSCALE_X] * img.getWidth());
		int showh = (int) (values[Matrix.MSCALE_Y] * img.getHeight());
		
		int basex = 0;
		int basey = 0;
		
		// Example: 400 shown pixels in a 480 px window give basex = 40; it is added after the
		// clamp, so it is not limited by it.
		if (showw < winw) {
			basex = (winw - showw) / 2;
		}
		
		if (showh < winh) {
			basey = (winh - showh) / 2;
		}
		
		matrix.postTranslate(basex + dx, basey + dy);
		
		return;
	}

	/**
	 * Returns the larger per-axis ratio to fill the box, or the smaller to fit inside it. Example:
	 * a 200x100 bitmap and a 100x100 box give 0.5 and 1.0, so fit returns 0.5 and fill returns
	 * 1.0. A null or empty bitmap gives 0.
	 */
	public static float calcFixScale(Bitmap bitmap, int w, int h, boolean isMaxScale) {
		
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return 0;
		}
		
		float scalew = (float) w / bitmap.getWidth();
		float scaleh = (float) h / bitmap.getHeight();
		
		if (mDebug) {
			Log.i(TAG, "scalew is " + scalew + ", scaleh is " + scaleh + ", scaleMax " + isMaxScale);
		}
		
		if (isMaxScale) {
			return scalew < scaleh ? scaleh : scalew;
		} else {
			return scalew > scaleh ? scaleh : scalew;
		}
		
	}

	/**
	 * With a zero shift, adjustMatrix only centres the image on axes where it is smaller than the
	 * window; on a larger axis the translation stays 0, showing the top-left part.
	 */
	public static Matrix calcMatrix(float scale, Bitmap bitmap, int winw, int winh) {
		Matrix matrix = new Matrix();
		float scalew = scale;
		float scaleh = scale;
			
		matrix.postScale(scalew, scaleh, 0, 0);
		
		float mx = 0;
		float my = 0;
		ImgTools.adjustMatrix(bitmap, matrix, mx, my, winw, winh);
		return matrix;
	}
	
	/**
	 * draw image with specific size
	 * 
	 * @param imgview target ImageView
	 * @param imgPath file path
	 * @param paint paint
	 * @param sizew size width
	 * @param sizeh size height
	 */
	@SuppressWarnings("unused")
	public static boolean drawRectBmp(Context context, ImageView imgview, String imgPath, Paint paint, 
										int sizew, int sizeh) {
		// Center-crops the decoded file to the sizew:sizeh aspect ratio, draws it into a new
		// bitmap of exactly that size and sets that on the view; returns false on bad arguments or
		// an undecodable file.
		if (imgview == null || imgPath == null || sizew == 0 || sizeh == 0) {
			return false;
		}
		
		Bitmap bmp = BitmapFactory.decodeFile(imgPath);
		if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0) {
			return false;
		}
		
		Bitmap resize = Bitmap.createBitmap(sizew, sizeh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resize);
		float scalew = (float) bmp.getWidth() / sizew;
		float scaleh = (float) bmp.getHeight() / sizeh;
		int dlth = 0;
		int dltw = 0;
		// The smaller ratio marks the limiting axis; the other axis loses half its excess on each
		// side. Example: a 400x300 file into 100x100 gives scalew 4 and scaleh 3, so dltw = (400 -
		// 300) / 2 = 50 and the source rect spans x 50..350.
		if (scalew < scaleh) {
			dlth = (int) ((bmp.getHeight() - scalew * sizeh) / 2);
		} else {
			dltw = (int) ((bmp.getWidth() - scaleh * sizew) / 2);
		}
		Rect src = new Rect(dltw, dlth, bmp.getWidth() - dltw, bmp.getHeight() - dlth);
		Rect dst = new Rect(0, 0, sizew, sizeh);
		canvas.drawBitmap(bmp, src, dst, paint);
		
		bmp.recycle();
		System.gc();
		
		imgview.setImageBitmap(resize);
		
		return true;
	}

	/**
	 * scale bitmap to fit in the given size, keeping the aspect ratio
	 * 
	 * @param maxScale upper limit of the scale, -1 for none
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, int maxScale) {
		// Scales by the smaller ratio so the whole bitmap fits the box, keeping aspect, then caps
		// at maxScale. Example: 800x600 into 400x400 gives scale 0.5 and a 400x300 result.
		if (bitmap == null || height == 0 || width == 0) {
			return bitmap;
		}
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == 0 || h == 0) {
			return bitmap;
		}
		
		float sw = (float) width / w;
		float sh = (float) height / h;
		Matrix matrix = new Matrix();
		float scale = sw > sh ? sh : sw;
		
		if (maxScale != -1 && scale > maxScale) {
			scale = maxScale;
		}

		matrix.postScale(scale, scale);
		if (mDebug) {
			Log.d(TAG, "scale is " + scale);
		}
		// resize the bit map
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

		return resizeBmp;
	}
	
	/**
	 * Crop an area given as fractions of the bitmap size
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, float newX, 
			float newY, float newW, float newH) {
		// The four values are fractions of width and height, truncated to pixels; the area must
		// lie inside the bitmap or Bitmap.createBitmap throws.
		if (bitmap == null || newH == 0 || newW == 0) {
			return bitmap;
		}
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == 0 || h == 0) {
			return bitmap;
		}
		
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, (int) (w * newX), 
				(int) (h * newY), (int) (w * newW), (int) (h * newH));

		return resizeBmp;
	}
	
	public static void saveBitmap(String imgPath, Bitmap bitmap, int imgBorder) {
		saveBitmap(imgPath, bitmap, imgBorder, false);
	}

	public static void saveBitmap(String imgPath, Bitmap bitmap, int imgBorder,
			boolean enc) {
		if (imgPath == null || bitmap == null) {
			return;
		}
		
		// A bitmap larger than imgBorder on either side is shrunk to fit an imgBorder square and
		// the copy is written.
		if (bitmap.getWidth() > imgBorder || bitmap.getHeight() > imgBorder) {
			saveBitmap(imgPath, resizeBitmap(bitmap, imgBorder, imgBorder, -1), enc);
		} else {
			saveBitmap(imgPath, bitmap, enc);
		}
	}

	/**
	 * save bitmap to file
	 * 
	 * @param imgPath save path
	 * @param bitmap bitmap
	 */
	public static void saveBitmap(String imgPath, Bitmap bitmap) {
		saveBitmap(imgPath, bitmap, false);
	}

	public static void saveBitmap(String imgPath, Bitmap bitmap, boolean enc) {
		if (imgPath == null || bitmap == null) {
			return;
		}

		OutputStream out = null;
		try {
			File f = new File(imgPath);
			out = new FileOutputStream(f);
			
			if (enc) {
				out.write(ENC_IMG.getBytes());
			}
			
			if (bitmap != null) {
				// The check is case-sensitive: only lower-case .jpg or .jpeg gives JPEG at quality
				// 75; any other path, .JPG included, becomes PNG.
				if (imgPath.endsWith(".jpg") || imgPath.endsWith(".jpeg")) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
				} else {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
			// Failures are logged only; the caller gets no signal and a partly written file may
			// remain.
			Log.w(TAG, e);
			try {
				if (out != null) out.close();
			} catch (IOException ioe) {
				Log.w(TAG, ioe);
			}
		}

		if (mDebug) {
			Log.d(TAG, "save bitmap " + imgPath
					+ ", w " + bitmap.getWidth()
					+ ", h " + bitmap.getHeight());
		}
	}
	
	/**
	 * rotate image as specified angle
	 *  
	 * @param bmp image
	 * @param degree rotate angle
	 * @return result image
	 */
	public static Bitmap rotateBitmap(Bitmap bmp, int degree){
		// Rotates about the centre; the result's bounds hold the rotated corners, so 90 degrees
		// swaps width and height. The input is recycled when a new bitmap is made, so callers must
		// keep only the returned one; on out of memory the input comes back unrotated and still
		// usable.
		if(degree != 0 && bmp != null){	
		    Matrix m = new Matrix();
		    m.setRotate(degree, (float) bmp.getWidth()/2,(float) bmp.getHeight()/2);
		    try {
		        Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		        if (bmp != bmp2) {
		            bmp.recycle();
		            bmp = bmp2;
			    }		    
		    } catch (OutOfMemoryError ex){
		    	ex.printStackTrace();
		    }
	    }
	    
		return bmp;
	}
}
