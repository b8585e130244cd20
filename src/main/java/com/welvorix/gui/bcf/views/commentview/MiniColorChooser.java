/*
 * A palette of twelve colour cells, six columns by two rows, each 10 pixels square, that keeps one
 * selected cell and notifies its listeners with that cell's colour. A single left click selects a
 * cell. A double left click opens the standard colour dialog to replace that cell's colour. The
 * click handler divides by the same 10-pixel cell pitch that paintComponent draws with, so the two
 * must change together.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.gui.core.kernel.Kernel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MiniColorChooser extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * A HashSet ignores adding the same listener twice and notifies in no fixed order.
	 */
	private Collection<MiniColorChooserListener> listeners;
	private Color[][] colors;
	private int selectedRow=0;
	private int selectedColumn=0;
	
	public MiniColorChooser() {
		listeners=new HashSet<MiniColorChooserListener>();
		
		colors=new Color[2][6];
		colors[0][0]=Color.BLACK;
		colors[0][1]=Color.GRAY;
		colors[0][2]=Color.RED;
		colors[0][3]=Color.BLUE;
		colors[0][4]=Color.CYAN;
		colors[0][5]=Color.YELLOW;
		colors[1][0]=Color.WHITE;
		colors[1][1]=Color.LIGHT_GRAY;
		colors[1][2]=Color.GREEN;
		colors[1][3]=Color.PINK;
		colors[1][4]=Color.MAGENTA;
		colors[1][5]=Color.ORANGE;
		
		// Six columns by two rows gives 61 by 21 pixels: ten per cell plus one for the offset at
		// which drawing starts.
		Dimension d=new Dimension(1+colors[0].length*10, 1+colors.length*10);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
		
		// A null background makes Swing take the parent's background.
		setBackground(null);
		
		addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(MouseEvent evt) {
				if(SwingUtilities.isLeftMouseButton(evt) && evt.getClickCount()==1) {
					// For example, x=37 maps to column 3, while x=60, in the trailing pixel, maps
					// to column 6 and is rejected below.
					int column=evt.getPoint().x/10;
					int row=evt.getPoint().y/10;
					
					if(column>=0 && column<6) {
						if(row>=0 && row<2) {
							selectedRow=row;
							selectedColumn=column;
							repaint();
							
							// This fires even when the already selected cell is clicked again.
							fireColorChanged(getCurrentColor());
						}
					}
				}
				else if(SwingUtilities.isLeftMouseButton(evt) && evt.getClickCount()==2) {
					int column=evt.getPoint().x/10;
					int row=evt.getPoint().y/10;
					
					if(column>=0 && column<6) {
						if(row>=0 && row<2) {
							// showDialog returns null when the dialog is cancelled, and the cell
							// then keeps its colour.
							Color newColor=JColorChooser.showDialog(Kernel.getApplicationController().getMainFrame(), "Choose Color", colors[row][column]);
							if(newColor!=null) {
								colors[row][column]=newColor;
								repaint();
								fireColorChanged(getCurrentColor());
							}
						}
					}
				}
			} // mouseClicked()
		});
	}
	
	public void addListener(MiniColorChooserListener l) {
		listeners.add(l);
	}
	
	public void removeListener(MiniColorChooserListener l) {
		listeners.remove(l);
	}
	
	private void fireColorChanged(Color newColor) {
		for(MiniColorChooserListener l : listeners) l.colorChanged(newColor);
	}
	
	public Color getCurrentColor() {
		// The selection starts at row 0, column 0, which is black.
		return colors[selectedRow][selectedColumn];
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Graphics2D g2=(Graphics2D)g;
		
		for(int r=0; r<colors.length; r++) {
			for(int c=0; c<colors[r].length; c++) {
				// draw 3d border
				g2.setColor(Color.DARK_GRAY);
				// Dark top and left edges and light bottom and right edges give a sunken look; for
				// column 2 they span x 21 to 29, and the fill covers 22 to 28.
				g2.drawLine(1+c*10, 1+r*10, 1+c*10, 9+r*10);
				g2.drawLine(1+c*10, 1+r*10, 9+c*10, 1+r*10);
				g2.setColor(Color.LIGHT_GRAY);
				g2.drawLine(9+c*10, 2+r*10, 9+c*10, 9+r*10);
				g2.drawLine(2+c*10, 9+r*10, 9+c*10, 9+r*10);
				
				g2.setColor(colors[r][c]);
				g2.fillRect(2+c*10, 2+r*10, 7, 7);
			}
		}
		
		g2.setColor(new Color(255, 139, 23));
		g2.setStroke(new BasicStroke(2));
		// The 2-pixel stroke is centred on the rectangle's outline, so the orange frame covers the
		// cell's bevel lines.
		g2.drawRect(1+selectedColumn*10, 1+selectedRow*10, 9, 9);
	} // paintComponent()
	
}
