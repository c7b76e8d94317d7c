/*
 * Runs camera preview frames through a GPU renderer into an offscreen PixelBuffer and returns the
 * result as a Bitmap. The constructor rejects devices reporting OpenGL ES below 2.0. handleData
 * must run before getBitmap, because the buffer is created on the first frame.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;

class GpuFrameProcessor
{
	private PixelBuffer pixelBuffer;

   	public GpuFrameProcessor(Context ctx)
   	{
   		if(!isGles20Supported(ctx)) throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
   	}
	   
	private boolean isGles20Supported(Context ctx)
    {
        ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = manager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0.
        return info.reqGlEsVersion >= 0x20000;
    }
	
	public Bitmap getBitmap( int boundsFlag )
	{
		return pixelBuffer.getBitmap( boundsFlag );
	}
	
    public void handleData( final byte[] data, int width, int height, IGPUImageRenderer renderer ) 
    {
    	if(pixelBuffer == null)
    	{
        	// The first frame's width and height size the buffer, and later frames reuse it
        	// whatever their size.
        	pixelBuffer = new PixelBuffer(width, height);
        }
    	
    	pixelBuffer.setRenderer(renderer);
    	renderer.onPreviewFrame(data, width, height);
    	pixelBuffer.drawFrame();
    }
    
	public final void destroy()
	{
		if(pixelBuffer != null)
		{
			pixelBuffer.destroy();
			pixelBuffer = null;
		}
	}
}
