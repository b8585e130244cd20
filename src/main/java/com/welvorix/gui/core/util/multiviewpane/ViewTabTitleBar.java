/*
 * Builds a tab's title strip for a multi-view pane from three parts, an expand/collapse icon
 * label, a title label and the tab's toolbar, and places them with its own layout manager. The
 * orientation field picks the axis: VERTICAL lays the parts out in a row, any other value stacks
 * them in a column, and applyOrientation passes the same value on to the title label and the
 * toolbar. setExpanded swaps the plus and minus icons and tells the toolbar that the tab will
 * expand or collapse.
 */
package com.welvorix.gui.core.util.multiviewpane;

import com.welvorix.gui.core.util.multiviewpane.MultiViewPane.MultiViewPaneOrientation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * The <code>ViewTabTitleBar</code> provides everything a tab needs to be shown
 * at a <code>MultiViewPane</code>, that is the expand/collapse icon, the
 * title/label and a <code>MultiViewToolbar</code>.
 * 
 * 
 */
public class ViewTabTitleBar extends JToolBar {

    private static final long         serialVersionUID = 1L;

    private ViewTabTitleLabel         titleLabel;

    private JLabel                    iconLabel;

    private MultiViewToolbar          toolbar;

    private boolean                   expanded;

    private MultiViewPaneOrientation orientation;

    private ImageIcon                 plusIcon;

    private ImageIcon                 minusIcon;

    /**
     * Pixels added after each of the three parts when sizes are summed along the layout axis, and
     * left between parts by layoutContainer.
     */
    private int                       gap              = 1;

    public ViewTabTitleBar(String title, MultiViewToolbar toolbar, boolean expanded, MultiViewPaneOrientation orientation) {
        super();

        this.toolbar = toolbar;
        this.orientation = orientation;
        this.expanded = expanded;

        // Keeps the bar from being dragged out of its tab as a floating tool bar.
        setFloatable(false);

        setLayout(new TitleBarLayout());
        // A null background makes the bar take its parent's background; the icon and title labels
        // do the same below.
        setBackground(null);

        // The image icons
        URL url = Thread.currentThread().getContextClassLoader().getResource("icons/multiviewpane/plus.png");
        plusIcon = new ImageIcon(url);
        url = Thread.currentThread().getContextClassLoader().getResource("icons/multiviewpane/minus.png");
        minusIcon = new ImageIcon(url);

        // The icon to expand/collapse the viewpanner tab
        iconLabel = new JLabel();
        iconLabel.setBackground(null);
        // Runs after iconLabel exists and the toolbar field is set, because it sets the icon and
        // calls the toolbar, so the toolbar gets a tabWillExpand or tabWillCollapse call during
        // construction.
        setExpanded(expanded);
        add(iconLabel);

        // and the titlelabel widget
        titleLabel = new ViewTabTitleLabel(title);
        titleLabel.setBackground(null);
        // Must come after titleLabel is created, since applyOrientation configures it.
        applyOrientation(orientation);
        add(titleLabel);

        add(this.toolbar);

    }

    public String getTitle() {
        return titleLabel.getText();
    }

    public MultiViewToolbar getToolbar() {
        return toolbar;
    }

