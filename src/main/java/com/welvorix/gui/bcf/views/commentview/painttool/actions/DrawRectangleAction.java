/*
 * Lets the user draw a rectangle with two left clicks on the panel. The first accepted click
 * creates a rectangle with both corners at that point, using the panel's current color and stroke.
 * It also starts a motion listener that rubber-bands the outline in XOR mode. The second click
 * fixes the opposite corner, applies the current color and stroke again, adds the rectangle to the
 * panel's model and stops the preview. A non-left click drops the rectangle in progress.
 */
package com.welvorix.gui.bcf.views.commentview.painttool.actions;

import com.welvorix.gui.bcf.views.commentview.painttool.DrawPanel;
import com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects.DrawRectangle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

/**
 * Action class responsible for drawing rectangles onto the DrawPanel.
 */
public class DrawRectangleAction extends InterruptableAction
{
  private static final long serialVersionUID = 1L;

  private DrawRectangle rectangle = null;
  private DrawPanel panel         = null;

  private RectangleMouseListener  mouseListener  = null;
  private RectangleMotionListener motionListener = null;
  
  /**
   * Constructor for the DrawRectangleAction.
   * 
   * @param panel The DrawPanel for which this Action can be performed.
   */
  public DrawRectangleAction (DrawPanel panel)
  {
    this.panel = panel;
    mouseListener  = new RectangleMouseListener();
    motionListener = new RectangleMotionListener();
  }
    
  /**
   * Initiate this Action.
   */
  public void actionPerformed (ActionEvent e)
  {
    // Clears the stage because actionInterrupted does not, so activation always begins with the
    // first corner.
    mouseListener.reset();
    panel.addMouseListener (mouseListener);
    panel.setCurrentAction (this);
    panel.setCursorCrosshair();
  }

  /**
   * Interrupts this Action.
   */
  public void actionInterrupted ()
  {
    panel.removeMouseListener    (mouseListener);
    // Stops the preview of a rectangle in progress; that rectangle was never added to the model.
    panel.removeMouseMotionListener (motionListener);
  }

  /**
   * First left click sets the start corner, the second one finishes the rectangle.
   */
  final class RectangleMouseListener extends MouseAdapter
  {
    /**
     * 0 while waiting for the first corner, 1 while waiting for the second.
     */
    private int stage = 0;
    private Point pressPoint;

    private DrawRectangleAction owner = DrawRectangleAction.this;

    final public void mousePressed (MouseEvent e)
    {
      if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 1) {
	return;
      }
      
      pressPoint = e.getPoint();
    }

