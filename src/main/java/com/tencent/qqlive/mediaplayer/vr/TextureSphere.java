/*
 * Draws frames from an external OES texture onto a sphere mesh with OpenGL ES 2.0, as one full
 * view or as two side-by-side views. The constructor builds the vertex and texture-coordinate
 * buffers. It then calls init, which compiles the shaders, looks up attribute and uniform
 * locations, creates the texture and hands its id to the frame listener; this needs a current GL
 * context on the constructing thread. Once setSize has given a positive size, render picks the
 * viewport layout from the projection's view mode and calls draw for each view. Each draw binds
 * the texture, uploads the two matrices from MatrixUtil and draws every vertex as one triangle
 * list.
 */
package com.tencent.qqlive.mediaplayer.vr;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import com.tencent.qqlive.mediaplayer.utils.Logger;

class TextureSphere {
  private int program;
  private int positionHandle;
  private int textureCoordHandle;
  private int transformMatrixHandle;
  private int stMatrixHandle;
  private int textureId;
  private int width, height;
  /**
   * Width of each view in split mode; integer halving makes an odd width such as 1081 give 540, so
   * the last pixel column is never drawn.
   */
  private int halfWidth;

  private final float pi = (float) Math.PI;
  /**
   * Guards init so the program and texture are created once; render draws nothing while this is
   * false.
   */
  private boolean initialized = false;

  FloatBuffer vertexBuffer;
  FloatBuffer textureBuffer;
  /**
   * Number of vertices in vertexBuffer, passed straight to glDrawArrays; buildSphere sets it to
   * 10800.
   */
  int vertexCount = 0;
  private TextureRenderer.FrameListener callback;
  private ProjectionProvider displayType;

