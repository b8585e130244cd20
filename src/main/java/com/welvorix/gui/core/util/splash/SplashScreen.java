package com.welvorix.gui.core.util.splash;

import com.welvorix.gui.core.controller.MacOSPref;
import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;
import com.sun.awt.AWTUtilities;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Loads an image and renders it in a window with no decorations.
 * The window stays visible until {@link #off()} is called, then it is hidden and disposed.
 */
public class SplashScreen {

  /**
   * The splash window. It is created in buildWindow and hidden and disposed by the "SplashThread"
   * once off() sets stopRequested.
   */
  private Frame frame;

  // Used to end splash screen (see off)
  private volatile boolean stopRequested = false;

  /**
   *  Loading Progress Bar that appears on the bottom of the Splash screen.
   */
  private JProgressBar progressBar = null;

  /**
   * Text label with loading status. For example: "Loading Modules...".
   */
  private JLabel infoLabel;
  /**
   * BackgroundPanel reads this through its owner when it paints. Constructors that take no colour
   * keep white.
   */
  private Color backgroundColor = Color.WHITE;

  
  /**
   * Create a new splash screen from the given ApplicationInfo.
   * The program date and version will be painted on the Splash Screen.
   */
  public SplashScreen(String imageFilename, int imageFormatFlag, boolean displayProgressBar, Color backgroundColor, final ApplicationInfo applicationInfo, final String frameIconName)
  {
	  // Set before buildWindow, which shows the frame, so the bottom panel never paints with the
	  // default colour.
	  this.backgroundColor = backgroundColor;
	  // call private build method
	  buildWindow(Thread.currentThread().getContextClassLoader().getResource(imageFilename), displayProgressBar, applicationInfo, frameIconName);
  }
  
  /**
   * Create new splash screen based on an image file contained in the classpath
   * Variant without frame icon
   */
  public SplashScreen(String imageFilename, int imageFormatFlag, boolean displayProgressBar, Color backgroundColor, final ApplicationInfo applicationInfo)
  {
    this(imageFilename, imageFormatFlag, displayProgressBar, backgroundColor, applicationInfo, null);
  }

  /**
   * Convenience constructor, loads the image from the classpath.
   */
  public SplashScreen( String imageFileName, int format)
  {
    // The image is resolved through the context class loader of the thread that builds the splash
    // screen.
    this( Thread.currentThread().getContextClassLoader().getResource (imageFileName), format);
  }

  /**
   * Constructor
   * Creates a new splash screen based on the given URL.
   * @param url The Uniform Resource Locator to the image that should be displayed by the splash screen.
   *        The image will occupy the whole space of the viewport excluding the progress bar.
   * @param format not used
   */  
  public SplashScreen (URL url, int format)  {

    // This path always shows the bottom panel, sets no frame icon and draws no date or version
    // text.
    buildWindow(url, true, null, null);

  }
  
  /**
   * Creates the graphic components of the Splash Screen
   * @param iconFilename Optional: If not null, uses the given image as frame icon.
   */
  private void buildWindow (URL url, boolean displayProgressBar, final ApplicationInfo applicationInfo, final String iconFilename) {

    frame = new Frame();

    // Removes window frame
    frame.setUndecorated (true);

    // Set frame icon
    if (iconFilename != null) {
      // The icon is resolved and set later on the event dispatch thread. On macOS no frame icon is
      // set at all.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public final void run() {
          URL iconURL = Thread.currentThread().getContextClassLoader().getResource (iconFilename);
          if (!MacOSPref.isMacOS()) {
        	  frame.setIconImage (new ImageIcon (iconURL).getImage());
          }
        }
      });
    }
    // Component that displays the splash image
    Component imageLabel;
    
    // Try to set the background of the frame to transparent
    try {
          // Checks if translucency may be set
          if (   AWTUtilities.isTranslucencySupported (AWTUtilities.Translucency.PERPIXEL_TRANSLUCENT)
              && AWTUtilities.isTranslucencyCapable (frame.getGraphicsConfiguration())) {
            // Set whole frame as transparent
        	AWTUtilities.setWindowOpaque( frame, false);
            }
          } catch (Throwable e) {
        	  // Translucency is optional. Any Throwable from the com.sun.awt API is printed and
        	  // the frame simply stays opaque.
        	  e.printStackTrace();
          }

      frame.setCursor (new Cursor (Cursor.WAIT_CURSOR));       

      // If the frame loses focus, bring it to the front
      frame.addWindowListener (new WindowAdapter() {
        @Override
        public final void windowDeactivated (WindowEvent ev)  {
          // Keeps the splash above other windows whenever it loses activation.
          frame.toFront();
        }
      });

      final ImageIcon icon = new ImageIcon (url);
      // A component that draws the image and, if available, the program date and version.
      imageLabel = (new JLabel (icon) {
      	private static final long serialVersionUID = 1L;
        @Override
		protected final void paintComponent(Graphics g) {
          super.paintComponent (g);
          if (applicationInfo != null) {
            // The text positions depend on the layout of the splash screen image
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            g2.setFont( new Font( "Arial", Font.BOLD, 10));
            g2.setColor ( Color.BLACK);
            // Baselines sit 33 and 18 px above the image's bottom edge, 15 px from the left. A 300
            // px high image puts the date at y=267 and the version at y=282.
            g2.drawString("Date: " + applicationInfo.getProgramDate(), 15, icon.getIconHeight()-33);
            g2.drawString("Version: " + applicationInfo.getProgramVersion(), 15, icon.getIconHeight()-18);
          }
        }
      });
      
      // A null background makes the label inherit the background of its container.
      imageLabel.setBackground( null);
      frame.add (imageLabel, BorderLayout.CENTER);      
    
    infoLabel = new JLabel ("");
    
    // Shows the bottom panel with a progress indicator and the info label
    if (displayProgressBar)  {  
    	 // Range 0..100 starting at 0, so setProgress takes a percentage.
    	 progressBar = new JProgressBar (0, 0, 100); 
         progressBar.setForeground (new Color (168, 192, 228));
         progressBar.setStringPainted (true);
         progressBar.setAlignmentX (Component.LEFT_ALIGNMENT);
         
      // The panel is as wide as the image and 26 px high. BackgroundPanel draws its rounded
      // outline inside that area.
      JPanel bottomPanel = new BackgroundPanel (icon.getIconWidth(), 26);
      bottomPanel.setPreferredSize (new Dimension (icon.getIconWidth(), 26));
      bottomPanel.setLayout (new GridBagLayout());
      
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      // 10 px gap to the right of the indicator in column 0, separating it from the info label in
      // column 1.
      c.insets = new Insets(0, 0, 0, 10);
      
      // Status Bar: MAC OS System "In-Progress" Bar
      if (MacOSPref.isMacOS()) {
    	// Only on macOS is the bar added to the panel, as an indeterminate circular spinner. Other
    	// systems show the animated gif instead.
    	progressBar.setIndeterminate (true);
        progressBar.putClientProperty ("JProgressBar.style", "circular");
        bottomPanel.add (progressBar, c);  
      } else {
    	// Status Bar: animated "Loading" image on other systems
          URL url2 = Thread.currentThread().getContextClassLoader().getResource ("icons/loading.gif");
          ImageIcon loadingIcon = new ImageIcon (url2);
          bottomPanel.add (new JLabel(loadingIcon),c );
      }

      c.gridx = 1;
      c.gridy = 0;
      bottomPanel.add (infoLabel, c);

      // Display progress bar
      frame.add (bottomPanel, BorderLayout.SOUTH);      
    } 
    
    // Layout
    frame.validate();
    // pack sizes the frame to the image plus the bottom panel before it is centred.
    frame.pack();
    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension labelSize = imageLabel.getPreferredSize();
    // Centred on the image label's size, not the frame's. A 1920x1080 screen with a 400x300 image
    // gives location (760, 390), with the 26 px bottom panel hanging below.
    frame.setLocation (screenSize.width/2 - labelSize.width/2 , screenSize.height/2 - labelSize.height/2);

    // Waits until off() is called, then hides and disposes the frame
    Runnable stopThread = new Runnable() {

      @Override
      public final void run()  {
        try {
          // Polls every 10 ms. stopRequested is volatile, so the write in off() is seen by this
          // thread.
          while (!stopRequested) { 
             Thread.sleep (10); }
          // Hiding and disposing run on the SplashThread, not on the event dispatch thread.
          frame.setVisible (false);
          frame.dispose();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    };   

    // Display frame and put it to front.
    frame.setVisible (true);
    frame.toFront();

    // Create Thread for "waiting" (see off()) and start it
    Thread myThread = new Thread (stopThread, "SplashThread");
    // The thread inherits its daemon status from the creating thread and keeps polling until off()
    // is called.
    myThread.start();
  }

  /** The progress Bar Panel **/
  final class BackgroundPanel extends JPanel
  {
  	private static final long serialVersionUID = 1L;
  	private int width;
  	private int height;
  	private SplashScreen owner;
  	
	BackgroundPanel (int w, int h) {
		super();
		owner = SplashScreen.this;
		// Height is fixed at 25 whatever h is. For a 400 px image, width becomes 399 and the
		// rectangle spans x 1..399 and y 1..25, so the 1.3 px stroke stays inside the 400x26
		// panel.
		width = w - 1;
		height = 25;
	}

	@Override
	public final void paintComponent (Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
	    g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor (owner.backgroundColor); 
        g2.fillRoundRect(1, 1, width-1, height-1, 10, 10);
        g2.setColor (Color.DARK_GRAY);
        g2.setStroke( new BasicStroke( 1.3f ) );
        g2.drawRoundRect(1, 1, width-1, height-1, 10, 10);
	}

  }
    
  /**
   * Turn off splash screen.
   * The waiting thread then hides and disposes the window.
   */
  public void off()  {
    // Only sets the flag. The window disappears when the SplashThread next checks it, within about
    // 10 ms.
    stopRequested = true;
  }

  /**
   * A String can be handed over to the infoLabel then.
   * This will appear next to the Loading Image in the User Interface.
   * @param newText the text to display
   */
  public void setInfo (String newText){
	    // validate re-lays out the frame so that longer text gets room next to the indicator.
	    infoLabel.setText (newText);
	    infoLabel.setSize (infoLabel.getPreferredSize());
	    frame.validate();
  }
    
    
  /**
   * Set new progress
   * @param percentage Newly set percentage
   */
  public void setProgress (int percentage) {

    // Values outside 0..100 are clamped by the bar's model. Without a progress bar nothing is shown.
    if (progressBar != null)
      progressBar.setValue (percentage);

  }

}