    final public void mouseReleased (MouseEvent e)
    {
        if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) {
            Point p = e.getPoint();

            // A release more than 20 pixels from its press counts as a drag and places no corner.
            if (p.distance(pressPoint) > 20.0) {
                return;
            }

            if (stage == 0) {
                stage++;
                Color  color  = owner.panel.getCurrentColor();
                BasicStroke stroke = owner.panel.getCurrentStroke();
                owner.rectangle = new DrawRectangle (color, stroke);

                // Both corners start at the release point, so the first mouse move erases a
                // zero-size rectangle there before drawing the new outline.
                owner.rectangle.p1 = e.getPoint();
                owner.panel.addMouseMotionListener (owner.motionListener);
                owner.rectangle.p2 = owner.rectangle.p1;
            } else {
                // Back to stage 0, so the next click starts a new rectangle; the finished one
                // takes the color and stroke current at this click.
                stage = 0;
                owner.rectangle.p2 = e.getPoint();
                Color  color  = owner.panel.getCurrentColor();
                BasicStroke stroke = owner.panel.getCurrentStroke();
                owner.rectangle.setStroke (stroke);
                owner.rectangle.setColor (color);
                owner.panel.getPModel().addDrawObject (owner.rectangle);
                owner.panel.removeMouseMotionListener (owner.motionListener);
            }
        } else if(!SwingUtilities.isLeftMouseButton(e)) {
            // Cancelling leaves the rectangle out of the model, so the repaint shows only the
            // model's objects and wipes the preview.
            owner.panel.removeMouseMotionListener(owner.motionListener);
            owner.panel.repaint();
            this.stage = 0;
        }
    }

    public final void reset()
    {
      stage = 0;
    }
  }

  /**
   * Rubber-bands the rectangle between the start corner and the mouse position.
   */
  final class RectangleMotionListener extends MouseMotionAdapter
  {
      /**
       * Scratch values for the outline being drawn, recomputed in every pass.
       */
      private int width, height;

      private DrawRectangleAction owner = DrawRectangleAction.this;

      final public void mouseMoved (MouseEvent e)
    {
      Graphics2D g = (Graphics2D)owner.panel.getGraphics();

      // set up XOR paint mode

      {
          Color color = owner.panel.getCurrentColor();
          g.setColor (color);
          g.setStroke (owner.panel.getCurrentStroke());

          // XOR-drawing with a color equal to the XOR color changes no pixels, so white outlines
          // use black as the XOR color.
          if (Color.WHITE.equals (color)) {
          g.setXORMode (Color.BLACK);
          } else {
          g.setXORMode (Color.WHITE);
          }
      }

      // erase the previous rectangle, then draw the new one
      for (int i = 0; i < 2; i++) {
	if (i == 1) {
	  owner.rectangle.p2 = new Point (e.getX(), e.getY());
	}
      
	// a point
	if (owner.rectangle.p1.x == owner.rectangle.p2.x
	    && owner.rectangle.p1.y == owner.rectangle.p2.y) {
	  g.drawRect (owner.rectangle.p1.x, owner.rectangle.p1.y, 0, 0);
	}
      
	// bottom right
	if (owner.rectangle.p1.x < owner.rectangle.p2.x
	    && owner.rectangle.p1.y < owner.rectangle.p2.y) {
	  // Corners that share only one coordinate, such as (10,10) and (10,30), match no case and
	  // draw nothing; an outline is erased with the same tests that drew it, so nothing is left
	  // behind.
	  width  = owner.rectangle.p2.x - owner.rectangle.p1.x;
	  height = owner.rectangle.p2.y - owner.rectangle.p1.y;
	  g.drawRect (owner.rectangle.p1.x, owner.rectangle.p1.y, width, height);
	}

	// top left
	if (owner.rectangle.p1.x > owner.rectangle.p2.x
	    && owner.rectangle.p1.y > owner.rectangle.p2.y) {
	  width  = owner.rectangle.p1.x - owner.rectangle.p2.x;
	  height = owner.rectangle.p1.y - owner.rectangle.p2.y;
	  g.drawRect (owner.rectangle.p2.x, owner.rectangle.p2.y, width, height);
	}

	// bottom left
	if (owner.rectangle.p1.x > owner.rectangle.p2.x
	    && owner.rectangle.p1.y < owner.rectangle.p2.y) {
	  // Each case puts the top-left corner first and keeps width and height positive; p1=(10,10)
	  // and p2=(4,30) is bottom left and gives drawRect(4,10,6,20).
	  width  = owner.rectangle.p1.x - owner.rectangle.p2.x;
	  height = owner.rectangle.p2.y - owner.rectangle.p1.y;
	  g.drawRect (owner.rectangle.p2.x, owner.rectangle.p1.y, width, height);
	}

	// top right
	if (owner.rectangle.p1.x < owner.rectangle.p2.x
	    && owner.rectangle.p1.y > owner.rectangle.p2.y) {
	  width  = owner.rectangle.p2.x - owner.rectangle.p1.x;
	  height = owner.rectangle.p1.y - owner.rectangle.p2.y;
	  g.drawRect (owner.rectangle.p1.x, owner.rectangle.p2.y, width, height);
	}
      }
      g.dispose();
    }
  }

}