  public TextureSphere(float radius, TextureRenderer.FrameListener callback, ProjectionProvider displayType) {
    Logger.log("VRTextureSphere.java", 0, 50, "MediaPlayerMgr", "VRTextureSphere Construct, "
        + callback + "View type:" + displayType);
    this.callback = callback;
    buildSphere(radius);
    // Reset just before init so the GL objects are created now, on the constructing thread, which
    // must own the GL context.
    initialized = false;
    init();

    this.displayType = displayType;
  }

  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
    halfWidth = width / 2;
  }
  public void draw() {
    // Clearing respects the scissor box, so in split mode each view's draw clears only its own
    // half and leaves the other half intact.
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
        | GLES20.GL_DEPTH_BUFFER_BIT);
    // Sets the color for the next clear, not the one just issued.
    GLES20.glClearColor(0, 1, 0, 1);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    checkGlError("glBindTexture  OES");
    // Both matrices are read from MatrixUtil on every draw, so changes made there show on the next
    // frame.
    GLES20.glUniformMatrix4fv(transformMatrixHandle, 1, false,
        MatrixUtil.getTransformMatrix(), 0);
    checkGlError("glUniformMatrix, transformMatrix");
    GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false,
        MatrixUtil.getStMatrix(), 0);
    checkGlError("glUniformMatrix, stMatrix");

    // Stride 12 bytes is three tightly packed floats per position, and the texture stride 8 below
    // is two floats; both buffers are read from position 0, which buildSphere leaves set.
    GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,
        12, vertexBuffer);
    checkGlError("glVertexAttribPointer, _position");
    GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT,
        false, 8, textureBuffer);
    checkGlError("glVertexAttribPointer, _textureCoordinate");
    GLES20.glEnableVertexAttribArray(positionHandle);
    GLES20.glEnableVertexAttribArray(textureCoordHandle);

    // One call draws the whole mesh, so vertexCount and the texture buffer's two floats per vertex
    // must describe the same number of vertices.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
  }

  public void render(){
    // Nothing is drawn until init has run, setSize has given positive dimensions and a projection
    // provider exists.
    if (!initialized || width <= 0 || height <= 0 || displayType == null) {
      return;
    }
    // Mode 2 draws the same image twice, left and right; mode 1 and any other value fill the whole
    // surface once.
    switch (displayType.getProjection().getViewMode()) {
      case 1:
        GLES20.glViewport(0, 0, width, height);
        draw();
        break;

      case 2:
        // 如果是双屏显示
        GLES20.glViewport(0, 0, halfWidth, height);
        // The scissor test confines the clear inside draw to this half.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(0, 0, halfWidth, height);
        draw();

        GLES20.glViewport(halfWidth, 0, halfWidth, height);
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(halfWidth, 0, halfWidth, height);
        draw();
        // Turned off again so that clears in the other modes cover the whole surface.
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        break;

      default:
        GLES20.glViewport(0, 0, width, height);
        draw();
        break;
    }
  }

  public void init() {
    if (!initialized) {
      // Set before the GL calls, so a failure part way through is not retried on a later call.
      initialized = true;
      // The program is made current here and never switched afterwards, so draw relies on it still
      // being in use.
      program = ShaderUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
      GLES20.glUseProgram(program);
      checkGlError("glUseProgram");

      positionHandle = GLES20.glGetAttribLocation(program, "position");
      textureCoordHandle = GLES20.glGetAttribLocation(program,
          "textureCoordinate");
      transformMatrixHandle = GLES20.glGetUniformLocation(program,
          "transformMatrix");
      stMatrixHandle = GLES20.glGetUniformLocation(program, "stMatrix");
      checkGlError("getParams");

      int[] textures = new int[1];
      GLES20.glGenTextures(1, textures, 0);
      textureId = textures[0];

      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
      checkGlError("glBindTexture");
      // External OES textures take no mipmaps, so only nearest or linear filtering is valid here.
      GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
          GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
      GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
          GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      checkGlError("glTexParameterf");

      // Enable generic vertex attribs
      GLES20.glEnableVertexAttribArray(positionHandle);
      checkGlError("glEnableVertex _position");
      GLES20.glEnableVertexAttribArray(textureCoordHandle);
      checkGlError("glEnableVertex _textureCoordinate");

      // The listener receives the texture id only after its filtering has been configured.
      if(callback != null){
        callback.onTextureCreated(textureId);
      }
    }
  }

  /**
   * Logs on every call, including when there is no error, and returns the same message; the
   * callers here ignore the return value.
   */
  private String checkGlError(String top) {
    int error = GLES20.glGetError();
    String errorInfo;
    switch (error) {
      case GLES20.GL_NO_ERROR:
        errorInfo = "Render No ERROR in ";
        break;
      case GLES20.GL_INVALID_ENUM:
        errorInfo = "Render ERROR INVALID_ENUM in ";
        break;
      case GLES20.GL_INVALID_VALUE:
        errorInfo = "Render ERROR INVALID_VALUE in ";
        break;
      case GLES20.GL_INVALID_OPERATION:
        errorInfo = "Render ERROR INVALID_OPERATION in ";
        break;
      case GLES20.GL_OUT_OF_MEMORY:
        errorInfo = "Render ERROR OUT_OF_MEMORY in ";
        break;
      default:
        errorInfo = "Unknown ERROR in ";
        break;
    }

    Logger.log("VRTextureSphere.java", 0, 50, "MediaPlayerMgr", errorInfo + top);

    errorInfo += top;
    return errorInfo;
  }

  public void buildSphere(float radius) {
    int aSlice = 6; // longitude step in degrees
    int aStack = 6; // latitude step in degrees
    double r1;
    double r2;
    float h1;
    float h2;
    float sin, cos;
    float y = 1.0f;
    ArrayList<Float> slins = new ArrayList<>();

    // Latitude i runs from 90 down to -84 and longitude j from 360 down to 6, giving 30 stacks by
    // 60 slices; each cell becomes two triangles, so 30*60*6 = 10800 vertices.
    for (float i = 90.0f; i > -90.0f; i = i - aStack) {
      for (float j = 360.0f; j > 0; j = j - aSlice) {
        // Point 1 lies at (i, j), and points 2, 3 and 4 below lie at (i-6, j), (i-6, j-6) and (i,
        // j-6); radius times the latitude's cosine gives the ring radius, and radius times its
        // sine gives the height.
        r1 = radius * Math.cos(Math.toRadians(i));
        h1 = (float) (y * radius * Math.sin(Math.toRadians(i)));
        cos = (float) (r1 * Math.cos(Math.toRadians(j)));
        sin = (float) (r1 * Math.sin(Math.toRadians(j)));
        float x1 = cos;
        float y1 = h1;
        float z1 = sin;

        r2 = radius * Math.cos(Math.toRadians(i - aStack));
        h2 = (float) (y * radius * Math.sin(Math.toRadians(i - aStack)));
        cos = (float) (r2 * Math.cos(Math.toRadians(j)));
        sin = (float) (r2 * Math.sin(Math.toRadians(j)));
        float x2 = cos;
        float y2 = h2;
        float z2 = sin;

        r2 = radius * Math.cos(Math.toRadians(i - aStack));
        h2 = (float) (y * radius * Math.sin(Math.toRadians(i - aStack)));
        cos = (float) (r2 * Math.cos(Math.toRadians(j - aSlice)));
        sin = (float) (r2 * Math.sin(Math.toRadians(j - aSlice)));
        float x3 = cos;
        float y3 = h2;
        float z3 = sin;

        r1 = radius * Math.cos(Math.toRadians(i));
        h1 = (float) (y * radius * Math.sin(Math.toRadians(i)));
        cos = (float) (r1 * Math.cos(Math.toRadians(j - aSlice)));
        sin = (float) (r1 * Math.sin(Math.toRadians(j - aSlice)));
        float x4 = cos;
        float y4 = h1;
        float z4 = sin;

        // Emitted as triangles 1-4-2 and 2-4-3, the same corner order buildTextureCoords uses: a
        // step to j-6 raises S by one step, and a step to i-6 raises T by one step.
        slins.add(x1);
        slins.add(y1);
        slins.add(z1);

        slins.add(x4);
        slins.add(y4);
        slins.add(z4);

        slins.add(x2);
        slins.add(y2);
        slins.add(z2);

        slins.add(x2);
        slins.add(y2);
        slins.add(z2);

        slins.add(x4);
        slins.add(y4);
        slins.add(z4);

        slins.add(x3);
        slins.add(y3);
        slins.add(z3);
      }
    }
    vertexCount = slins.size() / 3;
    float[] tempSlins = new float[vertexCount * 3];
    for (int i = 0; i < slins.size(); i++) {
      tempSlins[i] = slins.get(i);
    }

    ByteBuffer vbb = ByteBuffer.allocateDirect(tempSlins.length * 4);
    vbb.order(ByteOrder.nativeOrder());
    vertexBuffer = vbb.asFloatBuffer();
    vertexBuffer.put(tempSlins);
    vertexBuffer.position(0);

    // 60 and 30 must match the 6-degree steps above (360/6 and 180/6), so that both buffers hold
    // 10800 vertices.
    float[] textureCoords = buildTextureCoords(60, 30);

    ByteBuffer vbb2 = ByteBuffer.allocateDirect(textureCoords.length * 4);
    vbb2.order(ByteOrder.nativeOrder());
    textureBuffer = vbb2.asFloatBuffer();
    textureBuffer.put(textureCoords);
    textureBuffer.position(0);
  }

  public float[] buildTextureCoords(int aSlice, int aStack) {// 纹理坐标
    // Two floats for each of the six vertices per cell; for 60 by 30 that is 21600 floats.
    float coords[] = new float[aSlice * aStack * 6 * 2];

    float ds = 1.0f / (aSlice);
    float dt = 1.0f / (aStack);
    float S, T;
    // S-->x
    // T-->y

    int i;
    int j;
    int idx = 0;

    // Same stack-then-slice order as buildSphere; T goes from 0 at latitude 90 to 1 at -90, and S
    // from 0 at longitude 360 to 1 at longitude 0.
    for (i = 0; i < aStack; i++) {
      for (j = 0; j < aSlice; j++) {
        S = ds * (float) (j);
        T = dt * (float) (i);
        coords[idx++] = S;
        coords[idx++] = T;
        coords[idx++] = S + ds;
        coords[idx++] = T;
        coords[idx++] = S;
        coords[idx++] = T + dt;
        coords[idx++] = S;
        coords[idx++] = T + dt;
        coords[idx++] = S + ds;
        coords[idx++] = T;
        coords[idx++] = S + ds;
        coords[idx++] = T + dt;
      }
    }
    return coords;
  }

  /**
   * textureCoordinate is declared vec4 but fed two floats, and GL fills the missing components
   * with 0 and 1, so stMatrix multiplies (s, t, 0, 1).
   */
  private static final String VERTEX_SHADER = "attribute vec3 position;\n"
      + "attribute mediump vec4 textureCoordinate;\n"
      + "varying mediump vec2 coordinate;\n"
      + "uniform mat4 transformMatrix;\n"
      + "uniform mat4 stMatrix;"
      + "void main()\n"
      + "{\n"
      + "   gl_Position = transformMatrix * vec4(position, 1);\n"
      + "   coordinate = (stMatrix * textureCoordinate).xy;\n" + "}\n";

  /**
   * sTexture is never set, so it keeps the default unit 0, which matches the glActiveTexture call
   * in draw.
   */
  private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
      + "precision highp float;\n"
      + "varying highp vec2 coordinate;\n"
      + "uniform samplerExternalOES sTexture;\n" + "void main()\n" + "{\n"
      + "    gl_FragColor = texture2D(sTexture, coordinate);\n" + "}\n";
};
