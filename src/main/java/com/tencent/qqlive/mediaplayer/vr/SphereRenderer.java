/*
 * Draws a YUV 4:2:0 video frame onto a textured sphere mesh with OpenGL ES 2.0, keeping the Y, U
 * and V planes as three luminance textures that the fragment shader converts to RGB. The
 * constructor builds the mesh and texture coordinates into direct buffers and compiles the shader,
 * so it must run where a GL context is current. setSize must come before drawing, or
 * drawByViewportMode returns without drawing. drawByViewportMode picks the viewport from the
 * provider's projection mode and calls drawYuvFrame once or twice. drawYuvFrame re-uploads the
 * planes through uploadPlane when asked, binds them to texture units 0 to 2 and draws the mesh;
 * texture ids and staging buffers persist across frames.
 */
package com.tencent.qqlive.mediaplayer.vr;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

class SphereRenderer {
   /**
    * The program and the attribute and uniform locations below are filled once by initShader and
    * read on every draw.
    */
   private int mProgram; 
   private int mPositionLocation; 
   private int mTextureCoordLocation;
   private int mSamplerYLocation;
   private int mSamplerULocation;
   private int mSamplerVLocation;
   private int mMatrixLocation;
   
   /**
    * Positions use 3 floats per vertex and texture coordinates 2; both hold vertexCount entries
    * once buildSphere finishes, which is 10800 for the 6-degree mesh.
    */
   FloatBuffer vertexBuffer; 
   FloatBuffer texCoordBuffer; 
   int vertexCount = 0; 
   
   /**
    * Surface size from setSize; drawByViewportMode draws nothing while either value is 0 or
    * negative.
    */
   private int width;
   private int height;
   private int halfWidth;

   public SphereRenderer(float radius, ProjectionProvider provider){
	   buildSphere(radius);
	   initShader();
	   mConfig = provider;
   }
   
   public void setSize(int w, int h){
	   width = w;
	   height = h;
	   
	   // Integer division, so an odd width such as 1081 gives two halves 540 wide each.
	   halfWidth = width/2;
   }
   
   private final float PI = (float)3.1415926;
   private ProjectionProvider mConfig = null;
   

   private int mFrameWidth = 0;
   private int mFrameHeight = 0;
   /**
    * Texture ids for Y, U and V; -1 means no texture exists yet, so there is nothing to delete.
    */
   private int mTextureYUV[] = {-1,-1,-1};
   /**
    * One-int buffers that glGenTextures writes each new id into, all three allocated on the first
    * upload.
    */
   private IntBuffer[] mTextureYUV2 = new IntBuffer[3];
   /**
    * Direct staging buffer per plane, reused while that plane's byte length stays the same;
    * mBufferYUVSize holds the length each buffer was sized for.
    */
   private ByteBuffer[] mBufferYUV = new ByteBuffer[3];
   private int[] mBufferYUVSize = new int[3]; 
   
   public void drawYuvFrame(byte[] dataY, byte[] dataU, byte[] dataV, int width, int height, boolean isUpdateTexture){
	   
	   Logger.printLog("VRSphere420P.java", 0, 40, "MediaPlayerMgr", "drawSelf, " + width + "x" + height+", need update: " + isUpdateTexture);
	   
	   long start = System.currentTimeMillis();
	   
		// Clears with whatever clear color is current; the black set on the next line applies from
		// the following clear on.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glClearColor(0,0,0, 1);
		
		mFrameWidth = width;
		mFrameHeight = height;
		
		/* Apply the projection and view transformation */
		GLES20.glUniformMatrix4fv(mMatrixLocation, 1, false, MatrixUtil.getTransformMatrix(), 0);

		// When the frame changed, the old textures are deleted first so replaced ids are released,
		// then three new textures are created.
		if(isUpdateTexture){
			if(mTextureYUV[0]!=-1){
				int[] tmp = {mTextureYUV[0]};
				GLES20.glDeleteTextures(1, tmp, 0);
			}
			if(mTextureYUV[1]!=-1){
				int[] tmp = {mTextureYUV[1]};
				GLES20.glDeleteTextures(1, tmp, 0);
			}
			if(mTextureYUV[2]!=-1){
				int[] tmp = {mTextureYUV[2]};
				GLES20.glDeleteTextures(1, tmp, 0);
			}		 
			try {
				// Chroma planes are half size in each direction, width rounded down and height
				// rounded up: a 1920x1081 frame gives a 1920x1081 Y texture and 960x541 U and V
				// textures.
				mTextureYUV[0] = uploadPlane(1, dataY, mFrameWidth, mFrameHeight);
				mTextureYUV[1] = uploadPlane(2, dataU, mFrameWidth/2, (mFrameHeight+1)/2);
				mTextureYUV[2] = uploadPlane(3, dataV, mFrameWidth/2, (mFrameHeight+1)/2);
			}
			catch (Exception e) {
				// A failed upload, such as a staging buffer allocation error rethrown by
				// uploadPlane, skips drawing this frame.
				Logger.printLog("VRSphere420P.java", 0, 10, "MediaPlayerMgr", "drawViewport textureYUV failed: " + e.toString());
				return;
			}
		}
		
		

	    // Set the vertex position data: 3 floats (12 bytes) per vertex
	    GLES20.glVertexAttribPointer(mPositionLocation, 3, GLES20.GL_FLOAT, false, 3*4, vertexBuffer);

	    // Bind the Y plane
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    // Units 0, 1 and 2 pair with the sampler uniforms set to the same numbers, which is how
	    // the shader finds Y, U and V.
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYUV[0]);
	    GLES20.glUniform1i(mSamplerYLocation, 0);

