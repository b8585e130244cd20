/*
 * Builds a Swing panel that reports the running JVM's system properties, the Java 3D properties
 * and live memory figures. The constructor lays these out once as three titled GridBag sections
 * stacked in a west column, beside an east column that starts empty. Within a section, every cell
 * reuses one constraints object, and invisible zero-height labels in row 0 fix the column widths.
 * The Details button toggles a sorted table of Canvas3D properties into the east column, and
 * whether that column is empty serves as the toggle state. Background threads started during
 * construction keep most memory figures live, while the maximum heap is computed once and the Run
 * GC button hands off to the application controller.
 */
package com.welvorix.gui.core.views.sysinfoview;

import com.welvorix.gui.core.controller.MacOSPref;
import com.welvorix.gui.core.kernel.Kernel;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.VirtualUniverse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * <pre>
 * SysInfoViewPanel is a basic panel which displays the detailed system information of the machine on which the application is running.
 * </pre>
 */
public class SysInfoViewPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Left column, holding the system, Java 3D and memory sections at NORTH, CENTER and SOUTH of
	 * its own gapped BorderLayout.
	 */
	private JPanel westPanel;
	/**
	 * East column, empty until the Details button fills it. The button's listener treats a
	 * non-zero component count as "details shown", so anything else added here would flip that
	 * toggle.
	 */
	JPanel rightPanel;
	/**
	 * After construction this refers to the west panel's gapped layout, not the one installed on
	 * this panel, because the constructor reassigns it.
	 */
	private BorderLayout mainLayout;

	/**
	 * Builds the system, Java 3D and memory panels.
	 * 
	 * @param dynamicRefresh
	 *            currently ignored; memory values are always refreshed every 500 ms
	 */
	public SysInfoViewPanel(final boolean dynamicRefresh)
	{
		// This first layout stays installed on the panel itself. The field is overwritten a few
		// lines down, so later changes made through mainLayout reach the west panel instead.
		mainLayout = new BorderLayout();
		setLayout(mainLayout);
		setBackground(null);

		// A separate instance is needed here, because a BorderLayout keeps one component per
		// region, so sharing it between two containers would mix their slots.
		mainLayout = new BorderLayout();
		mainLayout.setVgap(10);
		mainLayout.setHgap(10);

		westPanel = new JPanel();
		westPanel.setLayout(mainLayout);
		westPanel.setBackground(null);
		// The right inset is 0. Spacing toward the east column comes from that panel's own border,
		// which the Details toggle changes.
		westPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));

		// system panel

		final JPanel systemPanel = new JPanel();
		final GridBagLayout systemLayout = new GridBagLayout();
		// One constraints object is reused for every cell of this section. Each add copies its
		// current values into the layout, so later edits don't move components already placed, but
		// any field not reset carries over to the next add.
		final GridBagConstraints systemGc = new GridBagConstraints();
		systemPanel.setLayout(systemLayout);
		ImageIcon systemIcon = loadScaledIcon("icons/info2.png");
		JLabel l = new JLabel(systemIcon);
		l.setText("JAVA VM SYSTEM ");
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		l.setOpaque(true);
		// The titled border receives both the header label and the panel it decorates, and the
		// header carries a 20 px icon plus bold text.
		systemPanel.setBorder(new ComponentTitledBorder(l, systemPanel,
				BorderFactory.createEtchedBorder()));

		/*
		 * invisible label used to set the column minimum width
		 */
		final JLabel sl1 = new JLabel("");
		// The empty labels in row 0 have fixed preferred widths of 135 px here and 262 px next,
		// which set the minimum widths of the two columns. Their zero height plus ipady 5 and 2+2
		// insets keeps the spacer row about 9 px tall.
		sl1.setMinimumSize(new Dimension(135, 0));
		sl1.setPreferredSize(new Dimension(135, 0));
		systemGc.gridx = 0;
		systemGc.gridy = 0;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 2, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(sl1, systemGc);

		/*
		 * invisible label used to set the column minimum width
		 */
		final JLabel sl2 = new JLabel("");
		sl2.setMinimumSize(new Dimension(262, 0));
		sl2.setPreferredSize(new Dimension(262, 0));
		systemGc.gridx = 1;
		systemGc.gridy = 0;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 2, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(sl2, systemGc);

		// OS name
		final JLabel cvlabelOsName = new JLabel("OS Name:");
		systemGc.ipady = 5;
		systemGc.gridx = 0;
		systemGc.gridy = 1;
		systemGc.anchor = GridBagConstraints.WEST;
		// A left inset of 12 indents each caption from the border, while the values in column 1
		// use 2.
		systemGc.insets = new Insets(2, 12, 2, 2);
		systemPanel.add(cvlabelOsName, systemGc);
		// System properties are read once here, so none of these value labels change after
		// construction.
		final JLabel cvlabelAvailableOsName = new JLabel(System.getProperty("os.name"));
		cvlabelAvailableOsName.setFont(new Font(cvlabelAvailableOsName.getFont().getFontName(), Font.BOLD,
				cvlabelAvailableOsName.getFont().getSize()));
		systemGc.gridx = 1;
		systemGc.gridy = 1;
		// gridwidth is not reset before the next caption, so later column-0 captions are also
		// added with this span until it is changed again.
		systemGc.gridwidth = 4;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 2, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelAvailableOsName, systemGc);

		// JAVA vendor
		final JLabel cvlabelJVendor = new JLabel("Java Vendor:");
		systemGc.gridx = 0;
		systemGc.gridy = 2;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 12, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelJVendor, systemGc);
		final JLabel cvlabelAvailableJVendor = new JLabel(System.getProperty("java.vendor"));
		cvlabelAvailableJVendor.setFont(new Font(cvlabelAvailableJVendor.getFont().getFontName(), Font.BOLD, cvlabelAvailableJVendor
				.getFont().getSize()));
		systemGc.gridx = 1;
		systemGc.gridy = 2;
		systemGc.gridwidth = 4;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 2, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelAvailableJVendor, systemGc);

		// JAVA Specification Vendor
		final JLabel cvlabelJSpecVendor = new JLabel("Specif. Vendor:");
		systemGc.gridx = 0;
		systemGc.gridy = 3;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 12, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelJSpecVendor, systemGc);
		final JLabel cvlabelAvailableJSpecVendor = new JLabel(System.getProperty("java.specification.vendor"));
		cvlabelAvailableJSpecVendor.setFont(new Font(cvlabelAvailableJSpecVendor.getFont().getFontName(), Font.BOLD,
				cvlabelAvailableJSpecVendor.getFont().getSize()));
		systemGc.gridx = 1;
		systemGc.gridy = 3;
		systemGc.gridwidth = 4;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 2, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelAvailableJSpecVendor, systemGc);

		// Java version
		final JLabel cvlabelJVersion = new JLabel("Java Version:");
		systemGc.gridx = 0;
		systemGc.gridy = 4;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 12, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelJVersion, systemGc);
		final JLabel cvlabelAvailableJVersion = new JLabel(System.getProperty("java.version"));
		cvlabelAvailableJVersion.setFont(new Font(cvlabelAvailableJVersion.getFont().getFontName(), Font.BOLD, cvlabelAvailableJVersion
				.getFont().getSize()));
		systemGc.gridx = 1;
		systemGc.gridy = 4;
		systemGc.gridwidth = 4;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 2, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelAvailableJVersion, systemGc);

		// Java VM name
		final JLabel cvlabelJVMName = new JLabel("Java VM Name:");
		systemGc.gridx = 0;
		systemGc.gridy = 5;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 12, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelJVMName, systemGc);
		final JLabel cvlabelAvailableJVMName = new JLabel(System.getProperty("java.vm.name"));
		cvlabelAvailableJVMName.setFont(new Font(cvlabelAvailableJVMName.getFont().getFontName(), Font.BOLD, cvlabelAvailableJVMName
				.getFont().getSize()));
		systemGc.gridx = 1;
		systemGc.gridy = 5;
		// This row uses a span of 5 instead of 4, and the next caption in column 0 inherits that 5
		// before the value resets it to 4.
		systemGc.gridwidth = 5;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 2, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelAvailableJVMName, systemGc);

		// Java VM version
		final JLabel cvlabelJVMVersion = new JLabel("Java VM Version:");
		systemGc.gridx = 0;
		systemGc.gridy = 6;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 12, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelJVMVersion, systemGc);
		final JLabel cvlabelAvailableJVMVersion = new JLabel(System.getProperty("java.vm.version"));
		cvlabelAvailableJVMVersion.setFont(new Font(cvlabelAvailableJVMVersion.getFont().getFontName(), Font.BOLD,
				cvlabelAvailableJVMVersion.getFont().getSize()));
		systemGc.gridx = 1;
		systemGc.gridy = 6;
		systemGc.gridwidth = 4;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 2, 2, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelAvailableJVMVersion, systemGc);

		// Number of CPUs
		final JLabel cvlabelCpu = new JLabel("CPU's:");
		systemGc.gridx = 0;
		systemGc.gridy = 7;
		systemGc.anchor = GridBagConstraints.WEST;
		// A bottom inset of 12 on the last row, and on its value below, leaves space above the
		// section's bottom border.
		systemGc.insets = new Insets(2, 12, 12, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelCpu, systemGc);
		// The processor count is read once, so a value of 8 shows as "8 processor(s)".
		final JLabel cvlabelAvailableCpu = new JLabel(Runtime.getRuntime().availableProcessors() + " processor(s)");
		cvlabelAvailableCpu.setFont(new Font(cvlabelAvailableCpu.getFont().getFontName(), Font.BOLD, cvlabelAvailableCpu.getFont()
				.getSize()));
		systemGc.gridx = 1;
		systemGc.gridy = 7;
		systemGc.gridwidth = 4;
		systemGc.anchor = GridBagConstraints.WEST;
		systemGc.insets = new Insets(2, 2, 12, 2);
		systemGc.ipady = 5;
		systemPanel.add(cvlabelAvailableCpu, systemGc);

		westPanel.add(systemPanel, BorderLayout.NORTH);

		// java3d panel
		final Map j3DProperties = VirtualUniverse.getProperties();
		final JPanel j3dPanel = new JPanel();
		final GridBagLayout j3dLayout = new GridBagLayout();
		final GridBagConstraints j3dGc = new GridBagConstraints();
		j3dPanel.setLayout(j3dLayout);

		ImageIcon j3dIcon = loadScaledIcon("icons/info2.png");
		l = new JLabel(j3dIcon);
		l.setText("JAVA 3D SYSTEM INFO");
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		l.setOpaque(true);
		j3dPanel.setBorder(new ComponentTitledBorder(l, j3dPanel, BorderFactory.createEtchedBorder()));

		/*
		 * invisible label used to set the column minimum width
		 */
		final JLabel jl1 = new JLabel("");
		// This section has three columns: 135 px for captions, then 131 + 131 for the values and
		// for the Details button that sits in column 2.
		jl1.setMinimumSize(new Dimension(135, 0));
		jl1.setPreferredSize(new Dimension(135, 0));
		j3dGc.gridx = 0;
		j3dGc.gridy = 0;
		j3dGc.anchor = GridBagConstraints.WEST;
		j3dGc.insets = new Insets(2, 2, 2, 2);
		j3dGc.ipady = 5;
		j3dPanel.add(jl1, j3dGc);

		/*
		 * invisible label used to set the column minimum width
		 */
		final JLabel jl2 = new JLabel("");
		jl2.setMinimumSize(new Dimension(131, 0));
		jl2.setPreferredSize(new Dimension(131, 0));
		j3dGc.gridx = 1;
		j3dGc.gridy = 0;
		j3dGc.anchor = GridBagConstraints.WEST;
		j3dGc.insets = new Insets(2, 2, 2, 2);
		j3dGc.ipady = 5;
		j3dPanel.add(jl2, j3dGc);

		/*
		 * invisible label used to set the column minimum width
		 */
		final JLabel jl3 = new JLabel("");
		jl3.setMinimumSize(new Dimension(131, 0));
		jl3.setPreferredSize(new Dimension(131, 0));
		j3dGc.gridx = 2;
		j3dGc.gridy = 0;
		j3dGc.anchor = GridBagConstraints.WEST;
		j3dGc.insets = new Insets(2, 2, 2, 2);
		j3dGc.ipady = 5;
		j3dPanel.add(jl3, j3dGc);

		// Java 3D Vendor
		final JLabel j3dlabelJavaVendor = new JLabel("Java 3D Vendor:");
		j3dGc.ipady = 5;
		j3dGc.gridx = 0;
		j3dGc.gridy = 1;
		j3dGc.anchor = GridBagConstraints.WEST;
		j3dGc.insets = new Insets(2, 12, 2, 2);
		j3dPanel.add(j3dlabelJavaVendor, j3dGc);
		// Concatenation turns a missing key into the text "null", which is why the check below
		// also tests the map entry directly.
		final JLabel j3dlabelAvailableJavaVendor = new JLabel("" + j3DProperties.get("j3d.vendor"));
		// An empty or missing value gets "---". The other Java 3D rows have no such check and
		// show either "null" or a blank.
		if (j3dlabelAvailableJavaVendor.getText().length() <= 0 || j3DProperties.get("j3d.vendor") == null) j3dlabelAvailableJavaVendor.setText("---");
		j3dlabelAvailableJavaVendor.setFont(new Font(j3dlabelAvailableJavaVendor.getFont().getFontName(), Font.BOLD,
				j3dlabelAvailableJavaVendor.getFont().getSize()));
		j3dGc.gridx = 1;
		j3dGc.gridy = 1;
		j3dGc.gridwidth = 4;
		j3dGc.anchor = GridBagConstraints.WEST;
		j3dGc.insets = new Insets(2, 2, 2, 2);
		j3dGc.ipady = 5;
		j3dPanel.add(j3dlabelAvailableJavaVendor, j3dGc);

		// Java 3D Specification Version
		final JLabel j3dlabelJavaSpecVersion = new JLabel("Specif. Version:");
		j3dGc.gridx = 0;
		j3dGc.gridy = 2;
		j3dGc.anchor = GridBagConstraints.WEST;
		j3dGc.insets = new Insets(2, 12, 2, 2);
		j3dGc.ipady = 5;
		j3dPanel.add(j3dlabelJavaSpecVersion, j3dGc);
		final JLabel j3dlabelAvailableJavaSpecVersion = new JLabel("" + j3DProperties.get("j3d.specification.version"));
		j3dlabelAvailableJavaSpecVersion.setFont(new Font(j3dlabelAvailableJavaSpecVersion.getFont().getFontName(), Font.BOLD,
				j3dlabelAvailableJavaSpecVersion.getFont().getSize()));
		j3dGc.gridx = 1;
		j3dGc.gridy = 2;
		j3dGc.gridwidth = 4;
		j3dGc.anchor = GridBagConstraints.WEST;
		j3dGc.insets = new Insets(2, 2, 2, 2);
		j3dGc.ipady = 5;
		j3dPanel.add(j3dlabelAvailableJavaSpecVersion, j3dGc);

		// Java 3D Version
		final JLabel j3dlabelJavaVersion = new JLabel("Java 3D Version:");
		j3dGc.gridx = 0;
		j3dGc.gridy = 3;
		j3dGc.anchor = GridBagConstraints.WEST;
		j3dGc.insets = new Insets(2, 12, 2, 2);
		j3dGc.ipady = 5;
		j3dPanel.add(j3dlabelJavaVersion, j3dGc);
		final JLabel j3dlabelAvailableJavaVersion = new JLabel("" + j3DProperties.get("j3d.version"));
		j3dlabelAvailableJavaVersion.setFont(new Font(j3dlabelAvailableJavaVersion.getFont().getFontName(), Font.BOLD,
				j3dlabelAvailableJavaVersion.getFont().getSize()));
		j3dGc.gridx = 1;
		j3dGc.gridy = 3;
		j3dGc.gridwidth = 4;
		j3dGc.anchor = GridBagConstraints.WEST;
		j3dGc.insets = new Insets(2, 2, 2, 2);
		j3dGc.ipady = 5;
		j3dPanel.add(j3dlabelAvailableJavaVersion, j3dGc);

		// Java 3D Pipeline
		final JLabel j3dlabelPipeline = new JLabel("Java 3D Pipeline:");
		j3dGc.gridx = 0;
		j3dGc.gridy = 4;
		j3dGc.anchor = GridBagConstraints.WEST;
		j3dGc.insets = new Insets(2, 12, 2, 2);
		j3dGc.ipady = 5;
		j3dPanel.add(j3dlabelPipeline, j3dGc);
		final JLabel j3dlabelAvailablePipeline = new JLabel("" + j3DProperties.get("j3d.pipeline"));
		j3dlabelAvailablePipeline.setFont(new Font(j3dlabelAvailablePipeline.getFont().getFontName(), Font.BOLD, j3dlabelAvailablePipeline
				.getFont().getSize()));
		j3dGc.gridx = 1;
		j3dGc.gridy = 4;
		j3dGc.gridwidth = 4;
		j3dGc.anchor = GridBagConstraints.WEST;
		j3dGc.insets = new Insets(2, 2, 2, 2);
		j3dGc.ipady = 5;
		j3dPanel.add(j3dlabelAvailablePipeline, j3dGc);

		// Java 3D Renderer
		final JLabel j3dlabelRenderer = new JLabel("Java 3D Rend.:");
		j3dGc.gridx = 0;
		j3dGc.gridy = 5;
		j3dGc.anchor = GridBagConstraints.WEST;
		// A bottom inset of 12 on the renderer row gives this section the same bottom spacing as
		// the system section.
		j3dGc.insets = new Insets(2, 12, 12, 2);
		j3dGc.ipady = 5;
		j3dPanel.add(j3dlabelRenderer, j3dGc);
		final JLabel j3dlabelAvailableRenderer = new JLabel("" + j3DProperties.get("j3d.renderer"));
		j3dlabelAvailableRenderer.setFont(new Font(j3dlabelAvailableRenderer.getFont().getFontName(), Font.BOLD, j3dlabelAvailableRenderer
				.getFont().getSize()));
		j3dGc.gridx = 1;
		j3dGc.gridy = 5;
		j3dGc.gridwidth = 4;
		j3dGc.anchor = GridBagConstraints.WEST;
		j3dGc.insets = new Insets(2, 2, 12, 2);
		j3dGc.ipady = 5;
		j3dPanel.add(j3dlabelAvailableRenderer, j3dGc);

		// j3d availableParameters/ details button iniatialisation
		final JButton showAvailableParameters;
		showAvailableParameters = new JButton("Details >");
		// The icon is loaded inline instead of through loadScaledIcon because it is scaled to 14
		// px, not 20.
		URL path = Thread.currentThread().getContextClassLoader().getResource("icons/info.png");
		ImageIcon icon1 = new ImageIcon(path);
		icon1 = new ImageIcon(icon1.getImage().getScaledInstance(14, 14, Image.SCALE_SMOOTH));
		showAvailableParameters.setIcon(icon1);
		showAvailableParameters.setToolTipText("Show Java3D Detailed Info");

		// Some look-and-feels, notably Aqua on macOS, read this client property to draw a smaller
		// button; others ignore it.
		showAvailableParameters.putClientProperty("JComponent.sizeVariant", "mini");
		j3dGc.gridx = 2;
		j3dGc.gridy = 4;
		// The button spans the pipeline and renderer rows (4 and 5) in column 2 and anchors to
		// their bottom-right corner. gridwidth is still 4, left over from the renderer value.
		j3dGc.gridheight = 2;
		j3dGc.anchor = GridBagConstraints.SOUTHEAST;
		j3dGc.insets = new Insets(2, 2, 12, 12);
		j3dGc.ipady = 5;
		showAvailableParameters.addActionListener(new ActionListener() {

			@Override
			public final void actionPerformed(final ActionEvent e) {
				// A non-empty east panel means the table is showing, so this branch hides it,
				// restores the button text and returns without querying Java 3D.
				if (rightPanel.getComponentCount() > 0)
				{
					showAvailableParameters.setText("Details >");
					// The border is cleared here instead of being restored to the constructor's
					// 10/0/10/10 empty border.
					rightPanel.setBorder(null);
					rightPanel.removeAll();
					// After removeAll, validate() makes the layout drop the removed table.
					rightPanel.validate();
					return;
				}
				showAvailableParameters.setText("< Hide Details");

				// A default template lets the screen device pick its best 3D-capable
				// configuration. Each show builds a new Canvas3D only to read its renderer
				// properties.
				final GraphicsConfigTemplate3D template = new GraphicsConfigTemplate3D();
				final GraphicsConfiguration graphicsConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment()
						.getDefaultScreenDevice().getBestConfiguration(template);
				final Canvas3D cv = new Canvas3D(graphicsConfiguration);

				final Map cvAvailableParameters = cv.queryProperties();
				// The array is sized from the map before iterating and holds one row per property,
				// with a name column and a value column.
				final Object[][] data = new Object[cvAvailableParameters.size()][2];

				int index = 0;
				// Copying the keys into a TreeMap sorts them, so keys "b" and "a" fill row 0 with
				// "a" and row 1 with "b". The values are still read from the original map.
				for (final Iterator iter = (new TreeMap(cvAvailableParameters)).keySet().iterator(); iter.hasNext();)
				{

					final Object key = iter.next();
					data[index][0] = key;
					data[index][1] = cvAvailableParameters.get(key);

					index++;
				}
				final DefaultTableModel tableModel;
				// DefaultTableModel copies the array into its own storage and allows cell edits by
				// default. Such edits change only this table, not the queried properties.
				tableModel = new DefaultTableModel(data, new String[] { "PROPERTY NAME",
						"VALUE" });
				final JTable parameterTable;
				parameterTable = new JTable(tableModel);
				final JScrollPane tableScrollPane;
				tableScrollPane = new JScrollPane(parameterTable);
				// The 5×5 intercell spacing pads every cell horizontally and vertically.
				parameterTable.setIntercellSpacing(new Dimension(5, 5));

				final JPanel parametersTablePanel = new JPanel();

				// These are new locals with the same names as the constructor's icon1 and l. The
				// constructor's variables are reassigned, so the listener could not use them.
				final ImageIcon icon1 = loadScaledIcon("icons/info2.png");
				final JLabel l = new JLabel(icon1);
				l.setText("JAVA 3D Properties");
				l.setFont(l.getFont().deriveFont(Font.BOLD));
				l.setOpaque(true);
				// The compound border puts the titled etched frame on the outside and 10/12/10/10
				// of empty padding inside, around the table.
				parametersTablePanel.setBorder(BorderFactory.createCompoundBorder(new ComponentTitledBorder(l,
						parametersTablePanel, BorderFactory.createEtchedBorder()), BorderFactory.createEmptyBorder(10, 12, 10,
						10)));
				parametersTablePanel.setLayout(new BorderLayout());
				// Placing the scroll pane at WEST lets it keep its preferred width instead of
				// stretching across the panel.
				parametersTablePanel.add(tableScrollPane, BorderLayout.WEST);

				// The border is set before the table is added, so the first layout pass already
				// includes the 20 px left gap from the west column.
				rightPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 10));
				rightPanel.add(parametersTablePanel, BorderLayout.CENTER);
				rightPanel.validate();

			}
		});
		showAvailableParameters.setEnabled(true);
		j3dPanel.add(showAvailableParameters, j3dGc);

		// CENTER gives the Java 3D section whatever height remains between the system and memory
		// sections.
		westPanel.add(j3dPanel, BorderLayout.CENTER);

		// java VM memory
		final JPanel memoryPanel = new JPanel();

		final GridBagLayout memoryLayout = new GridBagLayout();
		final GridBagConstraints memoryGc = new GridBagConstraints();
		memoryPanel.setLayout(memoryLayout);
		{
			// The memory header icon is also 20 px but comes from a different file. It is loaded
			// inline, reusing the path and icon1 variables from earlier.
			path = Thread.currentThread().getContextClassLoader().getResource("icons/sysinfo.png");
			icon1 = new ImageIcon(path);
			icon1 = new ImageIcon(icon1.getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH));
			l = new JLabel(icon1);
			l.setText("JAVA VM MEMORY ");
			l.setOpaque(true);
			l.setFont(l.getFont().deriveFont(Font.BOLD));
			memoryPanel.setBorder(new ComponentTitledBorder(l, memoryPanel,
					BorderFactory.createEtchedBorder()));

			/*
			 * invisible label used to set the column minimum width
			 */
			final JLabel cl1 = new JLabel("");
			// Five columns: a 135 px caption column, then two label/value pairs of 50 + 75 px. Row
			// 1 holds total and max, and row 2 holds used and free.
			cl1.setMinimumSize(new Dimension(135, 0));
			cl1.setPreferredSize(new Dimension(135, 0));
			memoryGc.gridx = 0;
			memoryGc.gridy = 0;
			memoryGc.anchor = GridBagConstraints.WEST;
			memoryGc.insets = new Insets(2, 2, 2, 2);
			memoryGc.ipady = 0;
			memoryPanel.add(cl1, memoryGc);

			/*
			 * invisible label used to set the column minimum width
			 */
			final JLabel cl2 = new JLabel("");
			cl2.setMinimumSize(new Dimension(50, 0));
			cl2.setPreferredSize(new Dimension(50, 0));
			memoryGc.gridx = 1;
			memoryGc.gridy = 0;
			memoryGc.anchor = GridBagConstraints.WEST;
			memoryGc.insets = new Insets(2, 2, 2, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(cl2, memoryGc);

			/*
			 * invisible label used to set the column minimum width
			 */
			final JLabel cl3 = new JLabel("");
			cl3.setMinimumSize(new Dimension(75, 0));
			cl3.setPreferredSize(new Dimension(75, 0));
			memoryGc.gridx = 2;
			memoryGc.gridy = 0;
			memoryGc.anchor = GridBagConstraints.WEST;
			memoryGc.insets = new Insets(2, 2, 2, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(cl3, memoryGc);
			JLabel label = null;

			/*
			 * invisible label used to set the column minimum width
			 */
			final JLabel cl4 = new JLabel("");
			cl4.setMinimumSize(new Dimension(50, 0));
			cl4.setPreferredSize(new Dimension(50, 0));
			memoryGc.gridx = 3;
			memoryGc.gridy = 0;
			memoryGc.anchor = GridBagConstraints.WEST;
			memoryGc.insets = new Insets(2, 2, 2, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(cl4, memoryGc);

			/*
			 * invisible label used to set the column minimum width
			 */
			final JLabel cl5 = new JLabel("");
			cl5.setMinimumSize(new Dimension(75, 0));
			cl5.setPreferredSize(new Dimension(75, 0));
			memoryGc.gridx = 4;
			memoryGc.gridy = 0;
			memoryGc.anchor = GridBagConstraints.WEST;
			memoryGc.insets = new Insets(2, 2, 2, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(cl5, memoryGc);
			JLabel memorySizeLabel = null;

			label = new JLabel("VM:");
			memoryGc.gridx = 0;
			memoryGc.gridy = 1;
			memoryGc.gridwidth = 1;
			memoryGc.anchor = GridBagConstraints.WEST;
			memoryGc.insets = new Insets(2, 14, 2, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(label, memoryGc);

			label = new JLabel("total:");
			memoryGc.gridx = 1;
			memoryGc.gridy = 1;
			memoryGc.gridwidth = 1;
			memoryGc.anchor = GridBagConstraints.WEST;
			memoryGc.insets = new Insets(2, 2, 2, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(label, memoryGc);
			// Type 3 with a 500 ms period starts a dedicated refresh thread for the "total"
			// figure, and the label starts with empty text.
			memorySizeLabel = createMemoryLabel("", Color.BLUE, 3, 500);
			memorySizeLabel.setFont(new Font(memorySizeLabel.getFont().getFontName(), Font.BOLD, memorySizeLabel.getFont().getSize()));
			memoryGc.gridx = 2;
			memoryGc.gridy = 1;
			memoryGc.gridwidth = 1;
			memoryGc.anchor = GridBagConstraints.EAST;
			memoryGc.insets = new Insets(2, 2, 2, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(memorySizeLabel, memoryGc);

			label = new JLabel("max:");
			memoryGc.gridx = 3;
			memoryGc.gridy = 1;
			memoryGc.gridwidth = 1;
			memoryGc.anchor = GridBagConstraints.WEST;
			memoryGc.insets = new Insets(2, 20, 2, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(label, memoryGc);
			// Type 4 takes the one-shot branch in createMemoryLabel, so the "max" figure is fixed
			// at construction time.
			memorySizeLabel = createMemoryLabel("", Color.BLACK, 4, 500);
			memorySizeLabel.setFont(new Font(memorySizeLabel.getFont().getFontName(), Font.BOLD, memorySizeLabel.getFont().getSize()));
			memoryGc.gridx = 4;
			memoryGc.gridy = 1;
			memoryGc.gridwidth = 1;
			memoryGc.anchor = GridBagConstraints.EAST;
			// A right inset of 12 on column 4 keeps the values in that column clear of the section
			// border.
			memoryGc.insets = new Insets(2, 2, 2, 12);
			memoryGc.ipady = 5;
			memoryPanel.add(memorySizeLabel, memoryGc);

			label = new JLabel("VM actual:");
			memoryGc.gridx = 0;
			memoryGc.gridy = 2;
			memoryGc.gridwidth = 1;
			memoryGc.anchor = GridBagConstraints.WEST;
			memoryGc.insets = new Insets(2, 14, 2, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(label, memoryGc);

			label = new JLabel("used:");
			memoryGc.gridx = 1;
			memoryGc.gridy = 2;
			memoryGc.gridwidth = 1;
			memoryGc.anchor = GridBagConstraints.WEST;
			memoryGc.insets = new Insets(2, 2, 2, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(label, memoryGc);
			// Type 2 drives the "used" figure, refreshed every 500 ms by its own thread.
			memorySizeLabel = createMemoryLabel("", Color.RED, 2, 500);
			memorySizeLabel.setFont(new Font(memorySizeLabel.getFont().getFontName(), Font.BOLD, memorySizeLabel.getFont().getSize()));
			memoryGc.gridx = 2;
			memoryGc.gridy = 2;
			memoryGc.gridwidth = 1;
			memoryGc.anchor = GridBagConstraints.EAST;
			memoryGc.insets = new Insets(2, 2, 2, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(memorySizeLabel, memoryGc);

			label = new JLabel("free:");
			memoryGc.gridx = 3;
			memoryGc.gridy = 2;
			memoryGc.gridwidth = 1;
			memoryGc.anchor = GridBagConstraints.WEST;
			memoryGc.insets = new Insets(2, 20, 2, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(label, memoryGc);
			// Type 1 drives the "free" figure, also with a 500 ms period and its own thread.
			memorySizeLabel = createMemoryLabel("", Color.GREEN, 1, 500);
			memorySizeLabel.setFont(new Font(memorySizeLabel.getFont().getFontName(), Font.BOLD, memorySizeLabel.getFont().getSize()));
			memoryGc.gridx = 4;
			memoryGc.gridy = 2;
			memoryGc.gridwidth = 1;
			memoryGc.anchor = GridBagConstraints.EAST;
			memoryGc.insets = new Insets(2, 2, 2, 12);
			memoryGc.ipady = 5;
			memoryPanel.add(memorySizeLabel, memoryGc);
		}

		/*
		 * Graphical Representation
		 */
		{
			final JProgressBar jpb = new JProgressBar();

			// The progress bar gets its own thread, started at once, with the same type and period
			// as the "used" label.
			final ProgThread memoryProgressThread = new ProgThread(jpb, 2, 500);
			memoryProgressThread.start();

			// For example, a preferred height of 20 px becomes 30 on macOS and 17 elsewhere, while
			// the width is fixed at 305.
			int preferredJPBarHeight = jpb.getPreferredSize().height; // the
			// preferred
			// height
			// of the
			// ProgressBar
			if (MacOSPref.isMacOS()) // some Operating Systems require adjusted
				// height
				preferredJPBarHeight += 10;
			else
				preferredJPBarHeight -= 3;
			jpb.setPreferredSize(new Dimension(305, preferredJPBarHeight));
			memoryGc.gridx = 0;
			memoryGc.gridy = 3;
			// The bar spans columns 0–3, leaving column 4 for the Run GC button on the same row.
			memoryGc.gridwidth = 4;
			memoryGc.anchor = GridBagConstraints.WEST;
			memoryGc.insets = new Insets(2, 12, 12, 2);
			memoryGc.ipady = 5;
			memoryPanel.add(jpb, memoryGc);

			final JButton gcRun = new JButton();
			gcRun.setText("Run GC");
			gcRun.setToolTipText("Run Garbage Collector");

			path = Thread.currentThread().getContextClassLoader().getResource("icons/clear.png");
			icon1 = new ImageIcon(path);
			icon1 = new ImageIcon(icon1.getImage().getScaledInstance(14, 14, Image.SCALE_SMOOTH));
			gcRun.setIcon(icon1);
			gcRun.putClientProperty("JComponent.sizeVariant", "mini");
			gcRun.addActionListener(new ActionListener() {

				@Override
				public final void actionPerformed(ActionEvent e) {
					// The click hands off to the application controller with argument 0, and the
					// panel does nothing else in response.
					Kernel.getApplicationController().runGarbageCollector(0);
				}
			});
			memoryGc.gridx = 4;
			memoryGc.gridy = 3;
			memoryGc.gridwidth = 1;
			memoryGc.anchor = GridBagConstraints.EAST;
			memoryGc.insets = new Insets(2, 2, 12, 12);
			memoryGc.ipady = 5;
			memoryPanel.add(gcRun, memoryGc);
		}

		westPanel.add(memoryPanel, BorderLayout.SOUTH);

		// The panel is created after the Details listener is registered, which works because the
		// listener reads this field when it runs, not when it is created.
		rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout());
		rightPanel.setBackground(null);
		// The initial border has a left inset of 0, so the west panel's spacing alone separates
		// the two columns until the Details toggle changes the border.
		rightPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));

		// Only the two columns are added to this panel, which keeps the first, gapless
		// BorderLayout.
		add(westPanel, BorderLayout.WEST);
		add(rightPanel, BorderLayout.EAST);
		this.validate();
	}

	/**
	 * Exposes the east column so callers can reach the panel that the Details button fills. Adding
	 * components to it changes what the next Details click does.
	 */
	public JPanel getRightJPanel()
	{
		return rightPanel;
	}

	/**
	 * Creates a memory label
	 * 
	 * @param memorySize
	 *            the initial text of this label
	 * @param c
	 *            the color of this label
	 * @param typeOfMemory
	 *            the type of memory
	 * @param refreshPeriod
	 *            the refresh period in ms
	 * @return a JLabel which contain the memory size
	 */
	private static JLabel createMemoryLabel(final String memorySize, final Color c, final int typeOfMemory, final int refreshPeriod)
	{
		final JLabel memoryLabel = new JLabel(memorySize);
		memoryLabel.setForeground(c);
		memoryLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		// type 4 is the maximum memory, which is shown once instead of being refreshed
		if (typeOfMemory != 4)
		{
			// Every type other than 4 gets its own thread, started immediately, so each such call
			// leaves a running thread behind after this method returns.
			final MemThread memRef = new MemThread(memoryLabel, typeOfMemory, refreshPeriod);
			memRef.start();
		} else
		{
			// Integer division truncates, so a maxMemory of 1,610,612,735 bytes shows as 1535 MB,
			// not 1536. If the JVM reports no limit, maxMemory returns Long.MAX_VALUE, which shows
			// as 8796093022207 MB.
			final long totalMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
			// The figure is appended to the initial text, which is empty at every call in this
			// class.
			memoryLabel.setText(memoryLabel.getText() + totalMemory + " MB");
		}
		return memoryLabel;
	}

	private static ImageIcon loadScaledIcon(String iconPath)
	{
		// The resource is resolved through the current thread's context class loader, relative to
		// the classpath root. The system, Java 3D and details headers all share this helper.
		URL path = Thread.currentThread().getContextClassLoader().getResource(iconPath);
		ImageIcon icon1 = new ImageIcon(path);
		// Smooth scaling to 20×20 keeps every header icon the same size whatever the source
		// image's dimensions.
		icon1 = new ImageIcon(icon1.getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH));
		return icon1;
	}

}
