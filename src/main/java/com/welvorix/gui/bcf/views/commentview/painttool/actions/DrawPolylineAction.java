/*
 * Lets the user draw a polyline on the panel one click at a time. Activation registers a mouse
 * listener and a key listener. The first accepted left click creates the polyline from the panel's
 * current color and stroke, and starts a motion listener that rubber-bands the next segment in XOR
 * mode. Each further left click adds a vertex, and the second click also hands the polyline to the
 * panel's model. A non-left click or Escape ends the line: it removes the motion listener,
 * repaints and resets the click stage.
 */
package com.welvorix.gui.bcf.views.commentview.painttool.actions;

import com.welvorix.gui.bcf.views.commentview.painttool.DrawPanel;
import com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects.DrawPolyline;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

/**
 * Action class responsible for drawing polylines onto the DrawPanel.
 */
public class DrawPolylineAction extends InterruptableAction
{
  private static final long serialVersionUID = 1L;

  /**
   * The line being built; it stays set after the line is finished and is replaced when the next
   * first click creates a new one.
   */
  private DrawPolyline polyline    = null;
  private DrawPanel panel          = null;

  private PolylineMouseListener   mouseListener   = null;
  private PolylineMotionListener motionListener = null;
  private PolylineKeyListener keyListener = null;
  
  /**
   * Constructor for the DrawPolylineAction.
   * 
   * @param panel The DrawPanel for which this Action can be performed.
   */
  public DrawPolylineAction (DrawPanel panel)
  {
    this.panel = panel;
    mouseListener = new PolylineMouseListener();
    motionListener = new PolylineMotionListener();
    keyListener = new PolylineKeyListener();
  }
  
  /**
   * Initiate this Action.
   */
  public void actionPerformed (ActionEvent e)
  {
    // The stage is cleared here because actionInterrupted leaves it as is, so the first left click
    // after activation always starts a new line.
    mouseListener.reset();
    panel.addMouseListener (mouseListener);
    panel.setCurrentAction (this);
    panel.setCursorCrosshair();
    panel.addKeyListener(keyListener);
  }

  /**
   * Interrupts this Action.
   */
  public void actionInterrupted ()
  {
    // Removing the motion listener stops the preview of a line in progress.
    panel.removeMouseListener    (mouseListener);
    panel.removeMouseMotionListener (motionListener);
    panel.removeKeyListener(keyListener);
  }
  
  /**
   * Collects the points of the polyline on left clicks; any other button finishes it.
   */
  final class PolylineMouseListener extends MouseAdapter
  {
    /**
     * 0 until the first vertex of a line is placed, then 1 until the line is ended; it never goes
     * above 1.
     */
    private int stage = 0;
    private Point pressPoint;

    private DrawPolylineAction owner = DrawPolylineAction.this;

    final public void mousePressed (MouseEvent e)
    {
      // Only single left presses record the anchor. For a double click, pressPoint keeps the
      // position of the first press.
      if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 1) {
	return;
      }
      pressPoint = e.getPoint();
    }

