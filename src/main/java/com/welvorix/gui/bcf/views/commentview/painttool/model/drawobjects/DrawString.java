/*
 * Text figure anchored at p1: drawShape paints each line one font height below the previous, p1
 * being the first baseline, and getShape returns an estimated rectangle, not glyph outlines.
 */
package com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects;

import com.welvorix.gui.bcf.views.commentview.painttool.model.DrawObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Text at p1, its lines separated by line breaks.
 */
public class DrawString extends DrawObject {

	public Point p1;
	public String text = "";
	private int fontSize = 14;

	public DrawString(Color color) {
		super(color, new BasicStroke(1));
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	private String[] lines() {
		// Drops control characters other than \n; the -1 limit keeps trailing empty lines, so
		// "a\n" gives two lines.
		return text.replaceAll("[\\p{Cntrl}&&[^\n]]", "").split("\n", -1);
	}

	@Override
	public void drawShape(Graphics g) {
		if (p1 == null)
			return;
		g.setColor(color);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, fontSize));
		String[] lines = lines();
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], p1.x, p1.y + i * g.getFontMetrics().getHeight());
	}

	@Override
	protected Shape getShape() {
		if (p1 == null)
			return null;
		int width = 0;
		for (String line : lines())
			width = Math.max(width, line.length() * fontSize * 3 / 5);
		// Estimates 3/5 of the font size per character and 6/5 per line; e.g. size 14 and "hello"
		// give width 42, top p1.y - 14, height 16.
		return new Rectangle(p1.x, p1.y - fontSize, Math.max(width, fontSize), lines().length * fontSize * 6 / 5);
	}

	@Override
	public void move(int dx, int dy) {
		p1.translate(dx, dy);
	}
}
