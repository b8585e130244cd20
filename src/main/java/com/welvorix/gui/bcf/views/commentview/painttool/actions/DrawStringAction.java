/*
 * Lets the user place text on the panel and type it. Each accepted left click creates an empty
 * text object at the press point, with the panel's current color and font size, and adds it to the
 * model at once. Key events and the color and font-size setters then act only on that newest
 * object. Interrupting the action drops the reference, so later keys and setter calls do nothing.
 */
package com.welvorix.gui.bcf.views.commentview.painttool.actions;

import com.welvorix.gui.bcf.views.commentview.painttool.DrawPanel;
import com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects.DrawString;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Action class responsible for drawing text onto the DrawPanel.
 */
public class DrawStringAction extends InterruptableAction
{
  private static final long serialVersionUID = 1L;

  /**
   * The text object being typed into; null before the first click and after an interruption.
   */
  private DrawString text;
  private DrawPanel panel       = null;
  
  private StringMouseListener mouseListener = null;
  private KeyListener keyListener = null;
  
  /**
   * Constructor for the DrawStringAction.
   * 
   * @param panel The DrawPanel for which this Action can be performed.
   */
  public DrawStringAction (DrawPanel panel)
  {
    this.panel = panel;
    mouseListener = new StringMouseListener();
    keyListener = new StringKeyListener();
  }
    
  /**
   * Initiate this Action.
   */
  public void actionPerformed (ActionEvent e)
  {
    panel.addMouseListener (mouseListener);
    panel.setCurrentAction (this);
    panel.setCursorText();
    // Key events go to the focused component, so the panel needs focus for the key listener to
    // receive typing.
    panel.requestFocus();
    panel.addKeyListener(keyListener);
  }

  /**
   * Interrupts this Action.
   */
  public void actionInterrupted ()
  {
    panel.removeMouseListener (mouseListener);
    panel.removeKeyListener(keyListener);
    text = null;
  }
  
  public void setTextColor(Color c)
  {
      if (text != null)
      {
        text.setColor(c);
        // Focus goes back to the panel so typing keeps reaching the key listener.
        panel.requestFocus();
      }
  }
  
  public void setFontSize(int fontSize)
  {
      if (text != null)
      {
        text.setFontSize(fontSize);
        panel.requestFocus();
      }
  }


  /**
   * Places a new, empty text object where the left mouse button is clicked.
   */
  final class StringMouseListener extends MouseAdapter
  {
    private Point startPoint = new Point();
    
    private DrawStringAction owner = DrawStringAction.this;
    
    final public void mousePressed (MouseEvent e)
    {
      if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 1)
      {
          return;
      }
      
      // Only a single left press sets this point; until then it is (0,0).
      startPoint = e.getPoint();
    }
    
    final public void mouseReleased (MouseEvent e)
    {
      if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) {
        Point p = e.getPoint();

        // A release more than 20 pixels from its press counts as a drag and places no text.
        if (p.distance(startPoint) > 20.0) {
            return;
        }

        // Each accepted click starts a new object; the previous one stays in the model but no
        // longer receives keys.
        owner.text    = new DrawString (owner.panel.getCurrentColor());
        owner.text.p1 = startPoint;
        owner.text.text = "";
        owner.text.setFontSize(owner.panel.getCurrentFontSize());
        
        // The empty object joins the model right away, so later typing changes an object that is
        // already there.
        owner.panel.getPModel().addDrawObject (owner.text);
      }
    }
  }
  
  /**
   * Appends typed characters to the current text object.
   */
  final class StringKeyListener extends KeyAdapter
  {
    private DrawStringAction owner = DrawStringAction.this;
    
    final public void keyPressed(KeyEvent e)
    {
      if (owner.text == null)
      {
        return;
      }
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
      {
        // Enter adds a space and a line break; keyTyped skips the typed '\n' so it is not added
        // twice, and "ab" becomes "ab \n".
        owner.text.text = owner.text.text + " \n";
      }  
    }
    
    final public void keyTyped (KeyEvent e)
    {
      if (owner.text == null)
      {
        return;
      }
      if (e.getID() == KeyEvent.KEY_TYPED)
      {
        // VK_BACK_SPACE is 8, the backspace character's value. One character is removed, so the
        // first backspace after Enter turns "ab \n" into "ab ".
        if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE)
        {
          String t = owner.text.text;
          // Backspace on empty text leaves it empty.
          if (t.length() > 0)
            owner.text.text = t.substring(0, t.length() -1);
        }
        // keyPressed has already added the line break for Enter.
        else if (e.getKeyChar() != '\n')
        {
          owner.text.text = owner.text.text + e.getKeyChar();
        }
        // keyPressed does not repaint, so the Enter line break shows when the typed event that
        // follows it repaints here.
        owner.panel.repaint();
      }
    }
  }

}
