/*
 * Compiles GLES 2.0 shaders and links them into a program. Each method returns the GL object id,
 * or 0 on failure after deleting what it created. All calls need a current GL context on the
 * calling thread.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import android.opengl.GLES20;

import com.cyvaren.mobile.sdk._internal.Log2;

public class OpenGlUtils {

    public static final int NO_TEXTURE = -1;

    /**
     * Compiles strSource as a shader of type iType, such as GL_VERTEX_SHADER. On a failed compile
     * it logs the info log, deletes the shader and returns 0.
     */
    public static int loadShader(String strSource,int iType) {
        int[] compiled = new int[1];

        int iShader = GLES20.glCreateShader(iType);
        GLES20.glShaderSource(iShader, strSource);
        GLES20.glCompileShader(iShader);
        GLES20.glGetShaderiv(iShader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log2.D("Compilation\n" + GLES20.glGetShaderInfoLog(iShader));
            GLES20.glDeleteShader(iShader);
            return 0;
        }
        return iShader;
    }

    public static int loadProgram(String strVSource, String strFSource,int[] inAttribLocations, String[] inAttribNames, int iNumberAttribs) {
        int[] link = new int[1];

        int iVShader = loadShader(strVSource, GLES20.GL_VERTEX_SHADER);
        if (iVShader == 0) {
            Log2.F("Vertex Shader Failed");
            Log2.F(strVSource);
            return 0;
        }
        int iFShader = loadShader(strFSource, GLES20.GL_FRAGMENT_SHADER);
        if (iFShader == 0) {
            Log2.F("Fragment Shader Failed");
            Log2.F(strFSource);
            // The vertex shader compiled already, so it is deleted here before returning 0.
            GLES20.glDeleteShader(iVShader);
            return 0;
        }

        int iProgId = GLES20.glCreateProgram();

        GLES20.glAttachShader(iProgId, iVShader);
        GLES20.glAttachShader(iProgId, iFShader);

        // Bindings apply only at link time, so they must precede glLinkProgram; both arrays need
        // at least iNumberAttribs entries.
        for(int i=0;i<iNumberAttribs;i++) {
            GLES20.glBindAttribLocation(iProgId,inAttribLocations[i],inAttribNames[i]);
        }
        GLES20.glLinkProgram(iProgId);
        GLES20.glGetProgramiv(iProgId, GLES20.GL_LINK_STATUS, link, 0);
        if (link[0] <= 0) {
            Log2.D("Linking Failed");
            GLES20.glDeleteProgram(iProgId);
            GLES20.glDeleteShader(iVShader);
            GLES20.glDeleteShader(iFShader);
            return 0;
        }

        // Deleting attached shaders only flags them, and GL frees them together with the program.
        GLES20.glDeleteShader(iVShader);
        GLES20.glDeleteShader(iFShader);

        return iProgId;
    }
}
