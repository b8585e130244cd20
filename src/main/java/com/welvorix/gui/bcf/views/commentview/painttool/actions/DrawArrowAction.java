/*
 * Lets the user draw an arrow on a DrawPanel with two clicks: the first fixes the start and begins
 * a rubber-band preview, the second fixes the end and adds the finished arrow to the panel's
 * model. ArrowClickListener keeps the click state and creates the arrow, and ArrowMotionListener
 * moves its end point and redraws the preview in XOR mode. actionPerformed arms the tool;
 * actionInterrupted detaches both listeners when another tool takes over.
 */
package com.welvorix.gui.bcf.views.commentview.painttool.actions;

import com.welvorix.gui.bcf.views.commentview.painttool.DrawPanel;
import com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects.DrawArrow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

public class DrawArrowAction extends InterruptableAction{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The arrow being drawn: created on the first click and shared with the motion listener, which
	 * moves its end point.
	 */
	private DrawArrow arrow=null;	
	private DrawPanel panel=null;
	private ArrowClickListener clickListener=null;
	private ArrowMotionListener motionListener=null;
	
	public DrawArrowAction( DrawPanel aPanel ) {
		this.panel=aPanel;
		clickListener= new ArrowClickListener();
		motionListener= new ArrowMotionListener();
	}
	
	/**
	 * Resets to waiting for a start point, listens for clicks and makes this the panel's current
	 * action with a crosshair cursor.
	 */
	public void actionPerformed( ActionEvent e) {
		clickListener.reset();
		panel.addMouseListener( clickListener );
		panel.setCurrentAction( this );
		panel.setCursorCrosshair();
	}
	
	/**
	 * Removing both listeners stops this tool from reacting once another action starts, even in
	 * the middle of an arrow.
	 */
	public void actionInterrupted() {
		panel.removeMouseListener(clickListener);
		panel.removeMouseMotionListener(motionListener);
	}
	
	
	
	final class ArrowClickListener extends MouseAdapter {
		/**
		 * 0 while waiting for the start point; 1 after it is set, while the preview follows the
		 * mouse.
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
					// A press and release more than 20 px apart count as a drag and are ignored;
					// for example, a press at (10,10) and release at (25,25) are about 21.2 apart,
					// so nothing happens.
					double distance = aPoint.distance(startPoint);
					if(distance > 20){
						return;
						}
					
					if(clickState == 0) {
						clickState+=1;
						Color color = panel.getCurrentColor();
						BasicStroke stroke = panel.getCurrentStroke();
						arrow=new DrawArrow(color,stroke);
						arrow.p1 = startPoint;
						motionListener.currentPoint=startPoint;
						panel.addMouseMotionListener( motionListener );
					}
					else {
						clickState=0;
						// The end point is the press position of the second click; colour and
						// stroke are read again, so changes made between the clicks apply.
						arrow.p2 = startPoint;
						Color color = panel.getCurrentColor();
						BasicStroke stroke = panel.getCurrentStroke();
						arrow.setStroke(stroke);
						arrow.setColor(color);
						panel.getPModel().addDrawObject(arrow);
						panel.removeMouseMotionListener(motionListener);
					} 
				}
			}
			else {
				// Any other button cancels: the preview listener is removed, a repaint wipes the
				// XOR preview and the state returns to 0.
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
	} // end of ArrowClickListener
	
	final class ArrowMotionListener extends MouseMotionAdapter {
		Point currentPoint; 
		
		public final void mouseMoved(MouseEvent e) {
			// Draws straight onto the panel's graphics outside painting; in XOR mode, drawing the
			// same arrow twice restores the pixels, which is how the old preview is removed.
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
			
			// delete old one
			arrow.drawShape( g );
			// actually draw...
			currentPoint= e.getPoint();
			arrow.p2=currentPoint;
			arrow.drawShape( g );
			g.dispose();
		}
	}
}
