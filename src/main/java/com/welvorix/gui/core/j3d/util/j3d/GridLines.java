/*
 * Builds a grid of line segments with equal spacing in both directions, centred on the origin in
 * one of three axis planes, as an orientation aid. The constructor stores spacing, half-extents,
 * plane, colour and transparency, then setup derives the vertex count, fills a coordinate array
 * with one endpoint pair per grid line, wraps it in a LineArray and gives the shape a
 * flat-coloured, semi-transparent appearance. Capabilities let the colour, the transparency value
 * and the appearance be read and written after construction.
 */
package com.welvorix.gui.core.j3d.util.j3d;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.LineArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;

/**
 * A reference help frame. Helps for orientation within a 3D world.
 */
public class GridLines extends Shape3D {


	/**
	 * Half-widths: each grid line spans from minus to plus its extent, and only the two extents
	 * lying in the chosen plane are used.
	 */
	private double xExtent;
	private double yExtent;
	private double zExtent;
	private LineArray geometry;

	private ColoringAttributes coloring;

	private PolygonAttributes polygon;
	private TransparencyAttributes transparencyAttributes;
	private Color3f color;
	/**
	 * Passed to TransparencyAttributes, where 0 is opaque and 1 fully transparent.
	 */
	private float transparency = 0.5f;

	private double[] coordinates;

	private double step = 1.0;

	/**
	 * Plane selectors; with any other value the switch in setup fills nothing and every coordinate
	 * stays zero.
	 */
	public static final int PLANE_XY = 40001;
	public static final int PLANE_XZ = 40002;
	public static final int PLANE_YZ = 40003;
	
	private int plane = PLANE_XY;

	public GridLines(double step, double xExtent, double yExtent,
			double zExtent,int plane, Color3f color,float transparency) {
		super();
		this.plane = plane;
		this.step = step;
		this.transparency = transparency;
		this.yExtent = yExtent;
		this.xExtent = xExtent;
		this.zExtent = zExtent;
		this.color = color;
		setup();
	}

	/**
	 * Each call rebuilds geometry and appearance from the current field values, so a colour stored
	 * through setColor3f takes effect only when setup runs again.
	 */
	public void setup() {
		int i = 0;
		// the two extents spanning the selected plane
		double firstExtent = plane == PLANE_YZ ? zExtent : xExtent;
		double secondExtent = plane == PLANE_XZ ? zExtent : yExtent;
		// Each line takes 2 vertices, and each direction has as many lines as its loop below runs,
		// the whole steps in extent*2 plus one. For example, step 1 with extents 5 and 1.25 gives
		// 2*11+2*3 = 28 vertices. step must be positive, or the loops below never end.
		int vertexCount = 2*((int)(firstExtent*2/step)+1)+2*((int)(secondExtent*2/step)+1);
		coordinates = new double[vertexCount*3];
		
		switch(plane)
		{
		case PLANE_XY:
			// First loop: one line parallel to y at each x; second loop: one line parallel to x at
			// each y.
			for (double x = -xExtent; x <= xExtent; x += step) {
	
				coordinates[i++] = x;
				coordinates[i++] = -yExtent;
				coordinates[i++] = 0;
	
				coordinates[i++] = x;
				coordinates[i++] = yExtent;
				coordinates[i++] = 0;
			}
	
	
			for (double y = -yExtent; y <= yExtent; y += step) {
	
				coordinates[i++] = -xExtent;
				coordinates[i++] = y;
				coordinates[i++] = 0;
	
				coordinates[i++] = xExtent;
				coordinates[i++] = y;
				coordinates[i++] = 0;
			}
			break;
		case PLANE_XZ:
			// Same layout as PLANE_XY with z in place of y, and y held at 0.
			for (double x = -xExtent; x <= xExtent; x += step) {
				coordinates[i++] = x;
				coordinates[i++] = 0;
				coordinates[i++] = zExtent;
				
				coordinates[i++] = x;
				coordinates[i++] = 0;
				coordinates[i++] = -zExtent;
	
	
			}
			for (double z = -zExtent; z <= zExtent; z += step) {
	
				coordinates[i++] = -xExtent;
				coordinates[i++] = 0;
				coordinates[i++] = z;
				
	
				coordinates[i++] = xExtent;
				coordinates[i++] = 0;
				coordinates[i++] = z;
			}
			break;
		case PLANE_YZ:
			// Lines parallel to y at each z, then lines parallel to z at each y, with x held at 0.
			for (double z = -zExtent; z <= zExtent; z += step) {
				coordinates[i++] = 0;
				coordinates[i++] = yExtent;
				coordinates[i++] = z;
				
				coordinates[i++] = 0;
				coordinates[i++] = -yExtent;
				coordinates[i++] = z;
	
	
			}
			for (double y = -yExtent; y <= yExtent; y += step) {
	
				coordinates[i++] = 0;
				coordinates[i++] = y;
				coordinates[i++] = -zExtent;
				
	
				coordinates[i++] = 0;
				coordinates[i++] = y;
				coordinates[i++] = zExtent;
				
			}
			break;
		}

			this.geometry = new LineArray(vertexCount,
					LineArray.COORDINATES);
			this.geometry.setCoordinates(0, coordinates);

			this.coloring = new ColoringAttributes(color,
					ColoringAttributes.SHADE_FLAT);
			// These capabilities let the colour be queried or changed on the attributes after the
			// shape is live.
			this.coloring.setCapability(ColoringAttributes.ALLOW_COLOR_READ);
			this.coloring.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);

			this.transparencyAttributes = new TransparencyAttributes(
					TransparencyAttributes.FASTEST, transparency);
			this.transparencyAttributes
					.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
			this.transparencyAttributes
					.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
			this.polygon = new PolygonAttributes(
					PolygonAttributes.POLYGON_LINE, 
					PolygonAttributes.CULL_NONE, 0);

			Appearance appearance = new Appearance();
			appearance.setColoringAttributes(this.coloring);
			appearance.setPolygonAttributes(this.polygon);
			appearance.setTransparencyAttributes(transparencyAttributes);

			this.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
			this.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
			
			this.setGeometry(geometry);
			this.setAppearance(appearance);
		
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor3f(Color3f color) {
		this.color = color;
	}

	/**
	 * @return the color
	 */
	public Color3f getColor3f() {
		return color;
	}

	/**
	 * @return the transparency
	 */
	public float getTransparency() {
		return transparency;
	}

	/**
	 * @return the plane
	 */
	public int getPlane() {
		return plane;
	}

	
}
