/*
 * Mutable two-dimensional float vector: the static helpers return new vectors, while setCoords,
 * copyFrom and add change the receiver in place and return it for chaining.
 */
package com.alnoza.templates.b;

public class Vector2D {

    private float coordX;
    private float coordY;

    public Vector2D(float _x, float _y) {
        coordX = _x;
        coordY = _y;
    }

    public Vector2D(Vector2D p) {
        coordX = p.coordX;
        coordY = p.coordY;
    }

    public Vector2D() {

    }

    /**
     * Returns v1 minus v2, so order matters: (5, 3) minus (2, 1) is (3, 2).
     */
    public static Vector2D subtract(Vector2D v1, Vector2D v2) {
        return new Vector2D(v1.coordX - v2.coordX, v1.coordY - v2.coordY);
    }

    /**
     * Signed angle in radians from v1's heading to v2's. The difference is not wrapped, so it can
     * fall anywhere from -2π to 2π, and a zero vector counts as heading 0.
     */
    public static float angleBetween(Vector2D v1, Vector2D v2) {
        v1 = Vector2D.normalize(v1);
        v2 = Vector2D.normalize(v2);
        return (float) (Math.atan2(v2.coordY, v2.coordX) - Math.atan2(v1.coordY, v1.coordX));
    }

    public static Vector2D normalize(Vector2D v1) {
        float length = v1.length();

        // Avoids a 0/0 division, which would give NaN coordinates.
        if (length == 0) {
            return new Vector2D();
        }

        return new Vector2D(v1.coordX / length, v1.coordY / length);
    }

    public float getCoordX() {
        return coordX;
    }

    public Vector2D setCoords(float x, float y) {
        coordX = x;
        coordY = y;
        return this;
    }

    public Vector2D copyFrom(Vector2D p) {
        coordX = p.getCoordX();
        coordY = p.getCoordY();
        return this;
    }

    public float getCoordY() {
        return coordY;
    }

    public Vector2D add(Vector2D other) {
        coordX += other.getCoordX();
        coordY += other.getCoordY();
        return this;
    }

    public float length() {
        return (float) Math.sqrt(coordX * coordX + coordY * coordY);
    }


    @Override
    public String toString() {
        return String.format("(%.4f, %.4f)", coordX, coordY);
    }

}
