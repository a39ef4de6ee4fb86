/*
 * Replays FlowLayout's row wrapping against the parent's current width to compute a preferred
 * height, which a scroll pane reads through Scrollable; width follows the viewport and height does
 * not, so only vertical scrolling occurs.
 */
package com.dormezo.mfakiller;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Scrollable;

// A panel that follows the viewport's width, so that its cards wrap into rows,
// and is as tall as all those rows, so that the vertical scroll bar reaches every card
public class JPanelScrollable extends javax.swing.JPanel implements Scrollable {

    @Override
    public Dimension getPreferredSize() {
        // Without a parent, or before the parent has a width, falls back to the default size.
        int width = getParent() == null ? 0 : getParent().getWidth();
        if (width == 0) {
            return super.getPreferredSize();
        }
        // Throws ClassCastException unless the layout is a FlowLayout.
        FlowLayout layout = (FlowLayout) getLayout();
        Insets insets = getInsets();
        // With width 400, zero insets and a gap of 5, a row may hold 390 pixels.
        int maxWidth = width - insets.left - insets.right - 2 * layout.getHgap();
        int height = insets.top + insets.bottom + layout.getVgap();
        int x = 0;
        int rowHeight = 0;
        for (Component c : getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            Dimension d = c.getPreferredSize();
            // A card wider than maxWidth still fills a row alone, since x is 0.
            if (x > 0 && x + d.width > maxWidth) {
                height += rowHeight + layout.getVgap();
                x = 0;
                rowHeight = 0;
            }
            x += (x > 0 ? layout.getHgap() : 0) + d.width;
            rowHeight = Math.max(rowHeight, d.height);
        }
        // Adds the last open row and the bottom gap.
        return new Dimension(width, height + rowHeight + layout.getVgap());
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 10;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return visibleRect.height;
    }

    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
