/*
 * Draws one textured quad, a page, as two triangles and animates it by an angle in one of three
 * styles chosen by setMetroType. The default style swings the page about an edge, the second
 * rotates it about the Y axis with alpha testing, and the third slides it horizontally. Callers
 * set the vertices, texture coordinates, texture, angle and axis pair. The two array setters mark
 * the page dirty, and the next draw turns the arrays into the native buffers that OpenGL reads.
 * Each style pushes the matrix, applies its transform, draws, checks for GL errors and pops.
 */
package com.cyvevel.flip;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GPage {

    public static final int AXIS_TYPE_FIRSTPAGE = 0;
    public static final int AXIS_TYPE_SECONDPAGE = 1;
    
    public static final int AXIS_GO_LEFT = 0;
    public static final int AXIS_GO_RIGHT = 1;
    
    /**
     * There are three floats per vertex, so pageVertices[6] is the x of the third vertex; every
     * transform below uses it as the page width W.
     */
    private float[] pageVertices;

    /**
     * Two triangles that share the 0-2 diagonal cover the four corners.
     */
    private short[] indices = {0, 1, 2, 0, 2, 3 };
    
    private float[] textureCoordinates;

    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    private FloatBuffer textureBuffer;
    
    private GTexture texture;
    
    private float angle = 0;
    
    private int axisType = AXIS_TYPE_FIRSTPAGE;
    private int axisGo = AXIS_GO_RIGHT;
    
    /**
     * Either array setter sets this flag, and draw rebuilds the buffers from the arrays whenever
     * it is set.
     */
    private boolean dirty = false;
    
    /**
     * A value of 1 selects SpecDraw2, 2 selects SpecDraw3, and any other value, including the
     * default 0, selects SpecDraw1.
     */
    private int mType = 0;

    public GTexture getTexture() {
        return texture;
    }

    public void setTexture(GTexture texture) {
        this.texture = texture;
    }

    public float[] getCardVertices() {
        return pageVertices;
    }

    public short[] getIndices() {
        return indices;
    }
    
    public void setMetroType(int type) {
    	mType = type;
    }
    
    public ShortBuffer getIndexBuffer() {
    	return indexBuffer;
    }
    
    public void setCardVertices(float[] vertices) {
        this.pageVertices = vertices;
        dirty = true;
    }

    public void setTextureCoordinates(float[] texCoords) {
        this.textureCoordinates = texCoords;
        dirty = true;
    }
    
    public void setAngle(float a) {
        this.angle = a;
    }
    
    public void setAxis(int axistype, int axisgo) {
    	this.axisType = axistype;
    	this.axisGo = axisgo;
    }
    
    private void SpecDraw1(GL10 gl) {
        if (dirty) {
            updateVertices();
        }

        if (pageVertices == null)
            return;

        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        
        // Without a valid texture, the texture pointer and binding are left as they were, so the
        // last bound texture is drawn.
        if (GUtils.isValidTexture(texture)) {
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.getId()[0]);
        }

        gl.glPushMatrix();
        // An axisGo or axisType outside the named constants leaves the page untransformed.
        if (axisGo == AXIS_GO_LEFT) { 
        	if (axisType == AXIS_TYPE_FIRSTPAGE) {
            	// Transforms apply to vertices last-first: shift by -W, rotate, then shift by x.
            	// At angle 0, x=W and the 360 degree turn is the identity, so the page lies flat;
            	// at angle 90, x=0 and a 270 degree turn stands the page edge-on at x=0.
            	float x = pageVertices[6] * (90f - angle) / 90f;
            	gl.glTranslatef(x, 0, 0);
            	gl.glRotatef(360 - angle, 0, 1, 0);
            	gl.glTranslatef(-pageVertices[6], 0, 0);
        	} else if (axisType == AXIS_TYPE_SECONDPAGE) {
            	// This mirrors the first page: at angle 0 it stands edge-on at x=W after a 90
            	// degree turn, and at angle 90 both the shift and the turn are 0, so it lies flat
            	// in place.
            	float x = pageVertices[6] * (90f - angle) / 90f;
            	gl.glTranslatef(x, 0, 0);
            	gl.glRotatef(90-angle, 0, 1, 0);        		
        	}
        } else if (axisGo == AXIS_GO_RIGHT) {
        	if (axisType == AXIS_TYPE_FIRSTPAGE) {
            	float x = -pageVertices[6] * angle / 90f;
            	gl.glTranslatef(x, 0, 0);
            	gl.glRotatef(270-angle, 0, 1, 0);
            	gl.glTranslatef(-pageVertices[6], 0, 0);
        	} else if (axisType == AXIS_TYPE_SECONDPAGE) {        		
            	float x = -pageVertices[6] * angle / 90f;
            	gl.glTranslatef(x, 0, 0);
            	gl.glRotatef(-angle, 0, 1, 0);
        	}
        }

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT,
                indexBuffer);

        GFlipRenderer.checkError(gl);
        gl.glPopMatrix();
    }
    
    private void SpecDraw2(GL10 gl) {
        if (dirty) {
            updateVertices();
        }

        if (pageVertices == null)
            return;
        // Fragments with alpha at or below 0.5 are dropped, and the test stays enabled in GL state
        // after this draw.
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0.5f);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        
        if (GUtils.isValidTexture(texture)) {
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.getId()[0]);
        }

        gl.glPushMatrix();
        if (axisGo == AXIS_GO_LEFT) {
        	if (axisType == AXIS_TYPE_FIRSTPAGE) {
            	// The page rotates about the Y axis through x=0 with no shift.
            	gl.glRotatef(angle, 0, 1, 0);
        	} else if (axisType == AXIS_TYPE_SECONDPAGE) {
        		// The second page pivots about x = pageVertices[6], the other edge, by shifting
        		// there, rotating and shifting back.
        		gl.glTranslatef(pageVertices[6], 0, 0);
        		gl.glRotatef(90f - angle, 0, 1, 0);
            	gl.glTranslatef(-pageVertices[6], 0, 0);
        	}
        } else if (axisGo == AXIS_GO_RIGHT) {
        	if (axisType == AXIS_TYPE_FIRSTPAGE) {
            	gl.glRotatef(270f - angle, 0, 1, 0);
        	} else if (axisType == AXIS_TYPE_SECONDPAGE) {        		
        		gl.glTranslatef(pageVertices[6], 0, 0);
        		gl.glRotatef(angle, 0, 1, 0);
            	gl.glTranslatef(-pageVertices[6], 0, 0);
        	}
        }
        
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT,
                indexBuffer);

        GFlipRenderer.checkError(gl);
        gl.glPopMatrix();        
        
    }
    
    private void SpecDraw3(GL10 gl) {
        if (dirty) {
            updateVertices();
        }

        if (pageVertices == null)
            return;
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0.5f);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        
        if (GUtils.isValidTexture(texture)) {
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.getId()[0]);
        }

        gl.glPushMatrix();
        if (axisGo == AXIS_GO_LEFT) {
        	if (axisType == AXIS_TYPE_FIRSTPAGE) {
    			// This style slides with no rotation. Going left, the first page moves from 0 to
    			// -W and the second from W to 0 as the angle goes from 0 to 90, so the two stay
    			// one width apart.
    			float x = -pageVertices[6] * angle / 90f;
        		gl.glTranslatef(x, 0, 0);
        	} else if (axisType == AXIS_TYPE_SECONDPAGE) {        		 
    			float x = pageVertices[6] * -angle / 90f + pageVertices[6];
        		gl.glTranslatef(x, 0, 0);
        	}
        } else if (axisGo == AXIS_GO_RIGHT) {
        	if (axisType == AXIS_TYPE_FIRSTPAGE) {
    			// Going right, the first page runs from -W to -2W and the second from 0 to -W over
    			// the same angles.
    			float x = pageVertices[6] * -angle / 90f - pageVertices[6];
        		gl.glTranslatef(x, 0, 0);
        	} else if (axisType == AXIS_TYPE_SECONDPAGE) {
    			float x = -pageVertices[6] * angle / 90f;
        		gl.glTranslatef(x, 0, 0);
        	}
        }
        
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT,
                indexBuffer);

        GFlipRenderer.checkError(gl);
        gl.glPopMatrix();        
        
    }
    
    public void draw(GL10 gl) {
    	/* 根据不同的Metro样式画出指定的样式 */
    	if (mType == 1) {    		
    		SpecDraw2(gl);
    	} else if (mType == 2) {
    		SpecDraw3(gl);
    	} else {
    		SpecDraw1(gl);
    	}
    
    }

    /**
     * All three buffers are rebuilt together from the current arrays, including the fixed index
     * list.
     */
    private void updateVertices() {
        vertexBuffer = GUtils.toFloatBuffer(pageVertices);
        indexBuffer = GUtils.toShortBuffer(indices);
        textureBuffer = GUtils.toFloatBuffer(textureCoordinates);
    }

}
