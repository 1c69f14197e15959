package app.triangulation;

import net.dranono.stations.SeismicStation;

/**
 * 2D Vector. 
 */
public final class Vector2D {

    public double x;
    public double y;
    /**
     * Points carry a SeismicStation through triangulation. The super triangle's corners are built with
     * null here.
     */
    private SeismicStation data;

    /**
     * Constructs a Vector2D with the XY coordinates specified.
     *
     * @param x The X coordinate
     * @param y The Y coordinate
     * @param data Data attached to the vector
     */
    public Vector2D(double x, double y, SeismicStation data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    /**
     * Subtracts this Vector2D by a second one.
     * Returns the result as a new Vector2D.
     *
     * @param v The Vector2D to subtract by
     * @return Difference of the two vectors
     */
    public final Vector2D subtract(Vector2D v) {
        // The result carries v's data, not this vector's.
        return new Vector2D(x - v.x, y - v.y, v.data);
    }


    /**
     * Adds a second Vector2D to this one.
     * Returns the result as a new Vector2D.
     *
     * @param v The Vector2D to add
     * @return Sum of the two vectors
     */
    public final Vector2D add(Vector2D v) {
        // The result carries v's data, not this vector's.
        return new Vector2D(x + v.x, y + v.y, v.data);
    }


    /**
     * Multiplies this Vector2D by a scalar.
     * Returns the result as a new Vector2D.
     *
     * @param s Scalar to multiply this Vector2D by
     * @return Scaled Vector2D
     */
    public final Vector2D scale(double s) {
        // Unlike add and subtract, scaling keeps this vector's own data.
        return new Vector2D(x * s, y * s, this.data);
    }

    /**
     * Length of the Vector2D.
     *
     * @return Length of the Vector2D
     */
    public final double length() {
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Dot product of two Vector2Ds.
     *
     * @param v The second Vector2D
     * @return Dot product of the two Vector2Ds
     */
    public final double dot(Vector2D v) {
        return x * v.x + y * v.y;
    }

    /**
     * Cross product of two Vector2Ds.
     *
     * @param v The second Vector2D
     * @return Cross product of the two Vector2Ds
     */
    public final double cross(Vector2D v) {
        // Sign convention by example: (1,0).cross((0,1)) = 0*0 - 1*1 = -1.
        return y * v.x - x * v.y; // z component of cross product
    }

    /**
     * Representation of the Vector2D in String form
     * in the following format: Vector2D[x, y]
     *
     * @return String representing the Vector2D
     */
	public final String toString() {
		// The attached data is not part of the text.
		return "Vector2D[" + this.x + ", " + this.y + "]";
	}

	public final SeismicStation getData() {
		return this.data;
	}
}
