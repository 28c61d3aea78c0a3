/*
 * Starts the camera preview on a SurfaceView's surface once a camera and a valid surface both
 * exist, and stops it when the surface goes away. Whichever of setCamera and surfaceCreated comes
 * last starts it.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Joins the camera to the given SurfaceView: the preview runs on its surface while both exist.
 */
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
	private final SurfaceHolder holder;
	private Camera camera;

	public CameraPreview(Context context, SurfaceView surfaceView) {
		super(context);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
		// A surface that already exists gets no further surfaceCreated call, so the preview is
		// started here.
		if (camera != null && holder.getSurface() != null && holder.getSurface().isValid()) {
			surfaceCreated(holder);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		// A size or format change binds the holder again and restarts the preview.
		surfaceCreated(surfaceHolder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