	    // Bind the U plane
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYUV[1]);
	    GLES20.glUniform1i(mSamplerULocation, 1);

	    // Bind the V plane
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYUV[2]);
	    GLES20.glUniform1i(mSamplerVLocation, 2);

	    // Set the texture U/V data
	    GLES20.glVertexAttribPointer(mTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 2*4, texCoordBuffer);

	    // Enable buffers
	    GLES20.glEnableVertexAttribArray(mPositionLocation);
	    // The draw below reads vertexCount entries from both arrays, so both must hold that many;
	    // buildSphere and buildTexCoords(60, 30) each give 10800.
	    GLES20.glEnableVertexAttribArray(mTextureCoordLocation);

	    // Draw
	    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

			long end = System.currentTimeMillis();
			long elapsed = end - start;
			return;  
   
   }
   
   
   /** Draws a frame given as its three tight planes (stride = width). */
   public void updateFrame(byte[][] planes, int format, int width, int height, int stride, boolean isUpdateTexture){
	   // Planes 0, 1 and 2 are passed on as Y, U and V.
	   drawByViewportMode(planes[0], planes[1], planes[2], width, height, isUpdateTexture);
   }

   public void drawByViewportMode(byte[] dataY, byte[] dataU, byte[] dataV, int width, int height, boolean isUpdateTexture){
	   
	   Logger.printLog("VRSphere420P.java", 0, 40, "MediaPlayerMgr", 
			   "drawSelf, " + width + "x" + height+", need update: " + isUpdateTexture);
	   
	   // Skips the frame on a missing plane, a zero frame size, or no surface size yet.
	   if(null == dataY || null == dataU || null == dataV || width==0 || height==0 || this.width<=0 || this.height<=0){
		   return;
	   }

	   // Mode 2 draws the same frame twice side by side; mode 1 and every other value draw one
	   // full-surface view.
	   int eMode = mConfig.getProjection().getMode();
	   if((1 == eMode)){
		   // Turning scissor off keeps the right-half rectangle left by a stereo frame from
		   // clipping this full view.
		   GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		   GLES20.glViewport(0, 0, this.width, this.height);
		   drawYuvFrame(dataY, dataU, dataV, width, height, isUpdateTexture);
	   }else if((2 == eMode)){
		   //左
		   GLES20.glViewport(0, 0, halfWidth, this.height);
		   // Scissor stays enabled after this method returns; the full-view branches turn it off.
		   GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		   GLES20.glScissor(0, 0, halfWidth, this.height);
		   // drawYuvFrame clears first, but glClear respects the scissor box, so clearing here
		   // leaves the other half untouched.
		   drawYuvFrame(dataY, dataU, dataV, width, height, isUpdateTexture);

		   //右
		   GLES20.glViewport(halfWidth, 0, halfWidth, this.height);
		   GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		   GLES20.glScissor(halfWidth, 0, halfWidth, this.height);
		   // With isUpdateTexture true, the three textures are deleted and uploaded again for this
		   // half from the same data.
		   drawYuvFrame(dataY, dataU, dataV, width, height, isUpdateTexture);
	   }else{
		   GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		   GLES20.glViewport(0, 0, this.width, this.height);
		   drawYuvFrame(dataY, dataU, dataV, width, height, isUpdateTexture);
	   }
   }
   
 
   /**
    * Uploads one YUV plane as a luminance texture and returns the texture id.
    *
    * @param nTextureIndex  1,2,3
    */
   private int uploadPlane(int nTextureIndex, byte[] yuvData, int w, int h) throws Exception{

	   long start = System.currentTimeMillis();

	   // nTextureIndex 1 to 3 becomes array slot 0 to 2 for Y, U and V.
	   int nIndex = nTextureIndex-1;
	   if(null==mTextureYUV2[0]){
		   mTextureYUV2[0] = IntBuffer.allocate(1);
		   mTextureYUV2[1] = IntBuffer.allocate(1);
		   mTextureYUV2[2] = IntBuffer.allocate(1);
	   }
	   
	   // clear resets the position to 0 so glGenTextures writes at 0 and get() reads the new id
	   // back.
	   mTextureYUV2[nIndex].clear();
	   GLES20.glGenTextures(1, mTextureYUV2[nIndex]);
	   int nTexture = mTextureYUV2[nIndex].get() ;
	   // Binding first makes the parameter calls and glTexImage2D below apply to the new texture.
	   GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nTexture);  
	   GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);   
	   GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );  
	   GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );  
	   GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );  

		// A new direct buffer is made only when none exists or the plane's byte length changed.
		if(null==mBufferYUV[nIndex] || mBufferYUVSize[nIndex]!=yuvData.length){
			try{
				mBufferYUV[nIndex] = ByteBuffer.allocateDirect(yuvData.length);
		 
				mBufferYUV[nIndex].order(ByteOrder.nativeOrder());
			}catch(Exception e){
				Logger.printTaggedLog("VRSphere420P.java", 0, 50, "MediaPlayerMgr", "TCGLDisplayV2", "allocate error: " + e.toString());
				// Rethrown so drawYuvFrame catches it and skips the frame.
				throw e;
			}
		}
		
		mBufferYUVSize[nIndex] = yuvData.length;
		// The put starts at 0 because the previous call's position(0) left it there; rewinding
		// afterwards lets glTexImage2D read from the first byte. yuvData must hold at least w*h
		// bytes.
		mBufferYUV[nIndex].put(yuvData);
		mBufferYUV[nIndex].position(0);
	   
		long gl = System.currentTimeMillis();

		// Rows are w bytes with no padding; with the default 4-byte alignment a width of 270 would
		// be read as 272-byte rows.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		// GL_LUMINANCE copies each byte into r, g and b, so the shader reads only .r.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,  
				0,                   //mip level 0的纹
				GLES20.GL_LUMINANCE,       //internal format, 在GLES中这项需要和format参数一样
				w, h,
				0, 				//border, 边界宽度
				GLES20.GL_LUMINANCE,       //format, 指定纹理的格式 
				GLES20.GL_UNSIGNED_BYTE,   //type, 指定像素数据的数据类型 
				mBufferYUV[nIndex]); 
		
		long end = System.currentTimeMillis();
		long elapsed = end - start;
		long takes = end - gl;
		
		Logger.printLog("VRSphere420P.java", 0, 50, "MediaPlayerMgr", 
				String.format("%d x %d, textureYUV takes %d ms, glTexImage2D takes %d ms", w, h, elapsed, takes));
	   
	   // The caller keeps the id and deletes it before the next upload.
	   return nTexture;
   }
   
   
   
   /**
    * Splits the sphere into 6-degree cells: 30 latitude bands from 90 down to -84 degrees, each
    * cut into 60 longitude steps from 360 down to 6, giving vertexCount = 30*60*6 = 10800.
    */
   public void buildSphere(float radius){
	   	//circle StartAngel is +90->-90; LoopAngel is 360->0
	   	List<Float> positons = new ArrayList<Float>();
	   	float circleAngelDelta = 6;
	   	float loopAngelDelta = 6;
	   	for (float circleAngel = 90; circleAngel > -90; circleAngel -= circleAngelDelta) {
	  			for (float loopAngel = 360; loopAngel > 0; loopAngel -= loopAngelDelta) {
	  				// Points 1 and 4 lie on the band's upper latitude, 2 and 3 one band lower; 3
	  				// and 4 sit one longitude step further on. Each ring has radius
	  				// radius*cos(latitude) at height radius*sin(latitude).
	  				double xOzR1 = 1 * radius * Math.cos(Math.toRadians(circleAngel));
	  				float x1 = (float) (xOzR1 * Math.cos(Math.toRadians(loopAngel)));
	  				float z1 = (float) (xOzR1 * Math.sin(Math.toRadians(loopAngel)));
	  				float y1 = (float) (1 * radius * Math.sin(Math.toRadians(circleAngel)));

	  				double xOzR2 = 1 * radius * Math.cos(Math.toRadians(circleAngel
	  						 - circleAngelDelta));
	  				float x2 = (float) (xOzR2 * Math.cos(Math.toRadians(loopAngel)));
	  				float z2 = (float) (xOzR2 * Math.sin(Math.toRadians(loopAngel)));
	  				float y2 = (float) (1 * radius * Math.sin(Math.toRadians(circleAngel
	  						- circleAngelDelta)));

	  				double xOzR3 = 1 * radius * Math.cos(Math.toRadians(circleAngel
	  						- circleAngelDelta));
	  				float x3 = (float) (xOzR3 * Math.cos(Math.toRadians(loopAngel - loopAngelDelta)));
	  				float z3 = (float) (xOzR3 * Math.sin(Math.toRadians(loopAngel - loopAngelDelta)));
	  				float y3 = (float) (1 * radius * Math.sin(Math.toRadians(circleAngel
	  						- circleAngelDelta)));

	  				double xOzR4 = 1 * radius * Math.cos(Math.toRadians(circleAngel));
	  				float x4 = (float) (xOzR4 * Math.cos(Math.toRadians(loopAngel - loopAngelDelta)));
	  				float z4 = (float) (xOzR4 * Math.sin(Math.toRadians(loopAngel - loopAngelDelta)));
	  				float y4 = (float) (1 * radius * Math.sin(Math.toRadians(circleAngel)));

	  				// Two triangles per cell, 1-4-2 and 2-4-3. buildTexCoords writes coordinates
	  				// in this same vertex order, so both must change together. In the first cell,
	  				// latitude 90, points 1 and 4 both sit at the pole.
	  				positons.add(x1);
	  				positons.add(y1);
	  				positons.add(z1);
	  				positons.add(x4);
	  				positons.add(y4);
	  				positons.add(z4);
	  				positons.add(x2);
	  				positons.add(y2);
	  				positons.add(z2);

	  				positons.add(x2);
	  				positons.add(y2);
	  				positons.add(z2);
	  				positons.add(x4);
	  				positons.add(y4);
	  				positons.add(z4);
	  				positons.add(x3);
	  				positons.add(y3);
	  				positons.add(z3);
	  			}
	  		}

		   	vertexCount = positons.size() / 3 ;
			
		    // Put the vertex coordinates into a FloatBuffer
	        float[] vertex =  new float[vertexCount*3];
	        
	        
	        for(int i=0; i<positons.size(); i++)
	        {
	        	vertex[i] = positons.get(i);
	        }
	        
	        // Direct, native-order storage lets glVertexAttribPointer read the client-side array;
	        // the position is reset so GL reads from the start.
	        ByteBuffer vertexNativeBuffer = ByteBuffer.allocateDirect(vertex.length * 4);
	        vertexNativeBuffer.order(ByteOrder.nativeOrder());
	        vertexBuffer = vertexNativeBuffer.asFloatBuffer();
	        vertexBuffer.put(vertex);
	        vertexBuffer.position(0);
	        
	        
	        // Put the texture coordinates into a FloatBuffer
	        
	        
	  		float[] array = buildTexCoords(60, 30);

	        ByteBuffer textureNativeBuffer = ByteBuffer.allocateDirect(array.length * 4);
	        textureNativeBuffer.order(ByteOrder.nativeOrder());
	        texCoordBuffer = textureNativeBuffer.asFloatBuffer();
	        texCoordBuffer.put(array);
	        texCoordBuffer.position(0);
   }
   
   
   /**
    * Needs a current GL context and leaves the program in use; drawYuvFrame relies on that when it
    * sets uniforms without calling glUseProgram.
    */
   public void initShader() {
	   final String kVertexShader = ""+
           "attribute vec3 position;\n" +
           "attribute mediump vec2 textureCoordinate;\n" +
           "varying mediump vec2 coordinate;\n" +
           "uniform mat4 transformMatrix;\n" +
           "void main()\n" +
           "{\n" +
           "   gl_Position = transformMatrix * vec4(position, 1); \n" +
           "   coordinate = textureCoordinate; \n" +
           "}\n";

	   // U and V are centred at 0 by subtracting 0.5. The mat3 is filled column by column, so R =
	   // Y + 1.402 V, G = Y - 0.34414 U - 0.71414 V and B = Y + 1.772 U. For example, Y = U = V =
	   // 0.5 gives gray (0.5, 0.5, 0.5).
	   final String kYUVFragmentShader = "" +
	           "precision highp float;\n" +
	           "uniform sampler2D SamplerY;\n" +
	           "uniform sampler2D SamplerU;\n" +
	           "uniform sampler2D SamplerV;\n" +
	           "varying highp vec2 coordinate;\n" +
	           "void main()\n" +
	           "{\n" +
	           "    highp vec3 yuv;\n" +
	           "    highp vec3 rgb;\n" +
	           "    yuv.x = texture2D(SamplerY, coordinate).r;    \n" +
	           "    yuv.y = texture2D(SamplerU, coordinate).r-0.5;    \n" +
	           "    yuv.z = texture2D(SamplerV, coordinate).r-0.5 ;    \n" +
	           "    rgb = mat3(      1,       1,      1,\n" +
	           "               \t\t0, \t\t-.34414, 1.772,\n" +
	           "               \t\t1.402, \t-.71414, 0) * yuv;    \n" +
	           "    gl_FragColor = vec4(rgb, 1);\n" +
	           "}\n";
	   
	   mProgram = ShaderUtil.createProgram(kVertexShader, kYUVFragmentShader);

	   GLES20.glUseProgram(mProgram);
	    
	   // Get the attributes/uniforms location

	   mPositionLocation = GLES20.glGetAttribLocation(mProgram, "position");
	   mTextureCoordLocation = GLES20.glGetAttribLocation(mProgram, "textureCoordinate");
	   mSamplerYLocation = GLES20.glGetUniformLocation(mProgram, "SamplerY");
	   mSamplerULocation = GLES20.glGetUniformLocation(mProgram, "SamplerU");
	   mSamplerVLocation = GLES20.glGetUniformLocation(mProgram, "SamplerV");
	   mMatrixLocation = GLES20.glGetUniformLocation(mProgram, "transformMatrix");
	    
	   // Enable the attributes' array
	   GLES20.glEnableVertexAttribArray(mPositionLocation);
	   GLES20.glEnableVertexAttribArray(mTextureCoordLocation);

	   String msg = "";
	   // glGetError returns one pending error flag; the result is only logged and setup goes on
	   // either way.
	   switch (GLES20.glGetError()) {
	   case GLES20.GL_NO_ERROR:
	       msg = "Render " + "No ERROR";
	       break;
	   case GLES20.GL_INVALID_ENUM:
	       msg = "Render " + "ERROR " + "INVALID_ENUM";
	       break;
	   case GLES20.GL_INVALID_VALUE:
	       msg = "Render " + "ERROR " + "INVALID_VALUE";
	       break;
	   case GLES20.GL_INVALID_OPERATION:
	       msg = "Render " + "ERROR " + "INVALID_OPERATION";
	       break;
	   case GLES20.GL_OUT_OF_MEMORY:
	       msg = "Render " + "ERROR " + "OUT_OF_MEMORY";
	       break;
	   default:
	       msg = "Unknown ERROR";
	   }
	   Logger.printLog("VRSphere420P.java", 0, 50, "MediaPlayerMgr", msg + " in initShader");
	}
   

   /**
    * Builds w*h cells of six (s, t) pairs, 12 floats per cell. Column j runs s from 1 - j/w down
    * to 1 - (j+1)/w, and row i runs t from i/h to (i+1)/h. With 60x30, cell (0,0) spans s 1 to
    * 0.9833 and t 0 to 0.0333.
    */
   public float[] buildTexCoords(int w, int h){
   	float []array = new float[w*h*2*6];
   	float x1 = 0, y1 = 0;
   	float initialXUnit = 1 * 1f / w;
   	float initialYUnit = 1 * 1f / h;
   	
   	int count = 0;
   	
   	for (int i = 0; i < h; i++) {
           y1 = i * initialYUnit;
           for (int j = 0; j < w; j++) {
               // The six pairs follow buildSphere's vertex order 1, 4, 2 then 2, 4, 3.
               x1 = 1.0f-j * initialXUnit;
               array[count++] = x1;
               array[count++] = y1;
               
               x1 = 1.0f-j * initialXUnit - initialXUnit;
               array[count++] = x1;
               array[count++] = y1;
               
               x1 = 1.0f-j * initialXUnit;
               array[count++] = x1;
               array[count++] = y1 + initialYUnit;

               x1 = 1.0f-j * initialXUnit;
               array[count++] = x1;
               array[count++] = y1 + initialYUnit;

               x1 = 1.0f-j * initialXUnit - initialXUnit;
               array[count++] = x1;
               array[count++] = y1;
               
               x1 = 1.0f-j * initialXUnit - initialXUnit;
               array[count++] = x1;
               array[count++] = y1 + initialYUnit;
               
             
           }
       }
   	
   	return array;
   }
}
