package com.welvorix.gui.bcf.views.commentview.painttool.actions;

import com.welvorix.gui.bcf.views.commentview.painttool.DrawPanel;
import com.welvorix.gui.bcf.views.commentview.painttool.model.DrawObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

/**
 * Action class responsible for selecting drawn elements within the DrawPanel.
 */
public class SelectModeAction extends InterruptableAction
{
  private static final long serialVersionUID = 1L;

  private DrawPanel panel;
  
  private SelectMouseListener mouseListener;
  
  /**
   * Constructor for the SelectModeAction.
   * 
   * @param panel The DrawPanel for which this Action can be performed.
   */
  public SelectModeAction (DrawPanel panel)
  {
    this.panel = panel;
    mouseListener = new SelectMouseListener();
  }
  
  /**
   * Initiate this Action.
   */
  public void actionPerformed (ActionEvent e)
  {
    panel.addMouseListener (mouseListener);
    panel.setCurrentAction (this);
    panel.setCursorDefault();
    panel.requestFocus();
  }

  /**
   * Interrupts this Action.
   */
  public void actionInterrupted ()
  {
    panel.removeMouseListener   (mouseListener);
  }

  /**
   * Selects objects by clicking or by dragging a selection rectangle.
   */
  final class SelectMouseListener extends MouseAdapter
  {
    private Point startPoint = new Point();
    private Point dragPoint = null;

    private SelectModeAction owner = SelectModeAction.this;

    final public void mouseClicked (MouseEvent e)
    {
      // clear all selections if control key is not down
      if (!e.isControlDown()) owner.panel.getPModel().clearSelection();

      // this loop checks selection status of all objects
      Enumeration drawObjects = owner.panel.getPModel().getDrawObjects();

      while (drawObjects.hasMoreElements()) {
	DrawObject dobj = (DrawObject)drawObjects.nextElement();
	// With Ctrl held, a hit toggles the object's selection. Without Ctrl, clearSelection already
	// ran, so hits become selected and everything else stays cleared.
	boolean selected = dobj.checkSelection (e.getX(), e.getY(), 6);
	
	if (e.isControlDown()) {
	  if (selected) {
	    owner.panel.getPModel().setDrawObjectSelected (dobj, !dobj.isSelected());
	  }
	} else {
	  if (selected) {
	    owner.panel.getPModel().setDrawObjectSelected (dobj, true);
	  }
	}
      }

      owner.panel.repaint();
    }

    final public void mousePressed (MouseEvent e)
    {
      // MouseAdapter is also a motion listener. It is added here so mouseDragged fires during the
      // press and removed on release.
      owner.panel.addMouseMotionListener (this);
      startPoint = e.getPoint();
    }

    final public void mouseReleased (MouseEvent e)
    {
      owner.panel.removeMouseMotionListener (this);
      Point endPoint = e.getPoint();

      // Width and height are signed. A negative value means the drag went left or up.
      int width  = endPoint.x - startPoint.x;
      int height = endPoint.y - startPoint.y;

      // sanity check
      if (Math.abs(width) > 0 && Math.abs(height) > 0) {
	// Both sizes must be nonzero, so a plain click is left to mouseClicked. For example, a drag
	// from (10,10) to (10,50) has width 0 and selects nothing here.
	if (!e.isControlDown()) owner.panel.getPModel().clearSelection();

	// this loop checks selection status of all objects
	Enumeration drawObjects = owner.panel.getPModel().getDrawObjects();
	while (drawObjects.hasMoreElements()) {
	  DrawObject dobj = (DrawObject)drawObjects.nextElement();
	  // The last argument is true only for left-to-right drags.
	  boolean selected = dobj.checkSelection (startPoint.x, startPoint.y, endPoint.x, endPoint.y, width > 0);

	  if (e.isControlDown()) {
	    if (selected) {
	      owner.panel.getPModel().setDrawObjectSelected (dobj, !dobj.isSelected());
	    }
	  } else {
	    if (selected) {
	      owner.panel.getPModel().setDrawObjectSelected (dobj, true);
	    }
	  }
	}
      }
      // Repaints after every drag, so a drag along one axis, which selects nothing, has its XOR
      // line painted over too.
      owner.panel.repaint();
      // This keeps the next drag from erasing a rectangle belonging to this gesture.
      dragPoint = null;
    }

    final public void mouseDragged (MouseEvent e)
    {
      Graphics2D g2d = (Graphics2D)owner.panel.getGraphics();

      // The first drag event has no earlier rectangle to XOR-erase.
      if (dragPoint != null) {
	drawSelectionRect (g2d, startPoint, dragPoint);
      }
      dragPoint = e.getPoint();
      drawSelectionRect (g2d, startPoint, dragPoint);
      g2d.dispose();
    }

    private void drawSelectionRect (Graphics2D g2d, Point point1, Point point2)
    {
      g2d.setColor (Color.black);
      g2d.setStroke (new BasicStroke (1.0f));
      g2d.setXORMode (Color.white);

      // The corners are normalized so drawRect gets a non-negative size whatever the drag
      // direction.
      int xMin = Math.min (point1.x, point2.x);
      int xMax = Math.max (point1.x, point2.x);
      int yMin = Math.min (point1.y, point2.y);
      int yMax = Math.max (point1.y, point2.y);

      g2d.drawRect (xMin, yMin, xMax - xMin, yMax - yMin);
    }
  }
}
