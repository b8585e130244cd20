/*
 * Corners may come in any order: the smaller coordinates give the origin and the absolute
 * differences the size, e.g. p1 (10,5), p2 (4,9) gives x 4, y 5, width 6, height 4.
 */
package com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A rectangle with the opposite corners p1 and p2.
 */
public class DrawRectangle extends DrawLine {

	public DrawRectangle(Color color, BasicStroke stroke) {
		super(color, stroke);
	}

	@Override
	protected Shape getShape() {
		if (p1 == null || p2 == null)
			return null;
		return new Rectangle(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));
	}
}
