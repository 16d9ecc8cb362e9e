/*
 * Compiles a vertex and a fragment shader and links them into a GL program on the calling thread,
 * which needs a current GL context. Failures log the GL info log and return 0, the GL name meaning
 * no object.
 */
package com.tencent.qqlive.mediaplayer.vr;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.utils.Logger;

class ShaderUtil {
	/** Compiles and links the two shaders; 0 when that fails. */
	static int createProgram(String vertexSource, String fragmentSource) {
		int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		// A compile failure in either shader returns 0 before any program is created.
		if (vertex == 0 || fragment == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertex);
		GLES20.glAttachShader(program, fragment);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			Logger.log("ShaderUtil.java", 0, 10, "MediaPlayerMgr", "link failed: " + GLES20.glGetProgramInfoLog(program));
			// The program is deleted on link failure, so callers only need to test for 0.
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		// A status of 0 means the compile failed; the info log is read before the shader is
		// deleted.
		if (status[0] == 0) {
			Logger.log("ShaderUtil.java", 0, 10, "MediaPlayerMgr", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}
}
