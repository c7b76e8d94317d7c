/*
 * Turns a camera texture into a thresholded image and a document outline. Each process method
 * chains full-screen shader passes into two reusable offscreen textures, reads pixels back to the
 * CPU and, when the frame qualifies, asks a native routine for four corners. initResources builds
 * textures and shaders on the first process call, but only once setResizedResolution has given a
 * nonzero size; until then bounds stay null. setPreviewResoution must also come first, because
 * corners are scaled from texture size to preview size. All passes share the read-back buffers,
 * and destroy frees everything so the next call rebuilds it.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.gpu.shaders.BarnsenShader;
import com.cyvaren.kmc.ken.engines.gpu.shaders.GlobalThresholdShader;
import com.cyvaren.kmc.ken.engines.gpu.shaders.LocalAdaptiveThresholdShader;
import com.cyvaren.kmc.ken.engines.gpu.shaders.PassThroughShader;
import com.cyvaren.kmc.ken.engines.gpu.shaders.RgbSobelShader;
import com.cyvaren.kmc.ken.engines.gpu.shaders.ScaleHistogramShader;
import com.cyvaren.kmc.kut.utilities.RectUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

abstract class ShaderImageProcessor extends ImageProcessor
{	
	/**
	 * Clip-space corners of a quad covering the whole viewport, ordered so that a four-vertex
	 * GL_TRIANGLE_STRIP fills it; every pass feeds these to attribute 0.
	 */
	static final float FULL_QUAD_VERTICES[] = 
	{
		-1.0f, -1.0f,
		-1.0f,  1.0f,
		 1.0f, -1.0f,
		 1.0f,  1.0f
	};
	
	protected OpenGLESContextManager contextManager;
	
	protected RgbSobelShader rgbSobelShader;
	protected GlobalThresholdShader globalThresholdShader;
	protected ScaleHistogramShader scaleHistogramShader;
	protected LocalAdaptiveThresholdShader localAdaptiveThresholdShader;
	protected BarnsenShader barnsenShader;
	protected PassThroughShader passThroughShader;
	
	/**
	 * Eight floats holding four x,y corner pairs in preview pixel coordinates, or null when the
	 * last process call found no document or could not run.
	 */
	protected float[] bounds;

	/**
	 * Both are sized resizedWidth by resizedHeight, and the passes alternate between them, one
	 * serving as output while the other is source or intermediate.
	 */
	private FrameBufferTexture grayTexture = null;
	private FrameBufferTexture secondaryTexture = null;
	/**
	 * Created only when showProcessedImageAndBounds is on, to upload the Otsu result for drawing.
	 */
	private FrameBufferTexture overlayTexture = null;
	private FrameBufferTexture processedTexture;
	/**
	 * Reused across frames: rgbaReadBuffer holds four bytes per pixel from glReadPixels,
	 * grayBuffer one byte per pixel taken from the first channel.
	 */
	private ByteBuffer rgbaReadBuffer = null;
	private ByteBuffer grayBuffer = null;
	
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    private int previewWidth;
    private int previewHeight;
    private int resizedWidth;
    private int resizedHeight;
	
    public ShaderImageProcessor()
    {
    	bounds = null;
    	
    	previewWidth =0;
    	previewHeight = 0;
    	resizedWidth = 0;
    	resizedHeight = 0;
    	
        // Direct native-order buffers because glVertexAttribPointer reads them outside the Java
        // heap; four bytes per float.
        vertexBuffer = ByteBuffer.allocateDirect(FULL_QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(FULL_QUAD_VERTICES).position(0);
        
        // Texture coordinates come from TEXTURE_ROTATED_270, so every pass samples its source
        // through that mapping.
        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_ROTATED_270.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.clear();
        textureBuffer.put(TextureRotationUtil.TEXTURE_ROTATED_270).position(0);
    }

    @Override
	public void processByteData( byte[] data, int width, int height)
	{
    	// Intentionally do nothing
	}   
    
	/**
	 * Sobel edges of the native texture go into grayTexture, then the global threshold writes
	 * secondaryTexture, which becomes the processed texture even when the threshold reports too
	 * little contrast; corners are searched only when it succeeded.
	 */
	protected void processRgbSobel( FrameBufferTexture nativeTexture )
	{
		bounds = null;
		
		initResources();
		
		if(grayTexture != null)
		{
			renderRgbSobel( nativeTexture, grayTexture );
			processedTexture = secondaryTexture;
			boolean applied = applyGlobalThreshold(grayTexture, secondaryTexture);
			if( applied ) 
			{
				bounds = detectBounds(secondaryTexture, null, GPUSettings.getSettings().enableRgbSobelOLC);
			}
		}
	}
	
    /**
     * Contrast-stretches the native texture into grayTexture; a frame with too small a range
     * leaves grayTexture as the processed texture with no search. Otherwise Otsu's threshold runs
     * on the CPU and its gray buffer goes straight to detectBounds, avoiding a second read-back.
     */
    protected void processGlobalAdaptiveThreshold( FrameBufferTexture nativeTexture )
    {
		bounds = null;

		initResources();

		if(grayTexture != null)
		{
			boolean applied = applyScaleHistogram(nativeTexture, grayTexture);
	    	
			if( applied )
			{
				ByteBuffer otsusBuffer = applyOtsuThreshold(grayTexture, secondaryTexture);
	    	
				processedTexture = secondaryTexture;
				bounds = detectBounds(secondaryTexture, otsusBuffer, GPUSettings.getSettings().enableGlobalAdaptiveThresholdOLC);
			}
			else
			{
				processedTexture = grayTexture;
			}
		}
	}

	/**
	 * After stretching, the two-pass local threshold uses secondaryTexture as intermediate and
	 * writes back into grayTexture, which then holds the image searched for corners.
	 */
	protected void processLocalAdaptiveThreshold( FrameBufferTexture nativeTexture)
    {
		bounds = null;
		
		initResources();
		
		if(grayTexture != null)
		{
			boolean applied = applyScaleHistogram(nativeTexture, grayTexture);
			
			if( applied )
			{
				applyLocalAdaptiveThreshold(grayTexture, grayTexture, secondaryTexture);
				processedTexture = grayTexture;
				bounds = detectBounds(grayTexture, null, GPUSettings.getSettings().enableLocalAdaptiveThresholdOLC);
			}
			else
			{
				processedTexture = grayTexture;
			}
		}
	}
    
	/**
	 * Unlike the other paths there is no contrast check: the two-pass Barnsen shader always runs
	 * from the native texture, through secondaryTexture, into grayTexture.
	 */
	protected void processBarnsen( FrameBufferTexture nativeTexture)
    {
		bounds = null;
		
		initResources();
		
		if(grayTexture != null)
		{
			applyBarnsenThreshold(nativeTexture, grayTexture, secondaryTexture);
			processedTexture = grayTexture;
			bounds = detectBounds(grayTexture, null, GPUSettings.getSettings().enableBarnsenOLC);
		}
	}
    
	@Override
	public FrameBufferTexture getProcessedTexture()
	{
		return processedTexture;
	}
	
	@Override
	public float[] getBounds()
	{
		return bounds;
	}
	
	/**
	 * Releases textures and shader programs and drops the read buffers; because grayTexture
	 * becomes null, the next process call goes through initResources again at the current resized
	 * resolution.
	 */
	@Override
	public void destroy()
	{
		if(grayTexture != null)
		{
			grayTexture.destroy();
			grayTexture = null;
		}
		
		if(secondaryTexture != null)
		{
			secondaryTexture.destroy();
			secondaryTexture = null;
		}

		if(overlayTexture != null)
		{
			overlayTexture.destroy();
			overlayTexture = null;
		}
		
		if(rgbSobelShader != null)
		{
			rgbSobelShader.destroy();
			rgbSobelShader = null;
		}
	
		if(globalThresholdShader != null)
		{
			globalThresholdShader.destroy();
			globalThresholdShader = null;
		}
		
		if(scaleHistogramShader != null)
		{
			scaleHistogramShader.destroy();
			scaleHistogramShader = null;
		}

		if(localAdaptiveThresholdShader != null)
		{
			localAdaptiveThresholdShader.destroy();
			localAdaptiveThresholdShader = null;
		}

		if(barnsenShader != null)
		{
			barnsenShader.destroy();
			barnsenShader = null;
		}

		if(passThroughShader != null)
		{
			passThroughShader.destroy();
			passThroughShader = null;
		}

		rgbaReadBuffer = null;
		grayBuffer = null;
	}

	/**
	 * Preview size is the coordinate space of the center point in mSettings and of the returned
	 * bounds; it must be nonzero before detectBounds runs, since it is a divisor there.
	 */
	@Override
	public void setPreviewResoution( int width, int height )
	{
		this.previewWidth = width;
		this.previewHeight = height;
	}

	/**
	 * Only affects textures not yet created; existing ones keep their size until destroy.
	 */
	@Override
	public void setResizedResolution( int width, int height )
	{
		this.resizedWidth = width;
		this.resizedHeight = height;
	}

	/**
	 * Draws source through the Sobel program into dest; the texel sizes give the shader a
	 * one-pixel step, e.g. 1/640 for a 640-wide source, and rgbSobelEdgeStrength goes to the
	 * edge-strength uniform.
	 */
	private void renderRgbSobel( FrameBufferTexture source, FrameBufferTexture dest )
	{
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, dest.mFrameBuffer );
		GLES20.glViewport( 0, 0, dest.mWidth, dest.mHeight );
		
		RgbSobelShader shader = rgbSobelShader;
		
		GLES20.glUseProgram( shader.getProgram() );
		// Attribute 0 takes quad positions and attribute 1 texture coordinates; every pass sets
		// both before drawing.
		GLES20.glVertexAttribPointer( 0, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer );
		GLES20.glEnableVertexAttribArray( 0 );
		GLES20.glVertexAttribPointer( 1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer );
		GLES20.glEnableVertexAttribArray( 1 );
		
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, source.mTexture );
		
		float texelWidth = 1.0f / source.mWidth;
		float texelHeight = 1.0f / source.mHeight;
		float stepX = GPUSettings.getSettings().rgbSobelEdgeStrength;
		
		GLES20.glUniform1f( shader.getTexelWidthUniform(), texelWidth );
		GLES20.glUniform1f( shader.getTexelHeightUniform(), texelHeight );
		GLES20.glUniform1f( shader.getEdgeStrengthUniform(), stepX );
		
		GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP, 0, 4 );
		
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );
	}
	
	private boolean applyGlobalThreshold( FrameBufferTexture source, FrameBufferTexture dest )
	{
		float scaleFactor = 0;
		
		// Waits for queued GL work so the read below sees the finished Sobel output.
		GLES20.glFinish();

		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, source.mFrameBuffer );
		GLES20.glViewport( 0, 0, source.mWidth, source.mHeight );
		
		// Calculate scale parameter
			
		if( rgbaReadBuffer == null )
		{
			// Sized from the first texture read; later reads assume the same size, which holds
			// while every source comes from initResources.
			rgbaReadBuffer = ByteBuffer.allocateDirect( source.mWidth * source.mHeight * 4 );
			rgbaReadBuffer.order( ByteOrder.LITTLE_ENDIAN );
		}
		
		GLES20.glReadPixels( 0, 0, source.mWidth, source.mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaReadBuffer );
		byte[] rgbaArr = rgbaReadBuffer.array();
		
		int rowSize = source.mWidth * 4;
		int pos = 0;
		int max = 0;
		
		for( int y = 0; y < source.mHeight; ++y )
		{
			for( int x = 0; x < rowSize; x += 4 )
			{
				// Only the first byte of each RGBA pixel serves as the gray value; the mask turns
				// the signed byte into 0 to 255.
				int gray = (rgbaArr[pos + x] & 0xFF);
				max = max < gray ? gray : max; 
			}
			pos += rowSize;
		}

		float constrast = GPUSettings.getSettings().contrastThreshold;
		// Example: max 200 gives 200/255 = 0.78; if that reaches contrastThreshold the scale is
		// 255/200 = 1.275. Otherwise scaleFactor stays 0, the draw still happens, and false tells
		// the caller to skip the corner search.
		if( max / 255.0f >= constrast )
		{
			scaleFactor = 255.0f / max;
		}
		
		// Apply threshold
		
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, dest.mFrameBuffer );
		GLES20.glViewport( 0, 0, dest.mWidth, dest.mHeight );
		
		GlobalThresholdShader shader = globalThresholdShader;
		
		GLES20.glUseProgram( shader.getProgram() );
		GLES20.glVertexAttribPointer( 0, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer );
		GLES20.glEnableVertexAttribArray( 0 );
		GLES20.glVertexAttribPointer( 1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer );
		GLES20.glEnableVertexAttribArray( 1 );
		
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, source.mTexture );
		
		float threshold = GPUSettings.getSettings().edgeLowThreshold;
		
		GLES20.glUniform1f( shader.getThresholdUniform(), threshold );
		GLES20.glUniform1f( shader.getScaleFactorUniform(), scaleFactor );
		
		GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP, 0, 4 );
		
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );
		
		return scaleFactor > 0;
	}
	
	private float[] detectBounds( FrameBufferTexture source, ByteBuffer buffer, boolean enableOLC )
	{
		byte[] grayArr = null;
		
		// A buffer from applyOtsuThreshold already holds one gray byte per pixel, so the texture
		// is not read back again.
		if( buffer != null )
		{
			grayArr = buffer.array();
		}
		else
		{
			GLES20.glFinish();
			
			GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, source.mFrameBuffer );
			GLES20.glViewport( 0, 0, source.mWidth, source.mHeight );
			
			if( rgbaReadBuffer == null )
			{
				rgbaReadBuffer = ByteBuffer.allocateDirect( source.mWidth * source.mHeight * 4 );
				rgbaReadBuffer.order( ByteOrder.LITTLE_ENDIAN );
			}
			
			GLES20.glReadPixels( 0, 0, source.mWidth, source.mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaReadBuffer );
			byte[] rgbaArr = rgbaReadBuffer.array();
			
			// Make a grayscale image buffer from the first channel
			
			if( grayBuffer == null ) 
			{
				grayBuffer = ByteBuffer.allocateDirect( source.mWidth * source.mHeight );
				grayBuffer.order( ByteOrder.nativeOrder() );
			}
			
			grayArr = grayBuffer.array();
			
			int posSrc = 0;
			int posDst = 0;
			int count = source.mWidth * source.mHeight;
			
			// Copies byte 0 of each four-byte pixel, e.g. gray pixel 2 comes from rgbaArr[8].
			for( int i = 0; i < count; ++i, ++posDst )
			{
				grayArr[posDst] = rgbaArr[posSrc];
				posSrc += 4;
			}
		}
		
		float[] boundsArr = new float[8]; 
		
		// Set up default values
		if(mSettings == null)
		{
			mSettings = new DocumentDetectionSettings();
		}
		
		Point previewPoint = null;
		if(mSettings.getCenterPoint() != null)
		{
			//scale centerPoint from preview resolution to texture resolution
			previewPoint = new Point(mSettings.getCenterPoint().x * source.mWidth / previewWidth, 
									 mSettings.getCenterPoint().y * source.mHeight / previewHeight);
		}
		
		//get targetRect based on centerPoint at texture resolution
		Rect targetRect = RectUtil.createTargetRect(
												mSettings.getTargetFramePaddingPercent(), 
												mSettings.getTargetFrameAspectRatio(), 
												previewPoint, 
												source.mWidth,
												source.mHeight);
		
		// Half the target rectangle's share of the frame: a 480x270 target in 640x360 gives
		// 0.5625, then 0.28125; the smaller of this and relativeAreaRatio is passed to the native
		// search.
		float algoSetting = (float)targetRect.width() * (float)targetRect.height() / ((float)source.mWidth * source.mHeight);
		algoSetting *= 0.5f;
		
		float fullAreaSetting = GPUSettings.getSettings().relativeAreaRatio;
		
		
		if(!GPUImageNativeLibrary.DetectBounds(
						grayArr,
						source.mWidth,
						source.mHeight,
						Math.min(algoSetting, fullAreaSetting),
						GPUSettings.getSettings().maxAspectRatio,
						(float)mSettings.getTargetFrameAspectRatio(),
						enableOLC,
						boundsArr))
		{
			// The native call returns false when it finds no outline, and the caller then keeps
			// bounds null.
			return null;
		}
		
		// scale the corner coordinates back to preview resolution
		boundsArr[0] = previewWidth * (boundsArr[0] / source.mWidth);
		boundsArr[1] = previewHeight * (boundsArr[1] / source.mHeight);
		
		boundsArr[2] = previewWidth * (boundsArr[2] / source.mWidth);
		boundsArr[3] = previewHeight * (boundsArr[3] / source.mHeight);
		
		boundsArr[4] = previewWidth * (boundsArr[4] / source.mWidth);
		boundsArr[5] = previewHeight * (boundsArr[5] / source.mHeight);
		
		boundsArr[6] = previewWidth * (boundsArr[6] / source.mWidth);
		boundsArr[7] = previewHeight * (boundsArr[7] / source.mHeight);
		
		return boundsArr;
	}
	
	private void initResources()
	{
		// grayTexture doubles as the initialised flag; with a zero resized size nothing is created
		// and the calling process method ends with bounds null. All six shaders share one new
		// context manager.
		if( grayTexture == null )
		{
			if( resizedWidth != 0 && resizedHeight != 0 )
			{
				grayTexture = new FrameBufferTexture( resizedWidth, resizedHeight );
				secondaryTexture = new FrameBufferTexture( resizedWidth, resizedHeight );
				
				contextManager = new OpenGLESContextManager();

				rgbSobelShader = new RgbSobelShader(contextManager);
				globalThresholdShader = new GlobalThresholdShader(contextManager);
				scaleHistogramShader = new ScaleHistogramShader(contextManager);
				localAdaptiveThresholdShader = new LocalAdaptiveThresholdShader(contextManager);
				barnsenShader = new BarnsenShader(contextManager);
				passThroughShader = new PassThroughShader(contextManager);
			}
		}
	}
	
	/**
	 * Same read-back as the global threshold but also tracks the minimum, so the shader receives
	 * both an offset and a scale for the range.
	 */
	private boolean applyScaleHistogram( FrameBufferTexture source, FrameBufferTexture dest )
	{
		float scaleFactor = 0;
		int minValue = 255;

		GLES20.glFinish();

		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, source.mFrameBuffer );
		GLES20.glViewport( 0, 0, source.mWidth, source.mHeight );

		// Calculate scale parameter
			
		if( rgbaReadBuffer == null )
		{
			rgbaReadBuffer = ByteBuffer.allocateDirect( source.mWidth * source.mHeight * 4 );
			rgbaReadBuffer.order( ByteOrder.LITTLE_ENDIAN );
		}
		
		GLES20.glReadPixels( 0, 0, source.mWidth, source.mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaReadBuffer );
		byte[] rgbaArr = rgbaReadBuffer.array();
		
		int rowSize = source.mWidth * 4;
		int pos = 0;
		int max = 0;
		
		for( int y = 0; y < source.mHeight; ++y )
		{
			for( int x = 0; x < rowSize; x += 4 )
			{
				int gray = (rgbaArr[pos + x] & 0xFF);
				max = max < gray ? gray : max;
				minValue = minValue > gray ? gray : minValue;
			}
			pos += rowSize;
		}

		float constrast = GPUSettings.getSettings().contrastThreshold;
		// Example: min 40, max 200 gives range 160/255 = 0.63, which must reach contrastThreshold;
		// then scale is 255/160 = 1.594 and the min uniform 40/255 = 0.157. Below the threshold,
		// scaleFactor stays 0 and false is returned.
		if( ((float)max - (float)minValue) / 255.0f >= constrast )
		{
			scaleFactor = 255.0f / ((float)max - (float)minValue);
		}

		// Apply histogram scaling
		
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, dest.mFrameBuffer );
		GLES20.glViewport( 0, 0, dest.mWidth, dest.mHeight );
		
		ScaleHistogramShader shader = scaleHistogramShader;
		
		GLES20.glUseProgram( shader.getProgram() );
		GLES20.glVertexAttribPointer( 0, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer );
		GLES20.glEnableVertexAttribArray( 0 );
		GLES20.glVertexAttribPointer( 1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer );
		GLES20.glEnableVertexAttribArray( 1 );
		
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, source.mTexture );
		
		GLES20.glUniform1f( shader.getMinValueUniform(), minValue / 255.0f);						
		GLES20.glUniform1f( shader.getScaleFactorUniform(), scaleFactor );
		
		GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP, 0, 4 );
		
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );
		
		return scaleFactor > 0;
	}	

	/**
	 * Two passes through intermediate: the first steps one texel horizontally with a zero vertical
	 * step, the second steps vertically with a zero horizontal step. source and output may be the
	 * same texture, as in processLocalAdaptiveThreshold, because the first pass reads source
	 * before the second draws into output.
	 */
	private void applyLocalAdaptiveThreshold(FrameBufferTexture source, FrameBufferTexture output, FrameBufferTexture intermediate)
	{
		LocalAdaptiveThresholdShader shader = localAdaptiveThresholdShader;
		
		// First pass
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, intermediate.mFrameBuffer);
		GLES20.glViewport(0, 0, intermediate.mWidth, intermediate.mHeight);
		shader.setRadius(GPUSettings.getSettings().localAdaptiveThresholdRadius);

		GLES20.glUseProgram(shader.getFirstPassProgram());
		GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(0);
		GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(1);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, source.mTexture);
		
		float texelWidth = 1.0f / source.mWidth;
		float texelHeight = 0.0f;
		float threshold = GPUSettings.getSettings().localAdaptiveThreshold;
		
		GLES20.glUniform1f(shader.getFirstPassTexelWidthUniform(), texelWidth);
		GLES20.glUniform1f(shader.getFirstPassTexelHeightUniform(), texelHeight);
		GLES20.glUniform1f(shader.getFirstPassThresholdUniform(), threshold);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		
		// Second pass		
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output.mFrameBuffer);
		GLES20.glViewport(0, 0, output.mWidth, output.mHeight);

		GLES20.glUseProgram(shader.getSecondPassProgram());
		GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(0);
		GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(1);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, intermediate.mTexture);
		
		texelHeight = 1.0f / intermediate.mHeight;
		texelWidth = 0.0f;
		threshold = GPUSettings.getSettings().localAdaptiveThreshold;
		
		GLES20.glUniform1f(shader.getSecondPassTexelWidthUniform(), texelWidth);
		GLES20.glUniform1f(shader.getSecondPassTexelHeightUniform(), texelHeight);
		GLES20.glUniform1f(shader.getSecondPassThresholdUniform(), threshold);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}	
	
	/**
	 * Reads the stretched image, packs channel 0 into grayBuffer and passes it to the native Otsu
	 * routine; detectBounds then searches the returned grayBuffer. dest is drawn only when
	 * showProcessedImageAndBounds is set, otherwise it keeps its previous contents.
	 */
	private ByteBuffer applyOtsuThreshold(FrameBufferTexture source, FrameBufferTexture dest)
	{
		GLES20.glFinish();

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, source.mFrameBuffer);
		GLES20.glViewport(0, 0, source.mWidth, source.mHeight);

		if(rgbaReadBuffer == null)
		{
			rgbaReadBuffer = ByteBuffer.allocateDirect(source.mWidth * source.mHeight * 4);
			rgbaReadBuffer.order( ByteOrder.LITTLE_ENDIAN );
		}
		
		if(grayBuffer == null)
		{
			grayBuffer = ByteBuffer.allocateDirect(source.mWidth * source.mHeight);
			grayBuffer.order( ByteOrder.nativeOrder() );
		}

		GLES20.glReadPixels(0, 0, source.mWidth, source.mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaReadBuffer);
		
		byte[] rgbaArr = rgbaReadBuffer.array();
		byte[] grayArr = grayBuffer.array();
		
		int posSrc = 0, posDst = 0;
		int count = source.mWidth * source.mHeight;
				
		while(posDst < count)
		{
			grayArr[posDst] = rgbaArr[posSrc];
						
			posDst++;
			posSrc += 4;
		}
				
		GPUImageNativeLibrary.OtsyThreshold(grayArr, source.mWidth, source.mHeight, 30.0f, 255.0f);
		
		if(GPUSettings.getSettings().showProcessedImageAndBounds)
		{
			if(overlayTexture == null)
			{
				overlayTexture = new FrameBufferTexture( resizedWidth, resizedHeight);
			}
			
			if(overlayTexture != null)
			{		
				posDst = 0;
				
				// Expands each gray byte into an opaque RGBA pixel, white where nonzero and black
				// where zero, reusing rgbaReadBuffer because its read-back data are no longer
				// needed.
				for(int pos = 0; pos < count; ++pos)
				{
					if(grayArr[pos] != 0)
					{
						rgbaArr[posDst++] = (byte)0xFF;
						rgbaArr[posDst++] = (byte)0xFF;
						rgbaArr[posDst++] = (byte)0xFF;
						rgbaArr[posDst++] = (byte)0xFF;
					}
					else
					{
						rgbaArr[posDst++] = 0;
						rgbaArr[posDst++] = 0;
						rgbaArr[posDst++] = 0;
						rgbaArr[posDst++] = (byte)0xFF;
					}
				}
				
				// Uploads the expanded pixels, then the pass-through program copies them into dest
				// so the processed texture shows the thresholded image.
				overlayTexture.setTextureBuffer(rgbaReadBuffer);

				// Render overlay
				
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dest.mFrameBuffer);
				GLES20.glViewport(0, 0, dest.mWidth, dest.mHeight);
				
				GLES20.glUseProgram(passThroughShader.getProgram());
				GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
				GLES20.glEnableVertexAttribArray(0);
				GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
				GLES20.glEnableVertexAttribArray(1);
				
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture.mTexture);
				
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			}
		}
		
		return grayBuffer;
	}

	/**
	 * Same two-pass layout as the local adaptive threshold, using barnsenRadius and
	 * barnsenThreshold; here source is the native texture, so it never coincides with output.
	 */
	private void applyBarnsenThreshold(FrameBufferTexture source, FrameBufferTexture output, FrameBufferTexture intermediate)
	{
		BarnsenShader shader = barnsenShader;
		
		// First pass
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, intermediate.mFrameBuffer);
		GLES20.glViewport(0, 0, intermediate.mWidth, intermediate.mHeight);
		shader.setRadius(GPUSettings.getSettings().barnsenRadius);

		GLES20.glUseProgram(shader.getFirstPassProgram());
		GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(0);
		GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(1);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, source.mTexture);
		
		float texelWidth = 1.0f / source.mWidth;
		float texelHeight = 0.0f;
		float threshold = GPUSettings.getSettings().barnsenThreshold;
		
		GLES20.glUniform1f(shader.getFirstPassTexelWidthUniform(), texelWidth);
		GLES20.glUniform1f(shader.getFirstPassTexelHeightUniform(), texelHeight);
		GLES20.glUniform1f(shader.getFirstPassThresholdUniform(), threshold);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		
		// Second pass		
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output.mFrameBuffer);
		GLES20.glViewport(0, 0, output.mWidth, output.mHeight);

		GLES20.glUseProgram(shader.getSecondPassProgram());
		GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(0);
		GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(1);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, intermediate.mTexture);
		
		texelHeight = 1.0f / intermediate.mHeight;
		texelWidth = 0.0f;
		threshold = GPUSettings.getSettings().barnsenThreshold;
		
		GLES20.glUniform1f(shader.getSecondPassTexelWidthUniform(), texelWidth);
		GLES20.glUniform1f(shader.getSecondPassTexelHeightUniform(), texelHeight);
		GLES20.glUniform1f(shader.getSecondPassThresholdUniform(), threshold);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}	
}
