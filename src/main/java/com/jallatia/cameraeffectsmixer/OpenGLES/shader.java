/*
 * The constructor compiles a vertex and a fragment source, attaches both to a new program and
 * links it. use() binds the result, and program() returns its id to callers that work with it
 * directly.
 */
package com.jallatia.cameraeffectsmixer.OpenGLES;

import android.opengl.GLES20;
import android.util.Log;

/**
 * A GL program linked from one vertex and one fragment source. Needs a current GL context.
 */
public class shader {
    private int program;

    shader( String vertexSource, String fragmentSource ) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader( program, compile( GLES20.GL_VERTEX_SHADER, vertexSource ) );
        GLES20.glAttachShader( program, compile( GLES20.GL_FRAGMENT_SHADER, fragmentSource ) );
        GLES20.glLinkProgram( program );

        int[] status = new int[1];
        GLES20.glGetProgramiv( program, GLES20.GL_LINK_STATUS, status, 0 );
        // A failed link is only logged, with the driver's info log, and the constructor still
        // returns normally and keeps the program id.
        if( status[ 0 ] == 0 )
            Log.e( "shader class", "could not link program: " + GLES20.glGetProgramInfoLog( program ) );
    }

    private int compile( int type, String source ) {
        int id = GLES20.glCreateShader( type );
        GLES20.glShaderSource( id, source );
        GLES20.glCompileShader( id );

        int[] status = new int[1];
        GLES20.glGetShaderiv( id, GLES20.GL_COMPILE_STATUS, status, 0 );
        if( status[ 0 ] == 0 )
            Log.e( "shader class", "could not compile shader: " + GLES20.glGetShaderInfoLog( id ) );
        // The id is returned whether or not compilation succeeded, so a compile failure shows up
        // only in the log.
        return( id );
    }

    public void use() {
        GLES20.glUseProgram( program );
    }

    public int program() {
        return( program );
    }
}
