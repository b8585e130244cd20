/*
 * Border that wraps another border and paints a component, such as a checkbox or label, at its top
 * left like a title. getBorderInsets raises the wrapped border's top inset to the title's
 * preferred height. paintBorder moves the wrapped border down so the title sits across its top
 * edge, then draws the title at titleIndent from the left.
 */
package com.welvorix.gui.ifc.views.sysinfoview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Class to customize and display an additional component in a border.
 */
public class ComponentTitledBorder implements SwingConstants, Border {

   private int titleIndent = 5;

   // The following is used for component placement customization
   private Component titleComponent;
   /**
    * Set again on every paint to the area where the title was last drawn.
    */
   private Rectangle titleBounds;

   // The following are used for outer border customization
   private Border border;

   // ------------------------- constructors ---------------------------------

   public ComponentTitledBorder(Component titleComponent, JComponent container, Border border) {
      super();

      this.titleComponent = titleComponent;
      this.border = border;
   }

   // ---------------- methods implementing the Border interface -------------

   public boolean isBorderOpaque() {

      return true;
   }

   public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Insets borderInsets = border.getBorderInsets(c);

      Insets insets = getBorderInsets(c);
      // Moves the wrapped line down by half the extra top space. With a border top of 2 and a
      // title 20 high, the top inset is 20 and the offset is 9.
      int titleOffset = (insets.top - borderInsets.top) / 2;

      border.paintBorder(c, g, x, y + titleOffset, width, height - titleOffset);
      Dimension size = titleComponent.getPreferredSize();

      titleBounds = new Rectangle(titleIndent, 0, size.width, size.height);
      // The cast needs the bordered component to be a Container, which every JComponent is.
      SwingUtilities.paintComponent(g, titleComponent, (Container) c, titleBounds);
   }

   public Insets getBorderInsets(Component c) {
      Dimension size = titleComponent.getPreferredSize();
      Insets insets = border.getBorderInsets(c);
      // The top inset becomes the larger of the border's own top and the title height, so the
      // content starts below the title.
      insets.top = Math.max(insets.top, size.height);

      return insets;
   }
}
