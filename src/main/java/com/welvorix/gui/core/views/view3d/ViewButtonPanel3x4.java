/*
 * Builds a fixed toolbar with a three-by-four grid of small icon buttons that move the 3D camera
 * through the kernel's view controller. The buttons cover eight directional views, a top view, a
 * view reset, and zooming in and out. Each button gets its icon and tooltip from createViewButton
 * and its behaviour from createViewAction, where an integer index picks the controller call.
 * addKeypadKeys finds the buttons by child position, so it depends on the order in which the
 * constructor adds them.
 */
package com.welvorix.gui.core.views.view3d;

import com.welvorix.gui.core.controller.ViewController;
import com.welvorix.gui.core.kernel.Kernel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class ViewButtonPanel3x4 extends JToolBar
{
	private static final long serialVersionUID = 1L;
	public ViewButtonPanel3x4()
	{
		this.setFloatable(false);
	    this.setRollover(true);
	    this.setBorderPainted(true);
	    // The twelve buttons fill the grid row by row in the order they are added, with a
	    // horizontal gap of 1 pixel and no vertical gap.
	    this.setLayout(new GridLayout(3, 4, 1, 0));
	    this.setMaximumSize(new Dimension(64,50));

	    //buttons in row 1
	    add(createViewButton("icons/arrows/view_rearleft.png" ,"View from left rear (NUM7)",
	    		createViewAction(11)));        
	    add(createViewButton("icons/arrows/view_rear.png" ,"View from behind (NUM8)",
	    		createViewAction(1)));        
	    add(createViewButton("icons/arrows/view_rearright.png" ,"View from right rear (NUM9)",
	    		createViewAction(12)));        
	    add(createViewButton("icons/arrows/view_top.png" ,"View from the top (NUM0)",
	    		createViewAction(4)));        

	    //buttons in row 2
	    add(createViewButton("icons/arrows/view_left.png" ,"View from the left (NUM4)",
	    		createViewAction(2)));        
	    // Index 6 resets the view instead of choosing a standard direction.
	    add(createViewButton("icons/wiredFrame.png" ,"reset View (NUM5)",
	    		createViewAction(6)));        
	    add(createViewButton("icons/arrows/view_right.png" ,"View from the right (NUM6)",
	    		createViewAction(3)));        
	    add(createViewButton("icons/arrows/zoom_in.png" ,"Zoom in (NUM+)",
	    		createViewAction(7)));        

	    //buttons in row 3
	    add(createViewButton("icons/arrows/view_frontleft.png" ,"View from left front (NUM1)",
	    		createViewAction(9)));        
	    add(createViewButton("icons/arrows/view_front.png" ,"View from the front (NUM2)",
	    		createViewAction(0)));        
	    add(createViewButton("icons/arrows/view_frontright.png" ,"View from right front (NUM3)",
	    		createViewAction(10)));        
	    add(createViewButton("icons/arrows/zoom_out.png" ,"Zoom out (NUM-)",
	    		createViewAction(8)));
	}

	/**
	 * Lets the numeric keypad keys of the tooltips trigger their buttons while the component has
	 * the keyboard focus.
	 */
	public void addKeypadKeys(Component component)
	{
		// in the order the buttons are added
		final int[] keys = { KeyEvent.VK_NUMPAD7, KeyEvent.VK_NUMPAD8, KeyEvent.VK_NUMPAD9, KeyEvent.VK_NUMPAD0,
				KeyEvent.VK_NUMPAD4, KeyEvent.VK_NUMPAD5, KeyEvent.VK_NUMPAD6, KeyEvent.VK_ADD,
				KeyEvent.VK_NUMPAD1, KeyEvent.VK_NUMPAD2, KeyEvent.VK_NUMPAD3, KeyEvent.VK_SUBTRACT };
		component.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Key i clicks child i, so VK_ADD, at position 7, clicks the zoom-in button.
				// doClick(0) fires the action without holding the button in its pressed look.
				for (int i = 0; i < keys.length; i++)
					if (e.getKeyCode() == keys[i])
						((JButton) getComponent(i)).doClick(0);
			}
		});
	}

	/**
	 * Creates an action that sets a standard view, resets the view or zooms,
	 * depending on the given view index.
	 */
	private Action createViewAction(final int viewIndex)
	{
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
			public final void actionPerformed(ActionEvent e) {
		        // The indices do not follow the button order. Each index maps to one fixed
		        // controller call, and an index without a case does nothing.
		        switch (viewIndex) {
		        case 11:
		          Kernel.getViewController().setView(ViewController.StandardView.X_POS_Y_NEG_VIEW, null);
		          return;
		        case 1:
		          Kernel.getViewController().setView(ViewController.StandardView.Y_NEG_VIEW, null);
		          return;
		        case 12:
		          Kernel.getViewController().setView(ViewController.StandardView.X_NEG_Y_NEG_VIEW, null);
		          return;
		        case 4:
		          Kernel.getViewController().setView(ViewController.StandardView.Z_NEG_VIEW, null);
		          return;
		        case 2:
		          Kernel.getViewController().setView(ViewController.StandardView.X_POS_VIEW, null);
		          return;
		        case 6:
		          Kernel.getViewController().resetView(null);
		          return;
		        case 3:
		          Kernel.getViewController().setView(ViewController.StandardView.X_NEG_VIEW, null);
		          return;
		        case 7:
		        	// Zooming is a forward flight of 10f, and case 8 passes -10f to move back by
		        	// the same amount.
		        	Kernel.getViewController().flyForward(10f, null);
		        	return;
		        case 9:
		          Kernel.getViewController().setView(ViewController.StandardView.X_POS_Y_POS_VIEW, null);
		          return;
		        case 0:
			      Kernel.getViewController().setView(ViewController.StandardView.Y_POS_VIEW, null);
			      return;
		        case 10:
		          Kernel.getViewController().setView(ViewController.StandardView.X_NEG_Y_POS_VIEW, null);
		          return;
		        case 8:
		        	Kernel.getViewController().flyForward(-10f, null);
		          return;
		        }
		    }
		};
	}

	private static JButton createViewButton(String iconFile, String tooltip, Action action)
	{

	    ClassLoader cl = Thread.currentThread().getContextClassLoader();
	    // The icon path is resolved against the context class loader's resources, so it is
	    // relative to the classpath root.
	    URL url = cl.getResource(iconFile);
	    ImageIcon imageIcon = new ImageIcon(url);
	    // Each icon is scaled smoothly to 12 by 12 pixels so that four buttons fit across the
	    // toolbar's 64-pixel maximum width.
	    JButton b=new JButton(new ImageIcon(imageIcon.getImage().
	    		getScaledInstance(12, 12, Image.SCALE_SMOOTH)));
	    b.setToolTipText(tooltip);
	    b.setFont(new Font("sansserif", Font.PLAIN, 9));
	    if (action != null) {
	    	b.addActionListener(action);
	    }
	    b.setBorderPainted(false);
	    b.setOpaque(false);
	    // Because the button is not focusable, clicking it does not take keyboard focus from the
	    // component that has it, such as a component passed to addKeypadKeys.
	    b.setFocusable(false);
	    Insets margin= new Insets(0,0,0,0);
	    b.setMargin(margin);
	    return b;
	}
}