    final public void mouseReleased (MouseEvent e)
    {
      Graphics2D g = (Graphics2D)owner.panel.getGraphics();

      // new point
      if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) {

	Point p = e.getPoint();

	// A release more than 20 pixels from its press counts as a drag and adds no vertex; press at
	// (10,10) and release at (40,10) gives distance 30 and is ignored.
	if (p.distance(pressPoint) > 20.0) {
	  return;
	}

	// Only the first vertex creates the polyline and starts the motion listener, which reads the
	// polyline's last point and so needs it to exist.
	if (stage == 0) {
	  stage++;
	  Color  color  = owner.panel.getCurrentColor();
	  BasicStroke stroke = owner.panel.getCurrentStroke();
	  owner.polyline = new DrawPolyline (color, stroke);
	  owner.panel.addMouseMotionListener (owner.motionListener);
	}

	// The vertex is the press position, not the release position, and the rubber band restarts
	// from it.
	owner.polyline.addPoint (pressPoint);
	owner.motionListener.lastPoint = pressPoint;
	// set up XOR paint mode
	{
                Color color = owner.panel.getCurrentColor();
                g.setColor (color);
                g.setStroke (owner.panel.getCurrentStroke());

                if (Color.WHITE.equals(color)) {
            g.setXORMode (Color.BLACK);
                } else {
            g.setXORMode (Color.WHITE);
                }
	}
	// The polyline joins the model once, when its second vertex arrives; later clicks call
	// addPoint on the same object without adding it again, and a line with one vertex never
	// reaches the model.
	if (owner.polyline.getPoints().size() == 2) {
	  // the two-click rule is satisfied, add the polyline to the model
	  Color  color  = owner.panel.getCurrentColor();
	  BasicStroke stroke = owner.panel.getCurrentStroke();

	  // Color and stroke are read again because they may have changed since the first click
	  // created the line.
	  owner.polyline.setColor (color);
	  owner.polyline.setStroke (stroke);
	  owner.panel.getPModel().addDrawObject (owner.polyline);
	  return;
	}
	
        } else if (!SwingUtilities.isLeftMouseButton(e)) {
                {
                    // Ending the line applies the color and stroke that are current now.
                    if (owner.polyline != null) {
                        Color color = owner.panel.getCurrentColor();
                        BasicStroke stroke = owner.panel.getCurrentStroke();

                        owner.polyline.setColor(color);
                        owner.polyline.setStroke(stroke);
                    }
                }

                // The repaint redraws the panel, which wipes the last XOR segment left by the
                // preview.
                owner.panel.removeMouseMotionListener(owner.motionListener);
                owner.panel.repaint();
                owner.mouseListener.reset();
        }
    }

    public final void reset()
    {
      stage = 0;
    }
  }

  /**
   * Rubber-bands the segment from the last point to the mouse position.
   */
  final class PolylineMotionListener extends MouseMotionAdapter
  {
    /**
     * End of the segment last drawn in XOR mode, kept so the next move can erase it by drawing it
     * again.
     */
    Point lastPoint;

    private DrawPolylineAction owner = DrawPolylineAction.this;

    final public void mouseMoved (MouseEvent e)
    {
      Graphics2D g = (Graphics2D)owner.panel.getGraphics();

      // set up XOR paint mode
      {
          Color color = owner.panel.getCurrentColor();
          g.setColor (color);
      g.setStroke (owner.panel.getCurrentStroke());

      // XOR-drawing with a color equal to the XOR color changes no pixels, so white lines use
      // black as the XOR color to stay visible.
      if (Color.WHITE.equals(color)) {
          g.setXORMode (Color.BLACK);
      } else {
          g.setXORMode (Color.WHITE);
      }
      }

      Point pEnd = owner.polyline.getPoints()
	.get (owner.polyline.getPoints().size() - 1);

      // Drawing the old segment again in XOR mode restores the pixels under it; then the segment
      // to the mouse position is drawn.
      g.drawLine (pEnd.x, pEnd.y, lastPoint.x, lastPoint.y);
      lastPoint = new Point (e.getX(), e.getY());
      g.drawLine (pEnd.x, pEnd.y, lastPoint.x, lastPoint.y);
      g.dispose();
    }
  }
  
  /**
   * Finishes the current polyline if the ESC key is pressed.
   */
  final class PolylineKeyListener extends KeyAdapter
  {
    private DrawPolylineAction owner = DrawPolylineAction.this;
    
    public final void keyPressed (KeyEvent e)
    {
        // Escape ends the line the same way a non-left click does.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            {
                if (owner.polyline != null) {
                    Color color = owner.panel.getCurrentColor();
                    BasicStroke stroke = owner.panel.getCurrentStroke();

                    owner.polyline.setColor(color);
                    owner.polyline.setStroke(stroke);
                }
            }

            owner.panel.removeMouseMotionListener(owner.motionListener);
            owner.panel.repaint();
            owner.mouseListener.reset();
        }
    }
  }
}
