/*
 * Shows one ad as a small HTML card in a read-only text pane, with three exclusive radio buttons
 * for a status of unknown, OK or MFA, and keeps that status in the user Preferences node named by
 * the ad ID. The constructor renders the escaped ad fields, then picks the button and background
 * that match the starting status. Each button click recolors the card and writes the new status. A
 * popup menu either copies the stored "href" value to the clipboard or, after the user confirms,
 * deletes the ad's preferences node and removes the panel from its parent. Hovering over the link
 * shows its URL in an optional status bar label, and clicking opens http or https links in the
 * desktop browser.
 */
package com.dormezo.mfakiller;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.datatransfer.StringSelection;
import java.net.URL;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SingleAd extends javax.swing.JPanel {

    /**
     * Label for hover URLs; it stays null until setStatusBar is called, and while it is null the
     * ENTERED and EXITED events are ignored.
     */
    private JLabel statusBar = null;
    /**
     * Appended to "/com/dormezo/mfakiller/ads/" to name this ad's preferences node; the status
     * handlers, copy and delete all reach the stored data through that path.
     */
    private String adID = null;
    /**
     * Shared card backgrounds: this one for status 1, the next for status -1, while status 0 falls
     * back to the panel's own background.
     */
    private static Color bgColorOK = new Color(204, 240, 204);
    private static Color bgColorMFA = new Color(240, 204, 204);

    /**
     * initComponents must run first because the rest of the constructor uses the pane and buttons
     * it creates. A status other than 0, 1 or -1 leaves no button selected and keeps the pane's
     * default background.
     */
    public SingleAd(String adID, String title, String line1, String line2, String siteDomain, String href, int status) {
        initComponents();
        this.adID = adID;
        // Every field is escaped before it goes into the markup, so a title like A<B shows as
        // literal text and a quote in href cannot end the attribute early; this replaces the
        // placeholder text set in initComponents.
        jTextPane1.setText("<html><body><p style=\"margin: 4px; font-family: 'DejaVu LGC Sans','DejaVu Sans',Verdana,sans-serif; font-size: small;\"><a href=\"" + escapeHtml(href) + "\">" + escapeHtml(title) + "</a><br><font size=\"-2\">" + escapeHtml(line1) + "<br>" + escapeHtml(line2) + "</font><br><font color=\"green\" size=\"-2\">" + escapeHtml(siteDomain) + "</font></p></body></html>");
        // status: 0 = unknown, 1 = OK, -1 = MFA
        switch (status) {
            case 0:
                jRadioButtonUnknown.setSelected(true);
                jTextPane1.setBackground(this.getBackground());
                break;
            case 1:
                jRadioButtonOK.setSelected(true);
                jTextPane1.setBackground(bgColorOK);
                break;
            case -1:
                jRadioButtonMFA.setSelected(true);
                jTextPane1.setBackground(bgColorMFA);
                break;
            default:
                break;
        }
    }

    /**
     * Can be called at any time after construction; link clicks work without it, but hover URLs
     * show only once a label is set.
     */
    public void setStatusBar(JLabel statusBar) {
        this.statusBar = statusBar;
    }

    /**
     * Returns "" for null, so a missing ad field renders as empty. Example: Tom's "x" & y becomes
     * Tom&#39;s &quot;x&quot; &amp; y; the builder starts at the input length and grows as
     * entities lengthen it.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPopupMenu1 = new javax.swing.JPopupMenu();
        jMenuItemCopyLink = new javax.swing.JMenuItem();
        jMenuItemDelete = new javax.swing.JMenuItem();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPane1 = new javax.swing.JTextPane();
        jRadioButtonUnknown = new javax.swing.JRadioButton();
        jRadioButtonOK = new javax.swing.JRadioButton();
        jRadioButtonMFA = new javax.swing.JRadioButton();

        jMenuItemCopyLink.setMnemonic('C');
        jMenuItemCopyLink.setText("Copy Link Location");
        jMenuItemCopyLink.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemCopyLinkActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItemCopyLink);

        jMenuItemDelete.setMnemonic('D');
        jMenuItemDelete.setText("Delete...");
        jMenuItemDelete.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemDeleteActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItemDelete);

        // The same popup menu is attached to the panel, the scroll pane and the text pane, so a
        // right-click anywhere on the card opens it.
        this.setComponentPopupMenu(jPopupMenu1);

        jScrollPane1.setComponentPopupMenu(jPopupMenu1);

        jTextPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153), 0));
        jTextPane1.setComponentPopupMenu(jPopupMenu1);
        // The content type is set before setText so the text is parsed as HTML and the anchor
        // produces hyperlink events.
        jTextPane1.setContentType("text/html");
        // A JEditorPane delivers hyperlink events only while it is not editable, so clicking the
        // link depends on this line.
        jTextPane1.setEditable(false);
        jTextPane1.setText("<html>\n  <body>\n    <p style=\"margin: 4px\">\n      <a href=\"http://adsite.example/mfakiller/\">MFA Killer</a><br>\n      <font size=\"-1\">Increase your profit<br>\n      Remove all MFA from your sites</font><br>\n      <font color=\"green\" size=\"-1\">Adsite.example</font></p>\n  </body>\n</html>");
        jTextPane1.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {

            public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {
                jTextPane1HyperlinkUpdate(evt);
            }
        });
        jScrollPane1.setViewportView(jTextPane1);

        // Putting all three buttons in one ButtonGroup makes the choice exclusive, so selecting
        // one clears the others.
        buttonGroup1.add(jRadioButtonUnknown);
        jRadioButtonUnknown.setText("?");
        jRadioButtonUnknown.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonUnknownActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonOK);
        jRadioButtonOK.setText("OK");
        jRadioButtonOK.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonOKActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonMFA);
        jRadioButtonMFA.setText("MFA");
        jRadioButtonMFA.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonMFAActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the button row is aligned to the trailing edge, and the scroll pane
        // stretches from its default width (minimum 286) to any width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jRadioButtonUnknown)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonOK)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonMFA))
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, the scroll pane keeps its preferred height, with the button row below it on
        // a shared baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jRadioButtonMFA)
                .addComponent(jRadioButtonOK)
                .addComponent(jRadioButtonUnknown))
                .addContainerGap())
        );
    }

    /**
     * Each status handler recolors the card and then stores an int under "status" that uses the
     * constructor's codes (0 here), so a card built later from these preferences shows the same
     * state; node() creates the path if it is missing.
     */
    private void jRadioButtonUnknownActionPerformed(java.awt.event.ActionEvent evt) {
        jTextPane1.setBackground(this.getBackground());
        Preferences prefs = Preferences.userRoot().node("/com/dormezo/mfakiller/ads/" + adID);
        prefs.putInt("status", 0);
    }

    private void jRadioButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        jTextPane1.setBackground(bgColorOK);
        Preferences prefs = Preferences.userRoot().node("/com/dormezo/mfakiller/ads/" + adID);
        prefs.putInt("status", 1);
    }

    private void jRadioButtonMFAActionPerformed(java.awt.event.ActionEvent evt) {
        jTextPane1.setBackground(bgColorMFA);
        Preferences prefs = Preferences.userRoot().node("/com/dormezo/mfakiller/ads/" + adID);
        prefs.putInt("status", -1);
    }

    private void jTextPane1HyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {
        // Only hover events check for a status bar; ACTIVATED is handled whether or not one is
        // set.
        if (evt.getEventType().equals(javax.swing.event.HyperlinkEvent.EventType.ENTERED) && statusBar != null) {
            // The leading space matches the single space written on EXITED.
            statusBar.setText(" "+evt.getURL().toString());
        } else if (evt.getEventType().equals(javax.swing.event.HyperlinkEvent.EventType.EXITED) && statusBar != null) {
            statusBar.setText(" ");
        } else if (evt.getEventType().equals(javax.swing.event.HyperlinkEvent.EventType.ACTIVATED)) {
            try {
                String url = evt.getURL().toString().replaceAll("\\{","%7B").replaceAll("\\}","%7D").replaceAll("\\>","%3E");
                URL link = new URL(url);
                String protocol = link.getProtocol();
                if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) {
                    Desktop.getDesktop().browse(link.toURI());
                }
            } catch (Exception e) {
                System.err.println(e);
            }
        }
    }

    private void jMenuItemDeleteActionPerformed(java.awt.event.ActionEvent evt) {
        // Nothing happens unless the user answers Yes. If removing the node throws
        // BackingStoreException, the error is printed and the panel is still removed from view.
        if (JOptionPane.showConfirmDialog(this, "Are you sure?", "Delete", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            try {
                Preferences.userRoot().node("/com/dormezo/mfakiller/ads/" + adID).removeNode();
            } catch (java.util.prefs.BackingStoreException e) {
                System.err.println(e);
            }
            // The parent is read before remove, because afterwards getParent no longer returns it;
            // validate and repaint let the remaining cards close the gap.
            java.awt.Container parent = this.getParent();
            parent.remove(this);
            parent.validate();
            parent.repaint();
        }
    }

    private void jMenuItemCopyLinkActionPerformed(java.awt.event.ActionEvent evt) {
        // Copies the href stored in preferences, not the one in the rendered HTML; if the node has
        // no "href" key, an empty string is copied.
        this.getToolkit().getSystemClipboard().setContents(new StringSelection(Preferences.userRoot().node("/com/dormezo/mfakiller/ads/" + adID).get("href", "")), null);
    }
    // Variables declaration - do not modify
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JMenuItem jMenuItemCopyLink;
    private javax.swing.JMenuItem jMenuItemDelete;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JRadioButton jRadioButtonMFA;
    private javax.swing.JRadioButton jRadioButtonOK;
    private javax.swing.JRadioButton jRadioButtonUnknown;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane jTextPane1;
    // End of variables declaration
}