    /**
     * Adjusts the label borders and passes the orientation on to the title
     * label and the toolbar.
     * 
     */
    final void applyOrientation(MultiViewPaneOrientation orientation) {

        // Declared final, so the constructor's call cannot reach a subclass override. A VERTICAL
        // row gets narrow top and bottom padding; the stacked form gets larger padding on all
        // sides.
        this.orientation = orientation;
        titleLabel.setOrientation(orientation);
        toolbar.setViewTabOrientation(orientation);
        if (orientation == MultiViewPaneOrientation.VERTICAL) {
            iconLabel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
            titleLabel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
        } else {
            iconLabel.setBorder(BorderFactory.createEmptyBorder(5, 9, 10, 5));
            titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 7));
        }
    }

    final void setExpanded(boolean expanded) {
        // Also final because the constructor calls it. The minus icon marks an expanded tab and
        // the plus icon a collapsed one.
        this.expanded = expanded;
        if (this.expanded) {
            iconLabel.setIcon(minusIcon);
            toolbar.tabWillExpand();
        } else {
            iconLabel.setIcon(plusIcon);
            toolbar.tabWillCollapse();
        }
    }

    /**
     * Positions the outer bar's three fields directly instead of the container's child list, which
     * is why the add and remove callbacks do nothing.
     */
    final class TitleBarLayout implements LayoutManager2 {

        private ViewTabTitleBar titleBar;

        TitleBarLayout() {
            this.titleBar = ViewTabTitleBar.this;
        }

        @Override
        public final void addLayoutComponent(String name, Component comp) {
            // no-op
        }

        @Override
        public final void addLayoutComponent(Component comp, Object constraints) {
            // no-op

        }

        @Override
        public final void removeLayoutComponent(Component comp) {
            // no-op
        }

        @Override
        public final Dimension preferredLayoutSize(Container target) {
            // Sums sizes along the layout axis with one gap per part and takes the largest size
            // across it: for a row with preferred widths 16, 80 and 40 and a gap of 1, the width
            // is 16+1+80+1+40+1 = 139 plus the left and right insets, and the height is the
            // tallest part's.
            Dimension d = new Dimension(0, 0);
            List<JComponent> l = new ArrayList<JComponent>();
            l.add(titleBar.iconLabel);
            l.add(titleBar.titleLabel);
            l.add(titleBar.toolbar);
            if (titleBar.orientation == MultiViewPaneOrientation.VERTICAL) {
                // horizontal layout
                for (JComponent c : l) {
                    Dimension dim = c.getPreferredSize();
                    d.width += dim.width + titleBar.gap;
                    d.height = Math.max(dim.height, d.height);
                }
            } else {
                // vertical layout
                for (JComponent c : l) {
                    Dimension dim = c.getPreferredSize();
                    d.width = Math.max(dim.width, d.width);
                    d.height += dim.height + titleBar.gap;
                }
            }

            // Finally add insets (arround)
            Insets insets = target.getInsets();
            d.width += insets.left + insets.right;
            d.height += insets.top + insets.bottom;

            return d;
        }

        @Override
        public final Dimension minimumLayoutSize(Container target) {
            // Same computation as preferredLayoutSize, using each part's minimum size.
            Dimension d = new Dimension(0, 0);
            List<JComponent> l = new ArrayList<JComponent>();
            l.add(titleBar.iconLabel);
            l.add(titleBar.titleLabel);
            l.add(titleBar.toolbar);
            if (titleBar.orientation == MultiViewPaneOrientation.VERTICAL) {
                // horizontal layout
                for (JComponent c : l) {
                    Dimension dim = c.getMinimumSize();
                    d.width += dim.width + titleBar.gap;
                    d.height = Math.max(dim.height, d.height);
                }
            } else {
                // vertical layout
                for (JComponent c : l) {
                    Dimension dim = c.getMinimumSize();
                    d.width = Math.max(dim.width, d.width);
                    d.height += dim.height + titleBar.gap;
                }
            }

            // Finally add insets (arround)
            Insets insets = target.getInsets();
            d.width += insets.left + insets.right;
            d.height += insets.top + insets.bottom;

            return d;
        }

        @Override
        public final Dimension maximumLayoutSize(Container target) {
            // Same computation again, using each part's maximum size.
            Dimension d = new Dimension(0, 0);
            List<JComponent> l = new ArrayList<JComponent>();
            l.add(titleBar.iconLabel);
            l.add(titleBar.titleLabel);
            l.add(titleBar.toolbar);
            if (titleBar.orientation == MultiViewPaneOrientation.VERTICAL) {
                // horizontal layout
                for (JComponent c : l) {
                    Dimension dim = c.getMaximumSize();
                    d.width += dim.width + titleBar.gap;
                    d.height = Math.max(dim.height, d.height);
                }
            } else {
                // vertical layout
                for (JComponent c : l) {
                    Dimension dim = c.getMaximumSize();
                    d.width = Math.max(dim.width, d.width);
                    d.height += dim.height + titleBar.gap;
                }
            }

            // Finally add insets (arround)
            Insets insets = target.getInsets();
            d.width += insets.left + insets.right;
            d.height += insets.top + insets.bottom;

            return d;
        }

        @Override
        public final void layoutContainer(Container target) {

            Insets insets = target.getInsets();
            int top = insets.top;
            int bottom = target.getHeight() - insets.bottom;
            int left = insets.left;
            int right = target.getWidth() - insets.right;

            // In a row the icon keeps its preferred width at the left, the toolbar keeps its
            // preferred width against the right edge, and the title label gets the space between,
            // all at the tallest preferred height rather than the container's height. With width
            // 200, no insets, icon 16 and toolbar 40 wide: the toolbar starts at 160, the label at
            // 17, and the label is 160 - 17 - 1 = 142 wide.
            Dimension d = titleBar.iconLabel.getPreferredSize();
            if (titleBar.orientation == MultiViewPaneOrientation.VERTICAL) {
                // horizontal layout
                int iconHeight = Math.max(0, titleBar.iconLabel.getPreferredSize().height);
                int labelHeight = titleBar.titleLabel.getPreferredSize().height;
                int toolbarHeight = titleBar.toolbar.getPreferredSize().height;
                int barHeight = Math.max(Math.max(iconHeight, labelHeight), toolbarHeight);
                titleBar.iconLabel.setBounds(left, top, d.width, barHeight);
                Dimension toolbarSize = titleBar.toolbar.getPreferredSize();
                int toolbarStart = right - toolbarSize.width;
                titleBar.toolbar.setBounds(toolbarStart, top, toolbarSize.width, barHeight);
                int labelStart = left + d.width + titleBar.gap;
                titleBar.titleLabel.setBounds(labelStart, top, toolbarStart - labelStart - titleBar.gap, barHeight);

            } else {
                // vertical layout
                int iconWidth = Math.max(0, titleBar.iconLabel.getPreferredSize().width);
                int labelWidth = titleBar.titleLabel.getPreferredSize().width;
                int toolbarWidth = titleBar.toolbar.getPreferredSize().width;
                int barWidth = Math.max(Math.max(iconWidth, labelWidth), toolbarWidth);
                // In a column the toolbar sits at the top and the icon at the bottom at their
                // preferred heights, the title label fills the space between, and all take the
                // widest preferred width. With height 200, no insets, toolbar 40 and icon 16 high:
                // the label starts at 41 and is 200 - 41 - 16 - 1 = 142 high, and the icon spans
                // 184 to 200.
                titleBar.iconLabel.setBounds(left, bottom - d.height, barWidth, d.height);
                Dimension toolbarSize = titleBar.toolbar.getPreferredSize();
                titleBar.toolbar.setBounds(left, top, barWidth, toolbarSize.height);
                int labelStart = top + toolbarSize.height + titleBar.gap;
                titleBar.titleLabel.setBounds(left, labelStart, barWidth, bottom - labelStart - d.height - titleBar.gap);
            }
        }

        /**
         * Nothing is cached between calls, so there is nothing to discard; every size is
         * recomputed from the parts.
         */
        @Override
        public final void invalidateLayout(Container target) {
        }

        @Override
        public final float getLayoutAlignmentX(Container target) {
            // Alignment 0 on both axes asks a parent to align the bar by its left and top edges.
            return 0;
        }

        @Override
        public final float getLayoutAlignmentY(Container target) {
            return 0;
        }
    }

}
