/*
 * Lets the user draw a straight line on a DrawPanel with two clicks: the first fixes the start and
 * begins a rubber-band preview, the second fixes the end and adds the line to the panel's model.
 * LineClickListener keeps the click state and creates the line; LineMotionListener XOR-draws the
 * preview from the start to the mouse. Unlike the other draw actions, the constructor arms the
 * tool at once.
 */
package com.welvorix.gui.bcf.views.commentview.painttool.actions;

import com.welvorix.gui.bcf.views.commentview.painttool.DrawPanel;
import com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects.DrawLine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

public class DrawLineAction extends InterruptableAction{
	private static final long serialVersionUID = 1L;
	
	/** the current line to draw
	 */
	private DrawLine line=null;
	
	/**The DrawPanel to edit
	 */
	private DrawPanel panel=null;
	
	/**The ClickListener
	 */
	private LineClickListener clickListener=null;
	
	/**The MouseMotionListener
	 */
	private LineMotionListener motionListener=null;
	
	
	/**
	 * Creates a new DrawLineAction for the given panel and activates it.
	 */
	
	public DrawLineAction( DrawPanel aPanel ) {
		this.panel=aPanel;
		clickListener= new LineClickListener();
		motionListener= new LineMotionListener();
		// With a null event, the tool is armed immediately: the click listener is registered and
		// this becomes the current action.
		this.actionPerformed(null);
	}
	
	public void actionPerformed( ActionEvent e) {
		clickListener.reset();
		panel.addMouseListener( clickListener );
		panel.setCurrentAction( this );
		panel.setCursorCrosshair();
	}
	
	/** this Method is called if another Action is started
	 */
	public void actionInterrupted() {
		panel.removeMouseListener(clickListener);
		panel.removeMouseMotionListener(motionListener);
	}
	
	
	final class LineClickListener extends MouseAdapter {
		/**
		 * 0 while waiting for the start point, 1 after it while the preview follows the mouse.
		 */
		private int clickState=0;
	    /** Startpoint of the drawn line.
	     */
		private Point startPoint=new Point(); 
		
		public final void mousePressed(MouseEvent e){
			if(SwingUtilities.isLeftMouseButton(e)) {
				if(e.getClickCount()==1) {
					startPoint = e.getPoint();
				}
			}
		}

		public final void mouseReleased(MouseEvent e){
			// A fresh Graphics for each release; the XOR setup below affects only this object, and
			// the motion listener configures its own.
			Graphics2D g = (Graphics2D)panel.getGraphics();
			if(SwingUtilities.isLeftMouseButton(e)) {
				if(e.getClickCount()==1) {
					Point aPoint = e.getPoint();
					double distance = aPoint.distance(startPoint);
					// A press and release more than 20 px apart count as a drag and are ignored,
					// so the state does not advance.
					if(distance > 20){
						return;
					}
					
					if(clickState == 0) {
						clickState+=1;
						Color color = panel.getCurrentColor();
						BasicStroke stroke = panel.getCurrentStroke();
						line = new DrawLine(color,stroke);
						line.p1 = startPoint;
						panel.addMouseMotionListener(motionListener);
						// Seeds the preview end so that the first move's erase pass draws a
						// zero-length segment at the start rather than reading a null point.
						motionListener.currentPoint=line.p1;
						Color color2 = panel.getCurrentColor();
					    g.setColor( color2 );
						g.setStroke( panel.getCurrentStroke() );
						
						// XOR against black when painting a white element
						if ( Color.WHITE.equals(color2) ){
							g.setXORMode( Color.BLACK ); 
						}
						else {
							g.setXORMode( Color.WHITE );
						}
					}
					else {
						clickState=0;
						// The end point is the press position of the second click; the stored line
						// takes the colour and stroke current at that moment.
						line.p2 = startPoint;
						Color color = panel.getCurrentColor();
						BasicStroke stroke = panel.getCurrentStroke();
						line.setStroke(stroke);
						line.setColor(color);
						panel.getPModel().addDrawObject(line);
						panel.removeMouseMotionListener(motionListener);
					}
				}
			}
			else {
				// Any other button cancels: the preview listener is removed, a repaint wipes the
				// XOR preview and the next left click starts a new line.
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
	} // end of class LineClickListener
	
	
	final class LineMotionListener extends MouseMotionAdapter {
		Point currentPoint;
		
		public final void mouseMoved(MouseEvent e){
			// Drawing in XOR mode means drawing the previous segment again restores the pixels
			// under it.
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
			g.drawLine(line.p1.x,line.p1.y,currentPoint.x,currentPoint.y);
			
			// actually draw...
			currentPoint = new Point(e.getX(),e.getY());
			// The preview always runs from p1 to the latest mouse position, which currentPoint
			// keeps for the next erase.
			g.drawLine(line.p1.x,line.p1.y,currentPoint.x,currentPoint.y);
			g.dispose();
		}
	}
}
