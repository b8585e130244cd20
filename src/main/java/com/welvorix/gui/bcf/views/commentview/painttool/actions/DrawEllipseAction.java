/*
 * Lets the user draw an ellipse on a DrawPanel with two clicks that fix opposite corners of its
 * bounding box. EllipseClickListener keeps the click state, creates the ellipse on the first click
 * and adds it to the panel's model on the second. In between, EllipseMotionListener XOR-draws a
 * preview that follows the mouse. actionPerformed arms the tool and actionInterrupted detaches
 * both listeners.
 */
package com.welvorix.gui.bcf.views.commentview.painttool.actions;

import com.welvorix.gui.bcf.views.commentview.painttool.DrawPanel;
import com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects.DrawEllipse;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

public class DrawEllipseAction extends InterruptableAction {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The ellipse being drawn, shared between the click listener, which sets its corners, and the
	 * motion listener, which moves p2.
	 */
	private DrawEllipse ellipse=null;	
	private DrawPanel panel=null;
	private EllipseClickListener clickListener=null;
	private EllipseMotionListener motionListener=null;
	
	public DrawEllipseAction( DrawPanel aPanel ) {
		this.panel=aPanel;
		clickListener= new EllipseClickListener();
		motionListener= new EllipseMotionListener();
	}
	
	/**
	 * Resets to waiting for the first corner, listens for clicks and makes this the panel's
	 * current action with a crosshair cursor.
	 */
	public void actionPerformed( ActionEvent e) {
		clickListener.reset();
		panel.addMouseListener( clickListener );
		panel.setCurrentAction( this );
		panel.setCursorCrosshair();
	}
	
	/**
	 * Detaches both listeners so the tool stops reacting once another action takes over.
	 */
	public void actionInterrupted() {
		panel.removeMouseListener(clickListener);
		panel.removeMouseMotionListener(motionListener);
	}
	
	
	
	final class EllipseClickListener extends MouseAdapter {
		/**
		 * 0 while waiting for the first corner, 1 while the preview follows the mouse.
		 */
		private int clickState=0;
		/** Point where the left mouse button was last pressed.
		 */
		private Point startPoint;
		
		public final void mousePressed(MouseEvent e) {
			if(SwingUtilities.isLeftMouseButton(e)) {
				if(e.getClickCount()==1) {
					startPoint = e.getPoint();
				}
			}	
		}
		
		public final void mouseReleased(MouseEvent e) {
			if(SwingUtilities.isLeftMouseButton(e)) {
				if(e.getClickCount()==1) {
					Point aPoint = e.getPoint();
					double distance = aPoint.distance(startPoint);
					// Press and release more than 20 px apart count as a drag and are ignored; the
					// state stays unchanged.
					if(distance > 20){
						return;
					}
					
					if(clickState == 0) {
						clickState+=1;
						Color color = panel.getCurrentColor();
						BasicStroke stroke = panel.getCurrentStroke();
						ellipse = new DrawEllipse(color,stroke);
						// The first corner is the release position of the first click; setting p2
						// equal to it makes the first erase pass draw a zero-size oval at that
						// point.
						ellipse.p1 = e.getPoint();
						panel.addMouseMotionListener( motionListener );
						ellipse.p2 = ellipse.p1;
						
					}
					else {
						clickState=0;
						// The second corner is the release position; colour and stroke are
						// re-read, so changes made between the clicks apply.
						ellipse.p2 = e.getPoint();
						Color color = panel.getCurrentColor();
						BasicStroke stroke = panel.getCurrentStroke();
						ellipse.setStroke(stroke);
						ellipse.setColor(color);
						panel.getPModel().addDrawObject(ellipse);
						panel.removeMouseMotionListener(motionListener);
					} 
				}
			}
			else {
				// Any other button cancels: the preview listener is removed, a repaint clears the
				// XOR drawing and the state resets.
				if(!SwingUtilities.isLeftMouseButton(e)) {
					panel.removeMouseMotionListener( motionListener );
					panel.repaint();
					clickState=0;
				}
			}
		}
		
		public final void reset() {
			clickState=0;
		}
	} // end of EllipseClickListener
	
	
	final class EllipseMotionListener extends MouseMotionAdapter {
		/**
		 * Bounding-box size for the current pass, recomputed each time from p1 and p2.
		 */
		private int width;
		private int height;
		
		public final void mouseMoved(MouseEvent e) {
			// Draws directly on the panel's graphics in XOR mode, so drawing the same oval twice
			// leaves the pixels as they were.
			Graphics2D g = (Graphics2D)panel.getGraphics();
	        Color color = panel.getCurrentColor();
		    g.setColor( color );
			g.setStroke( panel.getCurrentStroke() );
			
			// XOR against black when painting a white element
			if ( Color.WHITE.equals(color) ){
				g.setXORMode( Color.BLACK ); 
			}
			else {
				g.setXORMode( Color.WHITE );
			}
			
			// Pass 0 redraws the previous oval to erase it; pass 1 moves p2 to the mouse position
			// and draws the new one.
			for(int i=0;i<2;i++) {
			// first pass deletes the old one, second pass draws the new one
			if (i==1) {
				ellipse.p2=new Point(e.getX(),e.getY());
			}
			if((ellipse.p1.x==ellipse.p2.x)&&(ellipse.p1.y==ellipse.p2.y)) {
				g.drawOval(ellipse.p1.x,ellipse.p1.y,0,0);
			}
			// Each branch picks the top-left corner and positive sizes for one quadrant. For
			// example, p1=(50,40) and p2=(20,70) fall in the next-but-one branch and draw at
			// (20,40) with width and height 30. When only one coordinate matches, no branch
			// applies and that pass draws nothing.
			if((ellipse.p1.x<ellipse.p2.x)&&(ellipse.p1.y<ellipse.p2.y)) {
				width = (ellipse.p2.x-ellipse.p1.x);
				height = (ellipse.p2.y-ellipse.p1.y);
				g.drawOval(ellipse.p1.x, ellipse.p1.y, width, height);
			}
			if((ellipse.p1.x>ellipse.p2.x)&&(ellipse.p1.y>ellipse.p2.y)) {
				width = (ellipse.p1.x-ellipse.p2.x);
				height = (ellipse.p1.y-ellipse.p2.y);
				g.drawOval(ellipse.p2.x, ellipse.p2.y, width, height);
			}
			if((ellipse.p1.x>ellipse.p2.x)&&(ellipse.p1.y<ellipse.p2.y)) {
				width = (ellipse.p1.x-ellipse.p2.x);
				height = (ellipse.p2.y-ellipse.p1.y);
				g.drawOval(ellipse.p2.x, ellipse.p1.y, width, height);
			}
			if((ellipse.p1.x<ellipse.p2.x)&&(ellipse.p1.y>ellipse.p2.y)) {
				width = (ellipse.p2.x-ellipse.p1.x);
				height = (ellipse.p1.y-ellipse.p2.y);
				g.drawOval(ellipse.p1.x, ellipse.p2.y, width, height);
			}
			}	
			g.dispose();
		}
	}
}
