package com.welvorix.gui.bcf.views.commentview.painttool.actions;

import com.welvorix.gui.bcf.views.commentview.painttool.DrawPanel;
import com.welvorix.gui.bcf.views.commentview.painttool.model.DrawObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Enumeration;

/**
 * Action class responsible for moving graphical elements within the DrawPanel.
 */
public class MoveAction extends InterruptableAction
{
  private static final long serialVersionUID = 1L;

  private DrawPanel panel = null;

  private MoveMouseListener   mouseListener   = null;
  private MoveMotionListener motionListener = null;

  /**
   * Constructor for the MoveAction.
   * 
   * @param panel The DrawPanel for which this Action can be performed.
   */
  public MoveAction (DrawPanel panel)
  {
    this.panel = panel;
    mouseListener   = new MoveMouseListener();
    motionListener = new MoveMotionListener();
  }
  
  /**
   * Initiate this Action.
   */
  public void actionPerformed (ActionEvent e)
  {
    panel.addMouseListener (mouseListener);
    panel.setCurrentAction (this);
    panel.setCursorDefault();
  }

  /**
   * Interrupts this Action.
   */
  public void actionInterrupted ()
  {
    panel.removeMouseListener   (mouseListener);
    // A move in progress ends here, so the objects stop following the mouse and the next
    // activation starts with a first click.
    panel.removeMouseMotionListener (motionListener);
    mouseListener.clickCount = 0;
    System.out.println ("move interrupted");
  }
  
  /**
   * First click starts moving the selected objects, the second click stops it.
   */
  final class MoveMouseListener extends MouseAdapter
  {
    private int clickCount = 0;
    private Point clickPoint;

    private MoveAction owner = MoveAction.this;
    
    final public void mouseClicked (MouseEvent e) 
    {
      // This counter is independent of the event's click count. Odd clicks start moving and even
      // clicks stop it, so post-increment from 0 starts a move.
      if (clickCount++ == 0) {
	clickPoint = new Point (e.getX(), e.getY());
	owner.panel.addMouseMotionListener (owner.motionListener);
	// Deltas for the first move are measured from the click position.
	owner.motionListener.lastPoint = clickPoint;
      } else {
	clickCount = 0;
	owner.panel.removeMouseMotionListener (owner.motionListener);
	// repaint replaces the XOR drawings with normal rendering of the moved objects.
	owner.panel.repaint();
      }
    }

  }

  /**
   * Moves the selected objects along with the mouse.
   */
  final class MoveMotionListener extends MouseMotionAdapter
  {

    private Point lastPoint;

    private MoveAction owner = MoveAction.this;

      final public void mouseMoved (MouseEvent e)
    {
      Graphics g = owner.panel.getGraphics();
      // Drawing a shape once before and once after the move erases its old XOR image and draws the
      // new one.
      g.setXORMode (Color.white);
      g.setColor (Color.red);

      // For example, lastPoint (100,100) and mouse (105,98) move every selected object by (5,-2).
      int xDiff = e.getX() - lastPoint.x;
      int yDiff = e.getY() - lastPoint.y;

      Enumeration drawObjects = owner.panel.getPModel().getDrawObjects();

      while (drawObjects.hasMoreElements()) {
	DrawObject dobj;
	if ((dobj = (DrawObject)drawObjects.nextElement()).isSelected()) {
	  dobj.drawShape (g);
	  dobj.move      (xDiff, yDiff);
	  dobj.drawShape (g);
	}
      }
      
      // Deltas are incremental, so each move only applies the distance since the previous event.
      lastPoint = new Point (e.getX(), e.getY());
      g.dispose();
    }
  }

}
